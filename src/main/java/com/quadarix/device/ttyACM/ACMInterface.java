/*
 * Finds ttyACM and ttyUSB nodes under /dev, opens one through native code, and offers blocking and
 * callback reads and writes over the returned descriptor. open runs chmod 666 through
 * SystemInterface, gets the descriptor natively and wraps it in one input and one output stream,
 * which every read and write path then uses. readAsync runs a single-shot reader thread and
 * writeAsync feeds a lock-guarded queue drained by one writer thread. close stops both through the
 * shared running flag and the cleared queue, then closes the streams and the native handle.
 */
package com.quadarix.device.ttyACM;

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

public class ACMInterface {
    private static String TAG = "ACMInterface";
    public FileDescriptor mFd;
    private InputStream inputStream;
    private OutputStream outputStream;

    private volatile boolean running;

    /**
     * Pending writeAsync payloads, oldest first; created lazily, guarded by this instance's
     * monitor, and set to null by close, which ends the writer loop.
     */
    private List<byte[]> writeQueue;
    private Thread readerThread;
    private Thread writerThread;

    private ACMReadListener readListener;
    private ACMWriteListener writeListener;

    static {
        // Runs when the class is initialised, binding the native methods below; a missing library
        // makes class loading fail with UnsatisfiedLinkError.
        System.loadLibrary("ttyACM");
    }

    private SystemInterface systemInterface = new SystemInterface();

    /**
     * 搜索要连接的tty设备
     *
     * @return tty设备路径数组，如 /dev/ttyACM0，未用到的位置为 null。
     */
    public String[] findDev() {
        File dev = new File("/dev");

        // The 20 slots fill as follows: ttyACM matches from index 0 in File.list order, then each
        // existing /dev/ttyUSBn at index (ACM count + n). With ttyACM0, ttyACM1 and only ttyUSB3
        // present, slots 0 and 1 hold the ACM paths, slot 5 holds /dev/ttyUSB3 and slots 2 to 4
        // stay null.
        String[] devPathList = new String[20];
        String[] ttyDevList = dev.list(new ACMDevFilter());
        if (null != ttyDevList && ttyDevList.length > 0) {
            for (int i = 0; i < ttyDevList.length; i++) {
                devPathList[i] = "/dev/" + ttyDevList[i];
            }
        }


        // Probes only ttyUSB0 to ttyUSB9 by exact name; absent nodes leave gaps instead of
        // compacting the array.
        for (int i = 0; i < 10; i++) {
            if (new File("/dev/ttyUSB" + i).exists()) {
                devPathList[(null != ttyDevList ? ttyDevList.length : 0) + i] = "/dev/ttyUSB" + i;
            }
        }

        return devPathList;
    }

    // 打开指定的tty设备文件，devFile 如 /dev/ttyXXX1，open_mode 为打开模式
    private native static FileDescriptor openNative2(String devFile, int open_mode);

    private native static int closeNative();

    // 打开指定的tty设备
    public int open(String devFile, int open_mode) {
        try {
            // Returns 8 for a null path and 22 for any exception from chmod, the native open or
            // the stream wrapping; 0 means both streams are ready.
            if (null == devFile) {
                return 8;
            }
            // Single-quoting keeps a path with spaces or shell metacharacters as one chmod
            // argument.
            systemInterface.executeCmd("chmod 666 " + shellQuote(devFile),1);
            mFd = openNative2(devFile, open_mode);
            inputStream = new FileInputStream(mFd);
            outputStream = new FileOutputStream(mFd);
            return 0;
        } catch (Exception e) {
            return 22;
        }
    }

    // 打开找到的第一个tty设备
    public int open() {
        // Same flow and return codes as open(String, int), but uses the first ttyACM node and the
        // one-argument native open; ttyUSB nodes are never chosen here.
        try {
            String devFile = findFirstDevice();
            if (null == devFile) {
                return 8;
            }

            systemInterface.executeCmd("chmod 666 " + shellQuote(devFile),1);
            mFd = openNative(devFile);

            inputStream = new FileInputStream(mFd);
            outputStream = new FileOutputStream(mFd);
            return 0;
        } catch (Exception e) {
            return 22;
        }
    }

