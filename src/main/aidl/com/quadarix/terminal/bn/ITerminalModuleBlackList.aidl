package com.quadarix.terminal.bn;

interface ITerminalModuleBlackList {
    int SystemModuleBkWhiCfgSet(int mode);
    int SystemModuleBlacklistAdd(String appName, String module);
    int SystemModuleBlacklistDel(String appName, String module);
    int SystemModuleBlacklistClr(String appName);
    int SystemModuleBlacklistDelAll();
    List<String> SystemModuleBlacklistGetAll();
    int SystemModuleBlacklistFind(String appName, String module);
    List<String> SystemMoudleBlackListByModule(String module);
    int SystemSetModuleBkLock(String appNames, String moduleName);
    int SystemSetModuleBkUnlock(String moduleName);
    int SystemGetModuleBkLockStatus(String moduleName);
}
