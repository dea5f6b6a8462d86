package com.quadarix.terminal.bn;

interface ITerminalAppBlackList {
    int SystemAppWhiCfgSet(int mode);
    int SystemAppBlacklistAdd(String appID);
    int SystemAppBlacklistDel(String appID);
    int SystemAppBlacklistClr();
    String SystemAppBlacklistGet();
}
