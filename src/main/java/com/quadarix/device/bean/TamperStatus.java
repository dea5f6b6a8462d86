/*
 * Holds the outcome of a tamper-status request: a success flag, an error code where 0 means
 * normal, an int of status data and the Time the tamper information refers to; the setters store
 * values as given, with no checks, and setTime keeps the Time object itself rather than a copy.
 */
package com.quadarix.device.bean;

import android.text.format.Time;

/**
 * 
 * @Description: 功能描述 : 防拆状态 实体类.
 */
public class TamperStatus {
    private boolean flag; // 请求结果 true是成功 false是失败
    private int errCode; // 0x0000:正常,否则为相应异常
    private int data; // 防拆状态数据
    private Time time; // 防拆信息的时间

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }
}
