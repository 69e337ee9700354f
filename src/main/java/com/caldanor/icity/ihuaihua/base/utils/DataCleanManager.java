/*
 * Measures and empties cache directories. getFolderSize adds up file lengths recursively, and
 * getCacheSize turns the byte total into a K or M label.
 */
package com.caldanor.icity.ihuaihua.base.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存大小与清除
 */
public class DataCleanManager {

	/**
	 * 目录大小，如"0K"、"12.5K"、"1.2M"
	 */
	public static String getCacheSize(File file) throws Exception {
		// Example: 1536 bytes is 1.5 KB, giving "1.5K". 2,097,152 bytes is 2048 KB, giving "2.0M".
		// Anything under 1024 bytes gives "0K".
		double kb = getFolderSize(file) / 1024.0;
		if (kb < 1) {
			return "0K";
		}
		if (kb < 1024) {
			return String.format("%.1fK", kb);
		}
		return String.format("%.1fM", kb / 1024);
	}

	/**
	 * 清除本应用内部缓存(/data/data/包名/cache)
	 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	private static long getFolderSize(File file) {
		File[] files = file.listFiles();
		// listFiles returns null for a plain file, so the recursion ends by counting that file's
		// length.
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getFolderSize(f);
		}
		return size;
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			deleteContents(f);
			// Children are emptied before delete is called, because a directory that still has
			// contents cannot be deleted.
			f.delete();
		}
	}
}
