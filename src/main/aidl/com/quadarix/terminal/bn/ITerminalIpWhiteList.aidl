package com.quadarix.terminal.bn;

interface ITerminalIpWhiteList {
    int SystemIPBkWhiCfgSet(int mode);
    int SystemIpWhitelistAdd(String appName, String address);
    int SystemIpWhitelistDel(String appName, String address);
    int SystemIpWhitelistClr(String appName);
    int SystemIpWhitelistDelAll();
    List<String> SystemIpWhitelistGetAll();
    String SystemIpWhitelistGet(String appName);
}
