/*
 * JNI for com.quadarix.device.ttyACM.ACMInterface: opens a tty (/dev/ttyACM*, /dev/ttyUSB*) at
 * 115200 and keeps the FileDescriptor of the last open for closeNative.
 */
#include "../tty_open.h"

static jobject last;

static jobject keep(JNIEnv *env, jobject fdObj) {
    if (fdObj != NULL) {
        if (last != NULL) {
            (*env)->DeleteGlobalRef(env, last);
        }
        last = (*env)->NewGlobalRef(env, fdObj);
    }
    return fdObj;
}

JNIEXPORT jobject JNICALL
Java_com_quadarix_device_ttyACM_ACMInterface_openNative(JNIEnv *env, jclass cls, jstring devFile) {
    return keep(env, tty_open(env, devFile, O_RDWR | O_NOCTTY, tty_speed(115200)));
}

/* open_mode: the open(2) flags. */
JNIEXPORT jobject JNICALL
Java_com_quadarix_device_ttyACM_ACMInterface_openNative2(JNIEnv *env, jclass cls, jstring devFile, jint open_mode) {
    return keep(env, tty_open(env, devFile, open_mode, tty_speed(115200)));
}

JNIEXPORT jint JNICALL
Java_com_quadarix_device_ttyACM_ACMInterface_closeNative(JNIEnv *env, jclass cls) {
    return tty_close(env, last);
}
