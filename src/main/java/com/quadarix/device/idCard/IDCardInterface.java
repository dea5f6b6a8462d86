/*
 * Wraps the ID card reader system service for callers and turns its hex string replies into return
 * codes and IDCard results. The constructor binds the service and starts the shared CrashHandler,
 * whose logShowSwitch records each caught failure. open and close return an int code. detect,
 * readCard, activeCard and APDUComm each parse a reply whose first 8 hex characters hold the
 * return code and whose rest holds the payload. A missing service gives GET_SERVICE_MGR_ER, and an
 * exception inside a call gives GET_SERVICE_MID_ER.
 */
package com.quadarix.device.idCard;

import android.os.ServiceManager;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.bean.IDCard;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.manager.IIDCardManager;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.device.util.HexDump;

/**
 * 身份证
 *
 */
public class IDCardInterface extends BaseInterface {
	
	private static final String TAG = "IDCardInterface";
	private static final int LEVEL = 5;

	/**
	 * Binder proxy looked up by service name; it is null when no service is registered under that
	 * name, which every method checks first.
	 */
	private IIDCardManager service;
	
	/**
	 * The singleton is shared with every other CrashHandler user, so its log mode and files apply
	 * to messages from this class too.
	 */
	private CrashHandler crashHandler = CrashHandler.getInstance();
	
	public IDCardInterface() {
		super();
		bindService();
		// Runs on every construction; init keeps the first saved default handler when it runs
		// again.
		crashHandler.init(); // 启动日志
	}
	
	@Override
	public void bindService(){
		service = IIDCardManager.Stub.asInterface(ServiceManager.getService("ItepIDCardService"));
	}
	
	@Override
	protected void openService() {
		open(); // 身份证的打开操作
	}

	/**
	 * 打开身份证服务
	 * 
	 * @return 返回码
	 */
	public int open() {
		int iRet = 0;
		try {
			if (service != null) {
				// open checks the binder itself instead of using ensureServiceAlive. After a
				// rebind, the next line reads the field again and so calls the new proxy; a null
				// proxy there throws, and the catch returns GET_SERVICE_MID_ER.
				if (!service.asBinder().isBinderAlive() || !service.asBinder().pingBinder()) {
					bindService();
				}
				iRet = service.IDCardOpen();
			} else {
				iRet = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage()); // 错误的信息
			iRet = CommonConstants.GET_SERVICE_MID_ER;
		}
		return iRet;
	}

	/**
	 * 关闭身份证服务
	 * 
	 * @return 返回码
	 */
	public int close() {
		int iRet = 0;
		try {
			if (service != null) {
				ensureServiceAlive(service.asBinder(), TAG);
				iRet = service.IDCardClose();
			} else {
				iRet = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage()); // 错误的信息
			iRet = CommonConstants.GET_SERVICE_MID_ER;
		}
		return iRet;
	}

	/**
	 * 寻卡
	 * 
	 * @param type
	 * @return IDCard对象，包含返回结果
	 */
	public IDCard detect(int type){
		// flag is set true only when the return code is zero; otherwise only errCode is filled.
		IDCard card = new IDCard();
		try {
			if (service != null) {
				ensureServiceAlive(service.asBinder(), TAG);
				String detect = service.IDCardDetect(type);
				// 前8位十六进制字符是返回码
				String bCard = detect.substring(0, 8);				
				
				// Example: the reply "0000000012AB" splits into the code text "00000000", which
				// gives 0, and the payload "12AB". A null reply or one shorter than 8 characters
				// throws, and the catch sets GET_SERVICE_MID_ER.
				int iRet = HexDump.bytesToInt(HexDump.hexStringToByteArray(bCard), 0);
				if(iRet == 0){			
					card.setFlag(true);
					card.setErrCode(iRet);
					// The payload is kept twice: as hex text in data and as bytes in resData.
					String strResult = detect.substring(8);
					card.setData(strResult);
					byte[] byResult = HexDump.hexStringToByteArray(strResult);
					card.setResData(byResult);
				}else{
					// A nonzero code leaves data and resData unset, so callers must check flag or
					// errCode before reading them.
					card.setErrCode(iRet);
				}
			} else {
				card.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			card.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}
		return card;
	}

	/**
	 * 读卡
	 * 
	 * @param type
	 * @return IDCard对象，包含返回结果
	 */
	public IDCard readCard(int type){
		// readCard uses the same reply layout and parsing as detect.
		IDCard card = new IDCard();
		try {
			if (service != null) {
				ensureServiceAlive(service.asBinder(), TAG);
				String readCard = service.IDCardReadCard(type);
				String bCard = readCard.substring(0, 8);				
				
				int iRet = HexDump.bytesToInt(HexDump.hexStringToByteArray(bCard), 0);
				if(iRet == 0){			
					card.setFlag(true);
					card.setErrCode(iRet);
					String strResult = readCard.substring(8);
					card.setData(strResult);
					byte[] byResult = HexDump.hexStringToByteArray(strResult);
					card.setResData(byResult);
				}else{
					card.setErrCode(iRet);
				}
			} else {
				card.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			card.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}
		return card;
	}

	
	/**
	 * 激活
	 * 
	 * @param type
	 * @return IDCard对象，包含返回结果
	 */
	public IDCard activeCard(int type){
		// activeCard uses the same reply layout and parsing as detect.
		IDCard card = new IDCard();
		try {
			if (service != null) {
				ensureServiceAlive(service.asBinder(), TAG);
				String readCard = service.IDCardActiveCard(type);
				String bCard = readCard.substring(0, 8);				
				
				int iRet = HexDump.bytesToInt(HexDump.hexStringToByteArray(bCard), 0);
				if(iRet == 0){			
					card.setFlag(true);
					card.setErrCode(iRet);
					String strResult = readCard.substring(8);
					card.setData(strResult);
					byte[] byResult = HexDump.hexStringToByteArray(strResult);
					card.setResData(byResult);
				}else{
					card.setErrCode(iRet);
				}
			} else {
				card.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			card.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}
		return card;
	}
	
	/**
	 * 发送APDU指令
	 * 
	 * @param apdu
	 *            要发送的指令
	 * @param length
	 * @return IDCard对象，包含返回结果
	 */
	public IDCard APDUComm(byte[] apdu, int length){
		IDCard card = new IDCard();
		// The command bytes reach the service as hex text, and length is passed on unchanged. The
		// reply is parsed the same way as in detect.
		String strApdu = HexDump.toHexString(apdu);
		try {
			if (service != null) {
				ensureServiceAlive(service.asBinder(), TAG);
				String idCardAPDUComm = service.IDCardAPDUComm(strApdu,length);
				String bCard = idCardAPDUComm.substring(0, 8);				
				
				int iRet = HexDump.bytesToInt(HexDump.hexStringToByteArray(bCard), 0);
				if(iRet == 0){			
					card.setFlag(true);
					card.setErrCode(iRet);
					String strResult = idCardAPDUComm.substring(8);
					card.setData(strResult);
					byte[] byResult = HexDump.hexStringToByteArray(strResult);
					card.setResData(byResult);
				}else{
					card.setErrCode(iRet);
				}
			} else {
				card.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
			card.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
		}
		return card;
	}	
}
