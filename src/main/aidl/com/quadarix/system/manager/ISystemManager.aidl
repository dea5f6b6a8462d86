package com.quadarix.system.manager;

interface ISystemManager {
    String SystemGetProcessNameFromPID(int iPid);
    String SystemGetProp(String key);
    int SystemAPKInstall(String filePath, int flagInstall, int flagUser, int flag);
    int SystemAPKUninstall(String pkgName, int flagUninstall);
    String SystemGetPkgAPKPath(String pkgName);
    int SystemSetLauncher(String packageName, String className);
    int SystemReboot();
    int SystemSetUSBTestMode(int enabled);
    int SystemGetUSBTestMode();
    int SystemLED(int ledNumber, int color, int model, int onTimeMs, int offTimeMs, int repeatCount, int brightPct);
    int SystemBeep(int frequency, int period, int mode);
    String SystemGetMCURTCTime(int timeoutSec);
    int SystemSetMCURTCTime(int year, int month, int day, int hour, int minute, int second, int timeoutSec);
    String SystemExtFlashRead(int address, int length, int aesFlag);
    int SystemExtFlashWrite(int address, String dataString, int aesFlag);
    int showNavigationBar();
    int hideNavigationBar();
    String SystemExecCmd(String cmd, int timeout);
    int SystemMCUDownFile(String filename, String type, int timeOut);
    String SystemMCUGetStatus(int partition, int type, int timeout);
    int SystemShutdown();
    int SystemMiddlewareUpdate(String filepath, int type, int timeout);
    int switchInputMethod(String inputMethodId);
    int SystemEnableCharger(int mode);
    int SystemSetSystemCfg(int item, int value);
    String SystemGetIMSI();
    String SystemGetIMEI();
    int SystemGetSystemCfg(int item);
    int SystemCtlLstClear(int flag);
    int SystemCtlLstAppend(int flag, String strName);
    int SystemCtlLstRemove(int flag, String strName);
    String SystemGetDeviceID();
    String SystemRemoteServerEncrypt(int encryptedmode, String dataString, int timeout);
    String SystemMCUSetStatus(int partition, int type, String dataString, int timeout);
}
