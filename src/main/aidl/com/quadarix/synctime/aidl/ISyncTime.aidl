package com.quadarix.synctime.aidl;

interface ISyncTime {
    int setTime(int year, int month, int day, int hour, int min, int sec);
}
