/* Base64 for com.quadarix.algorithm.Base64: standard alphabet, '=' padding, no line breaks. */
#include <jni.h>
#include <stdlib.h>

static const char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

/* Writes exactly 4*ceil(n/3) characters and no NUL; returns that count. */
JNIEXPORT jint JNICALL Java_com_quadarix_algorithm_Base64_encode(JNIEnv *env, jclass cls, jbyteArray input, jbyteArray output)
{
    jsize n = (*env)->GetArrayLength(env, input), need = (n + 2) / 3 * 4, i, o = 0;
    unsigned char *in, *out;

    if ((*env)->GetArrayLength(env, output) < need)
        return -1;
    in = malloc(n + 1);
    out = malloc(need + 1);
    (*env)->GetByteArrayRegion(env, input, 0, n, (jbyte *)in);
    for (i = 0; i < n; i += 3) {
        unsigned v = in[i] << 16 | (i + 1 < n ? in[i + 1] << 8 : 0) | (i + 2 < n ? in[i + 2] : 0);
        out[o++] = ALPHABET[v >> 18];
        out[o++] = ALPHABET[v >> 12 & 63];
        out[o++] = i + 1 < n ? ALPHABET[v >> 6 & 63] : '=';
        out[o++] = i + 2 < n ? ALPHABET[v & 63] : '=';
    }
    (*env)->SetByteArrayRegion(env, output, 0, need, (jbyte *)out);
    free(in);
    free(out);
    return need;
}

static int value(unsigned char c)
{
    const char *p;

    for (p = ALPHABET; *p; p++)
        if (*p == c)
            return p - ALPHABET;
    return -1;
}

/* Returns the decoded byte count, negative on bad input or when output has no room. */
JNIEXPORT jint JNICALL Java_com_quadarix_algorithm_Base64_decode(JNIEnv *env, jclass cls, jbyteArray input, jbyteArray output)
{
    jsize n = (*env)->GetArrayLength(env, input), room = (*env)->GetArrayLength(env, output), len = n, i, o = 0;
    unsigned char *in = malloc(n + 1), *out = malloc(room + 1);
    unsigned acc = 0;
    int bits = 0, ret = -1;

    (*env)->GetByteArrayRegion(env, input, 0, n, (jbyte *)in);
    while (len > 0 && n - len < 2 && in[len - 1] == '=')
        len--;
    if (len % 4 == 1 || (len < n && n % 4 != 0))
        goto done;
    for (i = 0; i < len; i++) {
        int v = value(in[i]);
        if (v < 0)
            goto done;
        acc = (acc << 6 | v) & 0xffffff;
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            if (o >= room)
                goto done;
            out[o++] = acc >> bits;
        }
    }
    (*env)->SetByteArrayRegion(env, output, 0, o, (jbyte *)out);
    ret = o;
done:
    free(in);
    free(out);
    return ret;
}
