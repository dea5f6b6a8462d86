/*
 * Carries a serial-port reply: a success flag, an error code where 0 means normal, and the
 * returned bytes, which getData and setData pass as the same array rather than a copy.
 */
package com.quadarix.device.bean;

/**
 * 
 * @Description: 功能描述 : 串口 返回实体类.
 */
public class Uart {

    private boolean flag; // 请求结果 true是成功 false是失败

    private int errCode; // 0x0000:正常,否则为相应异常

    private byte[] data; // 返回数据

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
