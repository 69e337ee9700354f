/*
 * Creates the temp and crop image directories under external storage at application start, when
 * they do not exist yet.
 */
package com.caldanor.icity.ihuaihua.base.app;

import android.app.Application;

import com.caldanor.icity.ihuaihua.base.constants.Constants;

import java.io.File;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		//创建相关目录
		File tempImg = new File(Constants.TEMP_IMG_PATH);
		// mkdirs also creates any missing parent directories along the path.
		if(!tempImg.exists())
			tempImg.mkdirs();
		File cropImg = new File(Constants.CROP_IMG_PATH);
		if(!cropImg.exists())
			cropImg.mkdirs();
	}
	
}
