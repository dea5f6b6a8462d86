package com.quadarix.device.manager;

interface IPinpadManager {
    int PinpadOpen(String open_datastring);
    int PinpadClose();
    int PinpadPushMasterKey(String hexKeyval, int keyIndex);
    int PinpadPushWorkKey(String hexKeyval, int keyIndex);
    String PinpadGetRandom(int keyType, int keyIndex);
    String PinpadGetOnlinePinResult(int flag);
    String PinpadGetOfflinePinResult(int flag);
    int PinpadGetOnlinePin(String dataString, int len);
    int PinpadGetOfflinePin(String dataString, int retryCount);
    String PinpadEncrypt(String dataString, int mode);
    String PinpadGetMAC(String dataString, int mode);
    String PinpadSelectKey(int keyType, int keyIndex, int ATM_Flag, int mode);
    int PinpadVerifyKey(String dataString, int mode);
    String PinpadHandshakeA(int P1, String dataString, int TimeOut);
    int PinpadHandshakeB(int P1, String dataString, int TimeOut);
    String PinpadExtCmd(String dataString, int ivAndMode);
    int PinpadGetKeyLen(int mode);
    int PinpadDeleteKey(int keyType, int keyIndex, int keyUsage, int algorithm);
    int PinpadGetKeyStatus(int keyType, int keyIndex, int usage, int algorithm, int needBackup);
    String PinpadGetKey(String dataString, int mode);
    String PinpadGetTermHWSerialNo(int mode, String dataString, int timeout);
    int PinpadInputFinish(int result, int timeout);
}
