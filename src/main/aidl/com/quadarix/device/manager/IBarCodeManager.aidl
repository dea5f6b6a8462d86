package com.quadarix.device.manager;

interface IBarCodeManager {
    int BarCodeOpen(int openType);
    int BarCodeClose();
    String BarCodeResult(int input);
    int BarCodeScan(int scanModal, int timeout);
    int BarCodeCancel();
}
