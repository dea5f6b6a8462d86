package com.quadarix.device.manager;

interface INeedlePrinterManager {
    int NeedleOpen();
    int NeedleClose();
    int NeedleWrite(String hexStr, int timeout);
    int NeedleStatus(int mode);
    int NeedlePrint(String content, int mode);
}
