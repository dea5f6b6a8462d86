/*
 * Callback that receives bytes read from the serial port, their count and an error code.
 */
package com.quadarix.device.serial;

/**
 * 串口数据读取监听接口
 *
 */
public interface SPReadListener {
    void onSPRead(final byte[] data, final int len, final int errNo);
}
