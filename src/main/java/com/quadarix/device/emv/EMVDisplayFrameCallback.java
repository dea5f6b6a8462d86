/*
 * Implementers answer each EMVDisplayFrame request by returning an EMVDisplayFrameReponse.
 */
package com.quadarix.device.emv;

import com.quadarix.device.bean.EMVDisplayFrame;
import com.quadarix.device.bean.EMVDisplayFrameReponse;

public interface EMVDisplayFrameCallback {

	public EMVDisplayFrameReponse onDisplayFrameRequest(EMVDisplayFrame emvDisplayFrame);
	
}
