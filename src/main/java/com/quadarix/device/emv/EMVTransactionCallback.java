/*
 * Implementers receive an EMVRetData result through onTransactionFinish when a transaction ends.
 */
package com.quadarix.device.emv;

import com.quadarix.device.bean.EMVRetData;

public interface EMVTransactionCallback {
    void onTransactionFinish(EMVRetData emvRetData);
}
