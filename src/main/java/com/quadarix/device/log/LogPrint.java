/*
 * Supplies log path and size settings with defaults, and writes plain text log records. getLogPath
 * and getLogSize ask a new LogInterface on every call; they substitute "/data/itep/log/" or "5"
 * when the reply is missing or is a failure text, and CrashHandler.init reads both. saveLog
 * appends to itepsdk_1.log in a given directory while external storage is mounted, copying a file
 * over 5 MiB to itepsdk_2.log first.
 */
package com.quadarix.device.log;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogPrint {

	public static String logPath = "";
	public static String logName = "itepsdk_1.log";
	public static String logName2 = "itepsdk_2.log";
	/**
	 * Stream for the current saveLog call, closed before that call returns; calls on the same
	 * instance share it.
	 */
	private FileOutputStream outputStream;
	public static LogInterface logInterface ;	

	/**
	 * Writes the bytes of param exactly as given, with no time or line ending added. Nothing is
	 * written unless external storage is mounted, and failures go to CrashHandler.
	 */
	public void saveLog(String param,String  path){
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File logRecord = new File(path);
				File file_1 = new File(logRecord,logName);
				File file_2 = new File(logRecord,logName2);
				// Fixed limit of 5 * 1024 * 1024 = 5242880 bytes: a larger file is copied over
				// itepsdk_2.log and reopened empty.
				if (file_1.length() > 5 * 1024 * 1024) {					
					copyFile(file_1,file_2);
					outputStream = new FileOutputStream(file_1, false);
				}else{
					outputStream = new FileOutputStream(file_1, true);
				}				
				try {
					outputStream.write(param.getBytes());
				} finally {
					outputStream.close();
				}
			}
		} catch (Exception e) {
			CrashHandler.getInstance().logShowSwitch("e", e.getLocalizedMessage());
		} 
		
	}
	
	
	
	public static String getLogPath(){
		String sPath= "";
		// Each call builds a new LogInterface, rebinding the system service. The default path
		// applies when it has no value: null, empty, or one of its failure texts, which all end in "失败".
		logInterface = new LogInterface();
		sPath = logInterface.getLogPath();
		if(null == sPath || "".equals(sPath) || sPath.endsWith("失败")){
			sPath = "/data/itep/log/";
		}
		return sPath;
	}
	
	public static String getLogSize(){
		String size= "";
		logInterface = new LogInterface();
		size = logInterface.getLogMaxSize();
		// A reply such as "获取服务失败" ends in "失败" and so gives "5", which CrashHandler reads as
		// megabytes.
		if(null == size || "".equals(size) || size.endsWith("失败")){
			size = "5"; // 默认是5M
		}
		return size;
	}
	
	
	/**
	 * Overwrites fileTgt with the whole of fileSrc in 5 KiB chunks. Both streams are closed in the
	 * finally block, and the IOException goes to the caller.
	 */
	private static void copyFile(File fileSrc,File fileTgt) throws IOException{
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try{
			bis = new BufferedInputStream(new FileInputStream(fileSrc));
			bos = new BufferedOutputStream(new FileOutputStream(fileTgt));
			byte[] buf = new byte[5*1024];
			int len = 0;
			while( (len = bis.read(buf)) != -1){
				bos.write(buf, 0 , len);
			}
			bos.flush();
		}finally{
			if(bis != null)
				bis.close();
			if(bos != null)
				bos.close();
		}
	}
}
