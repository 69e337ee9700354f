/*
 * Holds compile-time debug switches. isOpenDDMSOutput, isOpenSaveLocalLogs and isCrashExit each
 * equal isDevelper, so setting isDevelper to false turns all three off; every other derived flag
 * is false either way, and isOpenMemoryLeak is a plain false.
 */
package com.caldanor.icity.ihuaihua.base.developer;

public class Developer {
	
	/**
	 * 是否开启开发者模式
	 */
	public static final boolean isDevelper = true;
	
	/**
	 * 是否开启潜在的内存泄漏
	 */
	public static final boolean isOpenMemoryLeak = false;
	
	/**
	 * 是否打开输出到DDMS选项
	 */
	public static final boolean isOpenDDMSOutput = isDevelper?true:false;
	
	/**
	 * 是否打开DDMS打印Log
	 */
	public static final boolean isOpenDDMSPrint = isDevelper?false:false;
	
	//XUtils和网络部分
	
	/**
	 * 是否开启XUtils调试日志
	 */
	public static final boolean isOpenXutilsDebug = isDevelper?false:false;
	
	/**
	 * 是否开启日志上传至本地文件
	 */
	public static final boolean isOpenSaveLocalLogs = isDevelper?true:false;
	
	/**
	 * 是否上传异常信息至服务器
	 */
	public static final boolean isOpenUploadLogs = isDevelper?false:false;
	
	/**
	 * 是否检查四大组件
	 */
	public static final boolean isOpenCodeCheck = isDevelper?false:false;
	
	/**
	 * 是否强制退出
	 */
	public static final boolean isCrashExit = isDevelper?true:false;
}
