/*
 * Receives the one decoded swipe result from read's polling thread.
 */
package com.quadarix.device.magcard;

import com.quadarix.device.bean.Magcard;

public interface magcardReadAsyncArrayCallback {
    void callbackMethod(Magcard magcard);
}
