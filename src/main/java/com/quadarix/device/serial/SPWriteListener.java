/*
 * Callback that reports the error code of each asynchronous serial write.
 */
package com.quadarix.device.serial;

/**
 * 串口数据写入接口
 *
 */
public interface SPWriteListener {
    public void onSPWrite(final int errNo);
}
