/*
 * Image helpers. One writes a bitmap as PNG to a fixed temporary file, one encodes it as
 * single-line Base64, and one resolves a file, content or media-document Uri to a filesystem path
 * through the MediaStore DATA column. The two bitmap helpers treat null input as a soft failure,
 * returning null or "" instead of throwing.
 */
package com.caldanor.icity.ihuaihua.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import com.caldanor.icity.ihuaihua.base.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：保存、Base64、Uri转路径
 */
public class BitmapUtil {

	/**
	 * 是否有外部存储
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 图片保存到TEMP_IMG_PATH下，失败时返回null
	 */
	public static File saveDisplayFile(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(Constants.TEMP_IMG_PATH);
		// The result of mkdirs is not checked. If the directory cannot be made, opening the stream
		// fails and the method returns null.
		dir.mkdirs();
		// The file name is fixed, so each call overwrites the previous image.
		File file = new File(dir, "display.png");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (IOException e) {
			return null;
		}
		return file;
	}

	/**
	 * 图片转PNG的Base64字符串(不换行)
	 */
	public static String saveDisplayFileToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		// NO_WRAP leaves out line breaks, so the result is one continuous string that can be
		// embedded in a request or a data URL.
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Uri(file、content或4.4以上的文档Uri)对应的文件路径，取不到时返回""
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return "";
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			// A file Uri already carries the path, so no query is needed.
			return uri.getPath();
		}
		Uri contentUri = uri;
		String selection = null;
		String[] args = null;
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// 形如"image:123"
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			// Media documents are looked up in the external images table by the id after the last
			// colon, because the document Uri itself does not expose the DATA column.
			contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			selection = MediaStore.Images.Media._ID + "=?";
			args = new String[]{split[split.length - 1]};
		}
		Cursor cursor = null;
		try {
			// For ordinary content Uris, the Uri itself is queried with no selection, and the
			// first row's DATA column is taken.
			cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
			// An empty cursor or a null DATA value falls through to "", the same result as a
			// failed query.
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including the early return inside the try block.
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}
}
