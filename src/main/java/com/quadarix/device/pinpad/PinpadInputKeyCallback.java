/*
 * Callback pair that reports key-entry length changes and the final key code.
 */
package com.quadarix.device.pinpad;

public interface PinpadInputKeyCallback {

    void onInputKeyLenChanged(int length);

    void onInputKeyFinished(int keyCode);
}
