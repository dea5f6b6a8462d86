/*
 * Callback interface that hands over the Pinpad result once PIN entry finishes.
 */
package com.quadarix.device.pinpad;

import com.quadarix.device.bean.Pinpad;

public interface PinpadGetPinCallback {
    void onGetPinFinish(Pinpad pinpad);
}
