/*
 * Callback receiving one asynchronous read's buffer, length and status code.
 */
package com.quadarix.device.ttyACM;

public interface ACMReadListener {
    void onRead(byte[] data, int dataLen, int errCode);
}
