/*
 * Shared by the serial natives (itep_serial_port_pc, ttyACM): opens a tty raw 8N1, with VMIN=0
 * and VTIME=1 so that a read on an idle line returns, and hands its fd to Java as a
 * java.io.FileDescriptor.
 */
#include <jni.h>
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>

static speed_t tty_speed(jint baudRate) {
    switch (baudRate) {
    case 9600: return B9600;
    case 19200: return B19200;
    case 38400: return B38400;
    case 57600: return B57600;
    case 115200: return B115200;
    case 230400: return B230400;
    case 460800: return B460800;
    case 921600: return B921600;
    default: return B0;
    }
}

/* The int field of java.io.FileDescriptor: "descriptor" on Android, "fd" on the JDK. */
static jfieldID tty_fd_field(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "java/io/FileDescriptor");
    jfieldID field = (*env)->GetFieldID(env, cls, "descriptor", "I");
    if (field == NULL) {
        (*env)->ExceptionClear(env);
        field = (*env)->GetFieldID(env, cls, "fd", "I");
    }
    return field;
}

/* A new FileDescriptor holding the opened tty, or NULL (and nothing left open). */
static jobject tty_open(JNIEnv *env, jstring path, int flags, speed_t speed) {
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(name, flags);
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (fd < 0) {
        return NULL;
    }
    struct termios tio;
    if (speed == B0 || tcgetattr(fd, &tio) != 0) {
        close(fd);
        return NULL;
    }
    cfmakeraw(&tio);
    tio.c_cflag &= ~CSTOPB;
    tio.c_cflag |= CLOCAL | CREAD;
    tio.c_cc[VMIN] = 0;
    tio.c_cc[VTIME] = 1;
    cfsetispeed(&tio, speed);
    cfsetospeed(&tio, speed);
    if (tcsetattr(fd, TCSANOW, &tio) != 0) {
        close(fd);
        return NULL;
    }
    jclass cls = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject fdObj = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    if (fdObj == NULL) {
        close(fd);
        return NULL;
    }
    (*env)->SetIntField(env, fdObj, tty_fd_field(env), fd);
    return fdObj;
}

/* Closes the fd a FileDescriptor holds and marks it closed (-1), so a second close does nothing. */
static jint tty_close(JNIEnv *env, jobject fdObj) {
    if (fdObj == NULL) {
        return -1;
    }
    jfieldID field = tty_fd_field(env);
    jint fd = (*env)->GetIntField(env, fdObj, field);
    (*env)->SetIntField(env, fdObj, field, -1);
    return fd < 0 ? -1 : close(fd);
}
