/*
 * Copies this process's logcat lines at warning level and above into a log file under LogPrint's
 * path, putting a date string before each line. When the first file grows past a size limit, it is
 * copied over a second file and started again. getInstance builds the single helper. Its
 * constructor runs init to read the path and size, then records the process id. start launches a
 * LogDumper thread that reads a shell pipe line by line, and stop sets its flag and drops the
 * reference so a later start creates a new one.
 */
package com.quadarix.device.log;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Description : 用于获取logecat中关于本应用的系统日志
 */
public class LogcatHelper {

	/**
	 * Set by init from the storage state and created on disk, but LogDumper's run writes under
	 * logPath.
	 */
	private static String logDirectory;
	private static LogcatHelper instance = null;
	private LogDumper logDumper = null;
	private int pid;
	private String logPath = "";

	private String firstLogName = "itepsdk_1.log";
	private String secondLogName = "itepsdk_2.log";
	private int logSize = 0;

	/**
	 * 初始化目录
	 */
	public void init() {
		logPath = LogPrint.getLogPath();

		logSize = Integer.parseInt(LogPrint.getLogSize());

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			logDirectory = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "miniGPS";
		else {
			logDirectory = logPath;
		}

		File file = new File(logDirectory);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 单例
	 *
	 * @return LogcatHelper
	 */
	public static LogcatHelper getInstance() {
		// The first call builds the helper, which reads path and size only once; later calls
		// return it unchanged.
		if (instance == null) {

			instance = new LogcatHelper();
		}
		return instance;
	}

	private LogcatHelper() {
		init();
		pid = android.os.Process.myPid();
	}

	/**
	 * 启动记录系统日志线程
	 */
	public void start() {
		if (logDumper == null) { // 目前记录级别是:w
			logDumper = new LogDumper(String.valueOf(pid), logDirectory);
			// A second start() without stop() in between leaves the running dumper as it is.
			logDumper.start();
		}
	}

	/**
	 * 停止记录系统日志线程
	 */
	public void stop() {
		if (logDumper != null) {
			logDumper.stopLogs();
			logDumper = null;
		}
	}

	class LogDumper extends Thread {

		private Process process;
		private BufferedReader reader = null;
		private volatile boolean running = true;

		/**
		 * 日志输出级别 级别为w及比w等级高的日志才输出
		 */
		String command = null;
		private String pid;
		private FileOutputStream outputStream = null;

		public LogDumper(String pid, String dir) {
			// logcat's *:w spec keeps every tag at warning level or above, and grep then keeps
			// lines with the pid in parentheses after optional spaces, such as "( 1234)".
			this.pid = pid;
			// A shell runs the pipe. grep also keeps logcat's "--------- " banner lines, so the first
			// line read in run() is still the banner.
			command = "logcat *:w " + " | grep -e \"( *" + pid + ")\" -e \"^--------- \"";
	
		}

		public void stopLogs() {
			running = false;
		}

		@Override
		public void run() {
			try {
				process = Runtime.getRuntime().exec(new String[]{"sh", "-c", command});
				reader = new BufferedReader(new InputStreamReader(
						process.getInputStream()), 1024);
				String line = null;
				File file = null;
				File directory = new File(logPath);
				if (!directory.exists()) {
					directory.mkdirs();
				}
				file = new File(directory, firstLogName);
				File secondfile = new File(directory, secondLogName);

				// This read takes the first line and only prints it, so that line never reaches
				// the log file.
				System.out.println("mReader.readLine()=" + reader.readLine());
				// running is checked only between lines, so after stopLogs() the thread stays
				// blocked in readLine until logcat prints another line, and then ends without
				// touching the files that a newer dumper may already write.
				while (running && (line = reader.readLine()) != null) {
					if (!running)
						return;

					// 日志文件超过上限时先备份到第二个文件，再从头写
					if(file.length() > logSize *1024 * 10)
					{ 
						// With logSize 100 the limit is 1,024,000 bytes: the full first file
						// overwrites the second, then is reopened without append so it starts
						// empty.
						copyFile(file, secondfile); 
						// A stream is opened and closed for every line, so the size is checked
						// before each write and no handle stays open between lines.
						outputStream = new FileOutputStream(file, false);
					} else {
						outputStream = new FileOutputStream(file, true);
					}

					// Empty lines are not written, but the stream was already opened, so a pending
					// rotation still happens for them.
					if (line.length() == 0) {
						outputStream.close();
						continue;
					}

					/**
					 * 每一条日志都以当前时间的字符串开头
					 */
					if (outputStream != null) {
						outputStream
								.write((MyDate.getDateEN() + " " + line + "\n")
										.getBytes());
						outputStream.flush();
						outputStream.close();
					}
				}

			} catch (Exception e) {
				CrashHandler.getInstance().logShowSwitch("e", e.getLocalizedMessage());
			} finally {
				if (process != null) {
					process.destroy();
					process = null;
				}
				if (reader != null) {
					try {
						reader.close();
						reader = null;
					} catch (IOException e) {
						CrashHandler.getInstance().logShowSwitch("e", e.getLocalizedMessage());
					}
				}

				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						CrashHandler.getInstance().logShowSwitch("e", e.getLocalizedMessage());
					}
					outputStream = null;
				}
			}
		}
	}

	/**
	 * Overwrites dst with a byte-for-byte copy of src and closes in, then out, in finally; an
	 * IOException goes to the caller, which in run ends the thread through the catch.
	 */
	private static void copyFile(File src, File dst) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(src));
			out = new BufferedOutputStream(new FileOutputStream(dst));

			/*
			 * Copy the bytes in chunks of 5k.
			 */
			byte[] buf = new byte[5*1024];
			int len = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
		} finally {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}

	}
}
