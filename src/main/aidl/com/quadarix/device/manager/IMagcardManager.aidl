package com.quadarix.device.manager;

interface IMagcardManager {
    int MagcardOpen(int mode);
    int MagcardClose();
    int MagcardRead(int mode, int timeout);
    String MagcardReadData(int ResType);
    int MagcardStatus();
    int MagcardCancel();
}
