package com.quadarix.device.manager;

interface INeedlePrinterManager {
    int NeedleOpen();
    int NeedleClose();
    int NeedleWrite(String hexStr, int timeout);
    int NeedleStatus(int DEFAULT_MODE);
    int NeedlePrint(String content, int mode);
}
