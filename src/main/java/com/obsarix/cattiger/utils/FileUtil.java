/*
 * Reads and writes raw bytes in one app directory on external storage, and loads text assets.
 * Every file method builds its path by joining the name onto filePath, so names must not start
 * with a separator. filePath is fixed once, when the class loads, so mounting storage later does
 * not change it. mkdir must run before saveData, because it creates only the final directory.
 */
package com.obsarix.cattiger.utils;

import android.content.Context;
import android.os.Environment;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;
import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	public static String separator = File.separator;
	public static String filePath = getRootDir() + separator + "zcexpert"+ separator ;

	public static void mkdir(Context context) {
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	public static File getRootDir() {
		return hasSDCard() ? Environment.getExternalStorageDirectory() : null;
	}

	public static boolean hasSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Copies the whole file into a buffer that starts at 1024 bytes and grows, reading 1024 bytes
	 * at a time; returns null instead of throwing when the file is absent.
	 */
	public static byte[] readImage(String imageName) throws IOException {
		File file = new File(filePath + imageName);
		if (file.exists()) {
			InputStream inputstream = new FileInputStream(file);
			ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
			byte[] tmp = new byte[1024];
			int len = -1;
			while ((len = inputstream.read(tmp)) != -1) {
				buffer.append(tmp, 0, len);
			}
			inputstream.close();
			return buffer.toByteArray();
		}
		return null;
	}

	/**
	 * 写入文件
	 * 
	 * @param fileName
	 * @param data
	 * @throws IOException
	 */
	public static void saveData(String fileName, byte[] data) throws IOException {
		// FileOutputStream truncates, so an existing file is replaced rather than appended to.
		File file = new File(filePath + fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
		try (FileOutputStream outStream = new FileOutputStream(file)) {
			outStream.write(data);
		}
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param imageName
	 * @param context
	 * @return
	 */
	public static boolean imageExist(String imageName, Context context) {
		File file = new File(filePath + imageName);
		return file.exists();
	}

	public static String readHtml(String fileName, Context context) {
		String dataStr = "";
		try {
			// Sizes the buffer from available() and reads once, then decodes as UTF-8; any failure
			// gives an empty string instead of an exception.
			InputStream inputStream = context.getAssets().open(fileName);
			int lenght = inputStream.available();
			byte[] buffer = new byte[lenght];
			inputStream.read(buffer);
			dataStr = EncodingUtils.getString(buffer, "utf-8");
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataStr;
	}

}
