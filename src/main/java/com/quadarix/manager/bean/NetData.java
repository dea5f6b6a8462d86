/*
 * Result holder filled by NetSetInterface: errCode and flag report the outcome, while data, apnId
 * or networkContent carry the payload of a query, an insert or update, or a default lookup. Its
 * fields are package-private, so classes in this package can read them without the getters.
 */
package com.quadarix.manager.bean;

import java.util.List;

public class NetData {

    NetworkContent networkContent;
    int errCode;
    List<String> data;
    boolean flag;
    int apnId;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public int getApnId() {
        return apnId;
    }

    public void setApnId(int apnId) {
        this.apnId = apnId;
    }

    public NetworkContent getNetworkContent() {
        return networkContent;
    }

    public void setNetworkContent(NetworkContent networkContent) {
        this.networkContent = networkContent;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
