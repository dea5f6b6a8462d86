/* JNI for com.quadarix.device.serial.SerialPortPC: opens and closes the serial tty (/dev/itep). */
#include "../tty_open.h"

JNIEXPORT jobject JNICALL
Java_com_quadarix_device_serial_SerialPortPC_open(JNIEnv *env, jclass cls, jstring path, jint baudRate) {
    return tty_open(env, path, O_RDWR | O_NOCTTY, tty_speed(baudRate));
}

/* Closes the fd held in this.mFd. */
JNIEXPORT jint JNICALL
Java_com_quadarix_device_serial_SerialPortPC_close(JNIEnv *env, jobject thiz) {
    jfieldID mFd = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "mFd", "Ljava/io/FileDescriptor;");
    return tty_close(env, (*env)->GetObjectField(env, thiz, mFd));
}
