/*
 * Drives the /dev/itep serial node through a native library. SpOpen sets USB test mode 1 and waits
 * until the mode reads back as expectedTestMode, then opens the node and wraps the descriptor in
 * an input and an output stream. read and write use those streams directly, while readAsync and
 * writeAsync hand the work to one reader thread and one writer thread, which report through
 * SPReadListener and SPWriteListener. The writer thread and SpClose share writeQueue under the
 * instance lock. SpOpen must succeed before any read or write; SpClose stops the threads, closes
 * the streams and the descriptor, and sets the test mode back to 0.
 */
package com.quadarix.device.serial;

import com.quadarix.device.bean.SystemInfoResult;
import com.quadarix.device.system.SystemInterface;
import com.quadarix.device.util.CommonConstants;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 串口通信接口,demo中使用的是/dev/itep串口,可修改
 *
 */
public class SerialPortPC {
	private static String TAG = "SerialPortPC";

	/**
	 * Set by the native open; while it is non-null, SpClose also calls the native close.
	 */
	public FileDescriptor mFd;
	private List<byte[]> writeQueue;
	private InputStream inputStream;
	private OutputStream outputStream;
	private readThread readerThread;
	private Thread writerThread;
	private SPReadListener readListener;
	private SPWriteListener writeListener;
	private static int expectedTestMode = 0x21004001;
	/**
	 * Only ever cleared, so only the first SpOpen on an instance waits for the test mode; later
	 * calls skip the loop.
	 */
	private boolean testModePending = true;
	private int baudRate = 115200;    //波特率
	private SystemInterface systemInterface = new SystemInterface();


	/**
	 * 打开串口
	 *
	 */
	public int SpOpen() {

		int errNo = 0;
		// 连接前判断一下PC是否打开了该串口
		systemInterface.setUSBTestMode(1);
		// Polls with no sleep and no time limit, so SpOpen blocks until getUSBTestMode returns
		// expectedTestMode.
		while (testModePending) {
			int usbTestMode = systemInterface.getUSBTestMode();
			if (usbTestMode == expectedTestMode) {
				testModePending = false;
			}
		}

		try {
			String path = findItepDevice();
			// Returns 8 when /dev holds no entry named exactly itep.
			if (null == path) {
				return 8;
			}
			// Makes the node readable and writable by every user before the native open.
			systemInterface.executeCmd("chmod 666 " + path, 1);
			mFd = open(path, baudRate);
			inputStream = new FileInputStream(mFd);
			outputStream = new FileOutputStream(mFd);
		} catch (Exception e) {
			// Any failure in the open or the stream setup yields 22; the streams may then stay
			// null, so read returns 22 and write returns 21.
			errNo = 22;
		}
		return errNo;
	}

