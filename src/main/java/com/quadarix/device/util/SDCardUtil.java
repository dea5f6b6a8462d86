/*
 * Probes external storage with a test file named itep_test.txt under a given directory, such as
 * the one returned by getSDCardRootDir. The checks build on each other: canReadable first calls
 * canWritable, which calls makeTestFile, which first requires isMounted. Each call therefore
 * repeats the earlier steps, and any failure is logged and returns false.
 */
package com.quadarix.device.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class SDCardUtil {
	private static final String LOG_TAG = "ITEP_SDCARDUTIL";
	
	private static final String TEST_FILE_NAME = "/itep_test.txt";
	private static final String TEST_CONTENT = "SDCard测试";
	
	public static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	public static String getSDCardRootDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public static boolean makeTestFile(String sdDir) {
		if (!isMounted()) {
			Log.e(LOG_TAG, "创建测试文件失败，sd卡未挂载");
			return false;
		}
		
		File testFile = null;
		try {
			testFile = new File(sdDir + TEST_FILE_NAME);
			
			// An existing file counts as success with no write check; otherwise the parent
			// directories are made and createNewFile reports whether the file was created.
			if (testFile.exists()) {
				return true;
			}
			
			testFile.getParentFile().mkdirs();
			return testFile.createNewFile();
		} catch (Exception e) {
			Log.e(LOG_TAG, "创建文件" + testFile.getPath() + "失败", e);
		}
		
		return false;
	}
	
	public static boolean canWritable(String sdDir) {
		if (!makeTestFile(sdDir)) {
			Log.e(LOG_TAG, "测试文件不存在或创建不成功，文件：" + TEST_FILE_NAME);
			return false;
		}
		
		File testFile = new File(sdDir + TEST_FILE_NAME);
		BufferedWriter writer = null;
		try {
			// FileWriter truncates the file, so each call rewrites it with TEST_CONTENT alone;
			// writer is set to null after close so the finally block does not close it twice.
			writer = new BufferedWriter(new FileWriter(testFile));
			writer.write(TEST_CONTENT);
			writer.flush();
			writer.close();
			writer = null;
			
			return true;
		} catch (Exception e) {
			Log.e(LOG_TAG, "SDCard写文件异常，文件：" + testFile, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
					writer = null;
				} catch (Exception e) {
					Log.e(LOG_TAG, "SDCard写关闭异常，文件：" + testFile, e);
				}
			}
		}
		
		return false;
	}
	
	public static boolean canReadable(String sdDir) {
		if (!canWritable(sdDir)) {
			Log.e(LOG_TAG, "测试文件可能不存在或不可写，文件：" + TEST_FILE_NAME);
			return false;
		}
		
		BufferedReader reader = null;
		File testFile = new File(sdDir + TEST_FILE_NAME);
		try {
			reader = new BufferedReader(new FileReader(testFile));
			// Only the trimmed first line is compared; if the file is empty, readLine returns
			// null, the resulting exception is caught, and false is returned.
			String readStr = reader.readLine().trim();
			reader.close();
			reader = null;
			
			if (TEST_CONTENT.equals(readStr)) {
				return true;
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "SDCard读文件异常，文件：" + testFile, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
					reader = null;
				} catch (Exception e) {
					Log.e(LOG_TAG, "SDCard读关闭异常，文件：" + testFile, e);
				}
			}
		}
		
		return false;
	}
}
