/*
 * Singleton that logs SDK messages and uncaught exceptions. init reads the log mode and level from
 * system properties, gets this process's name from the system service, and uses it to set the log
 * file names, path and size limit. It then installs itself as the default uncaught exception
 * handler. logShowSwitch sends each message to a file, to logcat, or both, depending on the mode.
 * writeLog and writeCrashLog append to "<process>_a.log"; once that file passes the size limit,
 * they copy it to "<process>_b.log" and start it again.
 */
package com.quadarix.device.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.util.Log;

import com.quadarix.device.commonManager.CommonInterface;
import com.quadarix.device.init.InitInterface;
import com.quadarix.system.manager.ISystemManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 处理未捕获异常
 * 简单介绍一下UncaughtException
 * 这个东西是Thread类中的一个内部接口，作用是因为线程运行时，如果出现了RuntimeException，那么该线程会被中止，
 * 并且该异常会被抛到标准错误中。代码实现，在CrashHandler中设置默认的UncaughtException处理方法为自己。
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{
	public static final String TAG = "CrashHandler";						//CrashHandler的TAG
	
	private static final String LOG_MODE_KEY = "itep.config.mid.logmode";//日志模式的key值
	private static final String LOG_LEVEL_KEY = "itep.config.mid.loglevel";//日志级别的key值
	/**
	 * Handler that was in place before init replaced it; uncaughtException passes exceptions on to
	 * it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;// 系统默认的UncaughtException处理类
	private Context context;// 程序的Context对象
	/**
	 * Filled by collectDeviceInfo; writeCrashLog prints each entry as key=value.
	 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();//用来存储设备信息和异常信息
	private ISystemManager systemService;//系统服务
	private CommonInterface commonInterface = new CommonInterface();
	private InitInterface initInterface = new InitInterface();
	/**
	 * Stays 0 until init reads the property, and with 0, logShowSwitch drops every message.
	 */
	private int logMode = 0;
	/**
	 * Highest message level that reaches logcat: error 1, warn 2, info 3, debug 4. With 0, nothing
	 * is shown.
	 */
	private int logLevel = 0;
	/**
	 * Replaced by the process name when init obtains one.
	 */
	private String logTag = "com.quadarix.sdkInterface"; // 日志的标记

	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Holds the process name during init, then the main file name ending in "_a.log". Empty means
	 * file logging is off.
	 */
	private  String logName = "";
	private String backupLogName = "";
	private String logPath = "";
	/**
	 * Limit in megabytes, taken from LogPrint.getLogSize.
	 */
	private int logMaxSize = 0;
	private CrashHandler() {}
	
	private static CrashHandler instance;
	
	/**
	 * Creates the single instance lazily on the first call.
	 */
	public static CrashHandler getInstance(){
		if(instance == null){
			instance = new CrashHandler();
		}	
		return instance;
	}
	public void init(){
		int iPid = this.getPid();
		Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>pid"+iPid);
		try {
			// 这里需要获取一下logmode的key
			String sLogMode = SystemProperties.get(LOG_MODE_KEY);//获取日志模式的值
			Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>logMode"+sLogMode);
			// "".endsWith(s) holds only for an empty s, so the property is parsed only when it is
			// set; otherwise logMode keeps its current value.
			if (!"".endsWith(sLogMode)) {
				logMode = Integer.parseInt(sLogMode);
			}
			
			String sLogLevel = SystemProperties.get(LOG_LEVEL_KEY);//获取日志的级别
			Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>logLevel"+sLogLevel);
			
			if (!"".endsWith(sLogLevel)) {
				logLevel = Integer.parseInt(sLogLevel);
			}
			// 获取进程名
			systemService = ISystemManager.Stub.asInterface(ServiceManager.getService("ItepSystemService"));
			// A missing service ends init here, which leaves file logging off and the uncaught
			// handler not installed.
			if (systemService == null) {
				return;
			}
			logName = systemService.SystemGetProcessNameFromPID(iPid);
			if(logName != null && !"".equals(logName)){
				logTag = logName;//给出标记
				commonInterface.newSDKCaller(logName);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			// A failed remote call still builds the file names from any process name already
			// received, but returns before the uncaught handler is installed.
			if (logName != null && !"".equals(logName)) {
				logName = logName.replaceAll("\n", "");
				Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>logName:" + logName);
				backupLogName = logName + "_b.log";
				logName = logName + "_a.log";
				Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>logName_a:"+ logName);
				logPath =LogPrint.getLogPath();
				
				logMaxSize = Integer.parseInt(LogPrint.getLogSize());
			}
			return;
		}
		if (logName != null && !"".equals(logName)) {
			// Newlines are stripped before the suffixes are added. For example, the process name
			// "scanner\n" gives "scanner_a.log" for writing and "scanner_b.log" for the copy.
			logName = logName.replaceAll("\n", "");
			Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>>logName:" + logName);
			backupLogName = logName + "_b.log";
			logName = logName + "_a.log";
			Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>logName_a:"+ logName);
			logPath =LogPrint.getLogPath();
			
			// With the default size "5", the limit later used is 5 * 1024 * 1024 = 5242880 bytes.
			logMaxSize = Integer.parseInt(LogPrint.getLogSize());
		}
		// The previous default is kept so uncaughtException can hand work on to it. A repeated init
		// keeps the one saved first, so this handler never saves itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的UncaughtException处理器
			Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
		}
	}
	
	private int getPid(){
		return android.os.Process.myPid();
	}
	
	private int getTid(){
		return android.os.Process.myTid();
	}
		
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Once the crash is logged, the saved default handler, when there is one, gets the exception
		// and ends the process as it would without this handler.
		if (handleException(ex) && defaultHandler != null) {
			ex.printStackTrace();
			ex.fillInStackTrace();
			defaultHandler.uncaughtException(thread, ex);
		}else{
			ex.printStackTrace();
			ex.fillInStackTrace();
		}
	}
	
	/**
	 * 自定义错误处理,收集错误信息并写入日志.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		if (logName != null && !"".equals(logName)) {
			// Crash detail goes to the file only when init set a log name. The message also passes
			// through logShowSwitch, so the log mode applies to it.
			writeCrashLog(ex);
		}
		logShowSwitch("e", ex.getMessage());
		
		// Any non-null exception counts as handled, so uncaughtException forwards it whenever a
		// default handler was saved.
		return true;
	}
	/*
	 * 收集设备参数信息
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			// Version fields are recorded only when the package lookup succeeds. A missing package
			// is logged, and the Build fields are still collected.
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "an error occured when collect package info", e);
		}
		
		// Reads each declared field of Build as a static field through field.get(null). A field
		// that cannot be read, or whose value is null, throws inside the loop; that field is
		// logged and skipped.
		Field[] fields = Build.class.getDeclaredFields();//反射机制
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
				Log.d(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e(TAG, "an error occured when collect crash info", e);
			}
		}
	}
	/*
	 * 保存错误信息到文件中
	 *
	 * @param ex
	 */
	private synchronized void writeCrashLog(Throwable ex) {
		if (logName == null || "".equals(logName)) {
			return;
		}
		
		// Entry layout: a separator line with the time, the device info lines, the exception's
		// trace, and then the trace of each nested cause in turn.
		StringBuffer sb = new StringBuffer();
		String time = dateFormat.format(new Date());//这里获取异常信息的时间
		//开头输出带时间的分隔行
		sb.append(new StringBuilder("-------").append(time).append("-------")
				.append("\n").toString());
		//输出设备信息
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}
		
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		//将错误信息转换为String字符串
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();//获取错误的信息
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());//将错误日志追加到字符串中去
		try {
			long timestamp = System.currentTimeMillis();
			String time1 = dateFormat.format(new Date());
			String fileName = logName;
			
			String path = logPath;	// 存储的路径
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();//创建文件夹
				
			}
			// 起一个建立文件的语句
			File file = new File(path,logName);
			// Opens the file to all users for reading and writing; this has no effect while the
			// file does not yet exist.
			file.setWritable(true,false);
			file.setReadable(true, false);
			File fileBack = new File(path, backupLogName);
			FileOutputStream fos;
			// With logMaxSize 5, the limit is 5242880 bytes. A larger file is copied over the
			// backup and reopened empty; otherwise the entry is appended.
			if (file.length() > logMaxSize * 1024 * 1024) {
				copyFile(file, fileBack);
				fileBack.setWritable(true, false);
				fileBack.setReadable(true, false);
				fos = new FileOutputStream(file, false);
			} else {
				fos = new FileOutputStream(file, true);
			}
			try {
				fos.write(sb.toString().getBytes());
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {//这里是发生了异常，记录下日志 
			Log.e(TAG, "an error occured while writing file...", e);
		}
	}
	
	
	/**
	 * 按日志模式输出日志
	 * @param type
	 * @param msg
	 */
	public void logShowSwitch(String type,String msg){
		// Modes 2 and 3 write only to the file, 4 and 5 only to logcat, and 6 and 7 to both. Any
		// other mode, including the default 0, drops the message.
		switch (logMode){
		case 2:
			if (logName != null && !"".equals(logName)) {
				writeLog(type,msg);
			}
			break;
		case 3: 
			if (logName != null && !"".equals(logName)) {
				writeLog(type,msg);
			}
			break;
		case 4:
			logWithLevel(type,msg);
			break;
		case 5:
			logWithLevel(type,msg);
			break;
		case 6:
			if (logName != null && !"".equals(logName)) {
				writeLog(type,msg);
			}
			logWithLevel(type,msg);
			break;
		case 7:
			if (logName != null && !"".equals(logName)) {
				writeLog(type,msg);
			}
			logWithLevel(type,msg);
			break;
        default:
			break;
		}
	}
	
	/**
	 * 按日志级别输出到logcat
	 */
	private void logWithLevel(String type,String msg){
		// Each type has a fixed level, and a message reaches logcat when its level is at most
		// logLevel. With logLevel 3, "e", "w" and "i" messages are shown and "d" messages are
		// dropped.
		if ("e".endsWith(type)) {
			int resumeLevel = 1;
			if (resumeLevel < logLevel || resumeLevel == logLevel) {
				logError(msg); // 日志错误的消息
			}
		}else if("w".endsWith(type)){		
			int resumeLevel = 2;
			if (resumeLevel < logLevel || resumeLevel == logLevel) {
				logWarn(msg);
			}
		}else if("i".endsWith(type)){
			int resumeLevel = 3;
			if (resumeLevel < logLevel || resumeLevel == logLevel) {
				logInfo(msg); // 日志得到信息
			}
		}else if("d".endsWith(type)){
			int resumeLevel = 4;
			if (resumeLevel < logLevel || resumeLevel == logLevel) {
				logDebug(msg);// 调试模式
			}
		}
	}
	
	/**
	 * 写日志文件
	 * @param type
	 * @param msg
	 */
	private synchronized void writeLog(String type,String msg){
		if (logName == null || "".equals(logName)) {
			return;
		}
		try {
			String time = dateFormat.format(new Date());
			// Line format: "<time>-------e-(PID: 120  TID: 131 )/ msg", with the type, process id
			// and calling thread id filled in.
			String resume = time + "-------" + type + "-(PID: " + getPid()
					+ "  TID: " + getTid() + " )" + "/ " + msg + "\n";		
			String path = logPath;	// 存储的路径
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			File file = new File(path,logName);
			if (!file.exists()) {
				file.createNewFile();
			}
			
			boolean bReadable = file.canRead();
			boolean bWriteable = file.canWrite();
			// When the file cannot be read or written, its permissions are widened. The file is
			// deleted and created again only when setReadable fails and then setWritable fails
			// too. Short-circuit evaluation skips setWritable once setReadable succeeds.
			if (!bReadable || !bWriteable) {
				// 权限无法修改时重建文件
				if (!file.setReadable(true,false) && !file.setWritable(true,false)) {
					file.delete();
					file = new File(path, logName);
					if (!file.exists()) {
						file.createNewFile();
						file.setReadable(true, false);
						file.setWritable(true, false);
					}
				}
			}
			File fileBack = new File(path, backupLogName);
			FileOutputStream fos;
			// Uses the same size rotation as writeCrashLog, so messages and crash entries share
			// both files.
			if (file.length() > logMaxSize * 1024 * 1024) {
				copyFile(file, fileBack);
				fileBack.setWritable(true, false);
				fileBack.setReadable(true, false);
				fos = new FileOutputStream(file, false);
			} else {
				fos = new FileOutputStream(file, true);
			}
			try {
				fos.write(resume.getBytes());
				fos.flush();
			} finally {
				fos.close();
			}
	
		} catch (Exception e) {
			// Write failures are printed and dropped, so logging does not throw to the caller.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Overwrites fileTgt with the whole of fileSrc in 5 KiB chunks. Both streams are closed even
	 * when copying fails, and the IOException goes to the caller.
	 */
	private static void copyFile(File fileSrc, File fileTgt) throws IOException {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(fileSrc));
			bos = new BufferedOutputStream(new FileOutputStream(fileTgt));
			byte[] buf = new byte[5 * 1024];
			int len = 0;
			while ((len = bis.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			bos.flush();
		} finally {
			if (bis != null)
				bis.close();
			if (bos != null)
				bos.close();
		}
	}
	
	/**
	 * public static int d(String tag, String msg)   在开发过程用于输出调试信息
	 * @param msg
	 */
	private void logDebug(String msg){
		Log.d(logTag,msg);
	}
	
	private void logInfo(String msg){
		Log.i(logTag, msg);
	}
	
	private void logWarn(String msg){
		Log.w(logTag, msg);
	}
	
	private void logError(String msg){
		Log.e(logTag, msg);
	}
	
	private void logVerbose(String msg){
		Log.v(logName, msg);
	}
}