    public int close() {
        // Cleared first so the reader loop exits on its next check.
        running = false;

        synchronized (this) {
            writeQueue = null;
        }

        if (null != readerThread) {
            // The interrupt cuts short the reader's 100 ms sleep, after which its loop sees
            // running false.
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

        // Returns 0 in every case; stream close failures are only printed.
        if (null != mFd) {
            closeNative();
        }
        return 0;
    }

    // read data into resBuffer
    public SystemInfoResult read(byte[] resBuffer) {
        // Returns COMMON_ER_NOT_OPEN before open and 24 on IOException; otherwise len is
        // InputStream.read's count, -1 at end of stream.
        SystemInfoResult sysinfoResult = new SystemInfoResult();
        if (null == inputStream) {
            sysinfoResult.setErrCode(CommonConstants.COMMON_ER_NOT_OPEN);
            return sysinfoResult;
        }

        int errCode = -1;

        int nRead;
        try {
            nRead = inputStream.read(resBuffer);
            sysinfoResult.setErrCode(0);
            sysinfoResult.setLen(nRead);
            sysinfoResult.setResData(resBuffer);
        } catch (IOException e) {
            e.printStackTrace();
            sysinfoResult.setErrCode(24);
            return sysinfoResult;
        }
        return sysinfoResult;
    }

    // 异步读
    public int readAsync(int timeout, ACMReadListener callback) {
        return readAsync(8 * 1024, timeout, callback);
    }

    public int readAsync(int bufferSize, int timeout, ACMReadListener callback) {
        // The listener is replaced on every call, but a thread starts only while readerThread is
        // null, and a finished reader never clears it, so closeReadThread must run before another
        // readAsync can read again. Always returns 0.
        readListener = callback;

        if (null == readerThread) {
            readerThread = new readThread(bufferSize, timeout);
            readerThread.start();

        }

        return 0;
    }

    /**
     * Delivers exactly one callback: the data, the error code of a failed read, or status 3 once
     * more than timeout milliseconds have passed since start. Then the thread ends.
     */
    class readThread extends Thread {
        SystemInfoResult result;
        int status;
        long startTime;
        long nowTime;
        float elapsedTime;
        int bufferSize;
        int timeout;

        public readThread(int size, int timeout) {
            result = new SystemInfoResult();
            // Sets the shared flag when constructed, re-arming the loop even after an earlier
            // close.
            running = true;
            bufferSize = size;
            this.timeout = timeout;
        }

        @Override
        public void run() {
            super.run();

            byte[] buffer = new byte[bufferSize];
            int errCode;
            int timeout_cnt = 0;
            startTime = System.currentTimeMillis();

            while (running) {
                result = read(buffer);
                int len = result.getLen();
                errCode = result.getErrCode();
                // With no data or no listener, it polls every 100 ms until the timeout, or until
                // a read fails, whose error code is then reported.
                if (len <= 0 || null == readListener) {
                    nowTime = System.currentTimeMillis();
                    elapsedTime = (nowTime - startTime);
                    // Timeout is in milliseconds from thread start. With timeout 1000 and reads
                    // returning no bytes at once, about ten 100 ms sleeps pass before the listener
                    // gets COMMON_ER_TIMEOUT.
                    if (elapsedTime > timeout || errCode != 0) {
                        // 超时或读取失败
                        status = errCode != 0 ? errCode : CommonConstants.COMMON_ER_TIMEOUT;
                        if (null != readListener) {
                            readListener.onRead(buffer, len, status);
                        }
                        running = false;
                        buffer = null;
                    } else {
                        try {
                            Thread.sleep(100);//循环等待100ms
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    nowTime = System.currentTimeMillis();
                    elapsedTime = (nowTime - startTime);
                    // Data that arrives after the deadline is still delivered, but tagged
                    // COMMON_ER_TIMEOUT instead of the read's code.
                    if (elapsedTime > timeout) {
                        // 超时
                        status = CommonConstants.COMMON_ER_TIMEOUT;
                        readListener.onRead(buffer, len, status);
                    } else {
                        readListener.onRead(buffer, len, errCode);
                    }
                    running = false;
                    buffer = null;
                }
            }
        }
    }

    public void closeReadThread() {
        // Only drops the reference; the next readAsync then starts a new thread.
        readerThread = null;
    }

    public int freshData() {
        // Performs one read into a throwaway 8 KiB buffer, discarding the bytes, and returns only
        // the error code.
        byte[] buffer = new byte[8 * 1024];
        SystemInfoResult result = new SystemInfoResult();
        result = read(buffer);
        return result.getErrCode();
    }

    public int write(byte[] data) {
        // Returns 22 before open, 8 when the stream write throws, and 0 otherwise.
        if (null == outputStream) {
            return 22;
        }
        int errCode = -1;
        try {
            outputStream.write(data);
            errCode = data.length;
        } catch (IOException e) {
            e.printStackTrace();
            return 8;
        }

        return 0;
    }

    /**
     * Items go out FIFO through one writer thread. The most recently set listener gets write's
     * result for every item. Queueing takes the lock the writer drains under.
     */
    public synchronized int writeAsync(byte[] data, ACMWriteListener callback) {
        writeListener = callback;

        if (null == writeQueue) {
            writeQueue = new ArrayList<byte[]>();
        }
        writeQueue.add(data);
        if (null == writerThread) {
            writerThread = new Thread() {
                @Override
                public void run() {
                    super.run();

                    byte[] data;
                    int result;

                    // The unlocked check is repeated under the lock, since close may null the
                    // queue in between. Each write and its callback run while holding the lock, so
                    // writeAsync callers wait for an in-progress write.
                    while (null != writeQueue && writeQueue.size() > 0) {
                        synchronized (ACMInterface.this) {
                            if (null != writeQueue && writeQueue.size() > 0) {
                                data = writeQueue.get(0);
                                writeQueue.remove(0);
                                result = write(data);
                                if (null != writeListener) {
                                    writeListener.onWrite(result);
                                }
                            }
                            // Cleared under the lock writeAsync holds once the queue is drained,
                            // so an item queued after this starts a fresh writer.
                            if (null == writeQueue || writeQueue.size() == 0) {
                                writerThread = null;
                            }
                        }
                    }

                    writerThread = null;
                }
            };

            writerThread.start();
        }
        return 0;
    }

    // 查找第一个设备
    private String findFirstDevice() {
        // Returns whichever ttyACM name File.list yields first, an order the JDK does not
        // guarantee, or null when none is found or /dev cannot be listed.
        File dev = new File("/dev");
        String[] ttyDevList = dev.list(new ACMDevFilter());
        if (null != ttyDevList && ttyDevList.length > 0) {
            return "/dev/" + ttyDevList[0];
        }
        return null;
    }

    private native static FileDescriptor openNative(String devFile);

    // 将参数用单引号包裹，作为单个 shell 参数传递
    private static String shellQuote(String arg) {
        // Each embedded quote becomes '\'' ; a'b yields 'a'\''b', which the shell reads as the
        // single word a'b.
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    class ACMDevFilter implements FilenameFilter {

        private ACMDevFilter() {
        }

        @Override
        public boolean accept(File dir, String filename) {
            // Matches by prefix only, so ttyACM0 and ttyACM10 both pass; used by findDev and
            // findFirstDevice.
            return filename.startsWith("ttyACM");
        }
    }
}
