/*
 * Plain result holder with an error code, a success flag and an optional string list; until the
 * setters run, these hold 0, false and null.
 */
package com.quadarix.manager.bean;

import java.util.List;

public class ManagerResult {
    private int errCode;
    private boolean flag;
    private List<String> strList;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public List<String> getStrList() {
        return strList;
    }

    public void setStrList(List<String> strList) {
        this.strList = strList;
    }
}
