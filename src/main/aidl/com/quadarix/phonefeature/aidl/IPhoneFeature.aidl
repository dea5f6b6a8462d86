package com.quadarix.phonefeature.aidl;

interface IPhoneFeature {
    int showToast(String text, int duration);
}
