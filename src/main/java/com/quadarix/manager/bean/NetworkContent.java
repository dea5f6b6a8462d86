/*
 * A Parcelable holder for one APN record: id, name, apn, mcc, mnc, user, password and type, all
 * Strings with plain getters and setters. It crosses processes only as those eight strings. The
 * read order in the Parcel constructor and the write order in writeToParcel therefore form one
 * contract.
 */
package com.quadarix.manager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One APN record, parcelled field by field in declaration order across INetworkManager.
 */
public class NetworkContent implements Parcelable {

    String id;
    String name;
    String apn;
    String mcc;
    String mnc;
    String user;
    String password;
    String type;

    public NetworkContent() {
    }

    /**
     * Reads must follow writeToParcel field for field; swapping two lines here would put, for
     * example, mcc into apn without any error.
     */
    protected NetworkContent(Parcel in) {
        id = in.readString();
        name = in.readString();
        apn = in.readString();
        mcc = in.readString();
        mnc = in.readString();
        user = in.readString();
        password = in.readString();
        type = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild records on the receiving side, including arrays of them
     * through newArray.
     */
    public static final Creator<NetworkContent> CREATOR = new Creator<NetworkContent>() {
        @Override
        public NetworkContent createFromParcel(Parcel in) {
            return new NetworkContent(in);
        }

        @Override
        public NetworkContent[] newArray(int size) {
            return new NetworkContent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null strings and come back as null.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(apn);
        dest.writeString(mcc);
        dest.writeString(mnc);
        dest.writeString(user);
        dest.writeString(password);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