	/**
	 * 关闭串口
	 *
	 */
	public int SpClose() {
		synchronized (this) {
			// Dropping the queue under the lock makes the writer thread's loop see null and stop
			// after the write in progress.
			writeQueue = null;
		}

		if (null != readerThread) {
			// The reader only catches interrupts during its sleep and keeps looping; it ends once
			// the stream closed below makes its next read return a nonzero error code.
			readerThread.interrupt();
		}

		if (null != writerThread) {
			writerThread.interrupt();
		}

		if (null != inputStream) {
			try {
				inputStream.close();
				inputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (null != outputStream) {
			try {
				outputStream.close();
				outputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (null != mFd) {
			close();
		}
		// Undoes the test mode set in SpOpen.
		systemInterface.setUSBTestMode(0);
		return 0;
	}

	/**
	 * 清空总线上数据,做读写操作前需要先调用此接口
	 *
	 */
	public int freshData() {
		// Does one read of up to 8192 bytes and discards the data; only its error code is
		// returned, so bytes beyond what that read returns stay unread.
		final byte[] recvStr = new byte[8192];
		SystemInfoResult systemInfoResult = new SystemInfoResult();
		return read(recvStr).getErrCode();
	}

	/**
	 * 读取总线数据
	 *
	 */
	public SystemInfoResult read(final byte[] data) {
		// Returns 22 without a stream and 24 on IOException. When len is above 0, resData is a
		// fresh copy of exactly len bytes; when len is 0 or -1, it is the caller's buffer itself.
		int len = -1;
		SystemInfoResult systemInfoResult = new SystemInfoResult();
		if (null == inputStream) {
			systemInfoResult.setErrCode(22);
			return systemInfoResult;
		}

		try {
			len = inputStream.read(data);
			systemInfoResult.setErrCode(0);
			systemInfoResult.setLen(len);
			if (len > 0) {
				byte[] result = new byte[len];
				System.arraycopy(data, 0, result, 0, len);
				systemInfoResult.setResData(result);
			} else {
				systemInfoResult.setResData(data);
			}

		} catch (IOException e) {
			e.printStackTrace();
			systemInfoResult.setErrCode(24);
		}
		return systemInfoResult;
	}

	/**
	 * 判断串口数据读取完成，并回调SPReadListener接口
	 *
	 */
	class readThread extends Thread{
		/**
		 * The timeout counts from thread start, not from the last byte. With timeoutMs 3000, any
		 * read after 3 s reports error 3 and ends the thread. A failed read reports its own error
		 * code and ends it too.
		 */
		boolean run = true;
		int bufferSize;
		int timeoutMs;
		public readThread(int bufferSize, int timeoutMs){
			this.bufferSize = bufferSize;
			this.timeoutMs = timeoutMs;
		}
		SystemInfoResult sysinfoMgtItepData = new SystemInfoResult();
		byte[] data;
		long startTime;
		long finishTime = 0;
		float timeConsume = 0.0f;
		int err = 0;
		public void setRun(boolean Run){
			run = Run;
		}
		@Override
		public void run() {
			super.run();
			data = new byte[bufferSize];
			startTime = System.currentTimeMillis();

			while (run) {

				if (data == null) {
					// A fresh buffer replaces the one handed to the listener, so the listener may
					// keep the array it received without it being overwritten.
					data = new byte[bufferSize];
				}

				sysinfoMgtItepData = read(data);
				int len = sysinfoMgtItepData.getLen();
				int errNo = sysinfoMgtItepData.getErrCode();

				// If data arrives but no listener is set, the else branch runs: nothing is
				// delivered and only the timeout or error check applies.
				if (len > 0 && null != readListener) {
					finishTime = System.currentTimeMillis();
					timeConsume = (finishTime - startTime);
					if (timeConsume > timeoutMs) {
						err = CommonConstants.COMMON_ER_TIMEOUT; // 接收数据超时
						// Data that arrives after the timeout is still delivered, but with the
						// timeout code instead of the read's own code.
						readListener.onSPRead(data, len, err);
						data = null;
						run = false;
					}else{
						readListener.onSPRead(data, len, errNo);
						data = null;
					}
				}else{
					finishTime = System.currentTimeMillis();
					timeConsume = (finishTime - startTime);
					if(timeConsume > timeoutMs || errNo != 0) {
						err = errNo != 0 ? errNo : CommonConstants.COMMON_ER_TIMEOUT; // 接收数据超时或读取失败
						if (null != readListener) {
							readListener.onSPRead(data, len, err);
						}
						data = null;
						run = false;
					}else{
						//如果接收不到数据等100ms再接收
						try {
							// Empty reads are retried every 100 ms; if each read returns at once
							// and timeoutMs is 3000, that is about 30 polls before the timeout
							// code ends the thread.
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			} ;
			// Cleared when this reader ends, unless closeReadThread already let a new one start,
			// so that readAsync can start a new one.
			if (readerThread == this) {
				readerThread = null;
			}
		}
	}
	/**
	 * 关闭读数据监听线程
	 *
	 */
	public void closeReadThread(){
		if(readerThread != null){
			// This only stops the loop after the current read or sleep. readerThread is cleared at
			// once, so readAsync may start a second reader while the old one still runs and may
			// still call the shared listener.
			readerThread.setRun(false);
		}
		readerThread = null;
	}

	/**
	 * 向串口中写数据
	 *
	 */
	public int write(final byte[] data) {
		// Returns 21 without an output stream and 8 when the stream throws. It returns 0 on
		// success, including for null data, which writes nothing.
		int err = -1;
		if (null == outputStream) {
			err = 21;
		} else {
			try {
				if (data != null) {
					outputStream.write(data);
					int len = data.length;
				}
				err = 0;
			} catch (IOException e) {
				e.printStackTrace();
				err = 8; // 写超时
			}
		}
		return err;
	}

	/**
	 * 异步写数据，通过SPWriteListener接口回调给用户
	 *
	 */
	public synchronized int writeAsync(final byte[] data, final SPWriteListener listener) {
		// The listener is replaced on every call, so writes queued by earlier calls report to the
		// newest listener.
		writeListener = listener;
		int err = 0;
		if (null == writeQueue) {
			writeQueue = new ArrayList<byte[]>();
		}
		// Null entries are accepted; write(null) reports 0 without sending anything.
		writeQueue.add(data);

		// A single writer drains the queue and clears writerThread, under the lock this method
		// holds, when it finds the queue empty. A later call then starts a new one.
		if (null == writerThread) {
			writerThread = new Thread() {

				@Override
				public void run() {
					super.run();
					// The unlocked check only gates the loop; the queue is checked and changed
					// again under the instance lock inside.
					while ((null != writeQueue) && (writeQueue.size() > 0)) {
						synchronized (SerialPortPC.this) {
							if ((null != writeQueue) && (writeQueue.size() > 0)) {
								final byte[] data = writeQueue.get(0);
								writeQueue.remove(0);
								int errNo = write(data);
								if (null != writeListener) {
									// The callback runs while the instance lock is held, so
									// writeAsync and SpClose callers on other threads wait until
									// it returns.
									writeListener.onSPWrite(errNo);
								} // end of 'if (null!=writeListener)'
							} // end of 'if ((null != writeQueue) && (writeQueue.size() > 0))'
							if ((null == writeQueue) || (writeQueue.size() == 0)) {
								writerThread = null;
							}
						} // end of 'synchronized'
					} // end of 'while ((null != writeQueue) && (writeQueue.size() > 0))'
					writerThread = null;
				} // end of 'run'
			};
			writerThread.start();
		}
		return err;
	}

	/**
	 * 循环读取串口数据，并通过SPReadListener接口回调给用户
	 *
	 */
	public int readAsync(int timeOutMs, final SPReadListener listener) {
		// Uses an 8192-byte buffer.
		return readAsync(8192, timeOutMs, listener);
	}


	public int readAsync(int bufferSize, int timeOutMS, final SPReadListener listener) {
		// The listener is replaced even when a reader is already running. That reader reads this
		// field on each pass, so it switches to the new listener, and the bufferSize and timeout
		// given here are ignored.
		readListener = listener;
		int err = 0;
		// 实现不断读取线程
		if (null == readerThread) {
			readerThread = new readThread(bufferSize, timeOutMS);
			readerThread.start();
		} // end of 'if (null == readerThread)'
		return err;
	}


	/**
	 * 找到串口设备
	 *
	 */

	private String findItepDevice() {
		final String serialDev = "itep";
		File sysDir = new File("/dev");
		// The filter passes names that start with itep, and the loop then keeps only the exact
		// name, so itep1 is listed but not returned.
		String[] names = sysDir.list(new spDevFilter());
		if ((null != names) && (names.length > 0)) {
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(serialDev)) {
					return "/dev/" + names[i];
				}
			} // end of 'for (int i=0; i<names.length; i++)'
		}
		return null;
	}

	class spDevFilter implements FilenameFilter {
		private spDevFilter() {
		}

		public boolean accept(File dir, String name) {
			return name.startsWith("itep");
		}
	}// end of 'class spDevFilter ...'

	/**
	 * Native open that takes the path and baud rate and returns the descriptor both streams use.
	 */
	private static native FileDescriptor open(String path, int baudRate);

	private native int close();

	static {
		// Runs when the class initializes, before any native method can be called; if the library
		// is missing, loadLibrary throws UnsatisfiedLinkError.
		System.loadLibrary("itep_serial_port_pc");
	}

}
