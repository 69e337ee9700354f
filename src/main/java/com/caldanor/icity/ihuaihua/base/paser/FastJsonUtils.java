/*
 * Wraps fastjson so that malformed JSON never throws to the caller. A bad object falls back to
 * null, and a bad array falls back to an empty, modifiable ArrayList.
 */
package com.caldanor.icity.ihuaihua.base.paser;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * fastjson解析
 */
public class FastJsonUtils {

	/**
	 * 解析对象，数据无效时返回null
	 */
	public static <T> T getObject(String json, Class<T> c) {
		try {
			return JSON.parseObject(json, c);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 解析数组，返回ArrayList，数据无效时为空列表
	 */
	public static <T> List<T> getArray(String json, Class<T> c) {
		List<T> list = new ArrayList<T>();
		try {
			List<T> parsed = JSON.parseArray(json, c);
			// Guards against a null parse result so the caller still gets the empty list instead
			// of null.
			if (parsed != null) {
				list.addAll(parsed);
			}
		} catch (RuntimeException e) {
			// 无效数据：返回空列表
		}
		return list;
	}
}
