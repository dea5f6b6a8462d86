/*
 * Callback receiving the result code of each queued asynchronous write.
 */
package com.quadarix.device.ttyACM;

public interface ACMWriteListener {
    void onWrite(int errCode);
}
