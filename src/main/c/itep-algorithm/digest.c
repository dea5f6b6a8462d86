/* MD5, SHA1, SHA256, SHA512 and SM3 for com.quadarix.algorithm: the running state lives in the
 * Java context array and is copied in and out at each step. */
#define OPENSSL_SUPPRESS_DEPRECATED
#include <jni.h>
#include <openssl/md5.h>
#include <openssl/sha.h>
#include "sm3.h"

static int load(JNIEnv *env, jbyteArray ctx, void *state, jsize size)
{
    if ((*env)->GetArrayLength(env, ctx) < size)
        return -1;
    (*env)->GetByteArrayRegion(env, ctx, 0, size, state);
    return 0;
}

/* Hex digests are lower case and NUL-terminated; SM3 gives the raw bytes. */
static jint put_digest(JNIEnv *env, jbyteArray out, const unsigned char *md, int len, int hex)
{
    char text[2 * SHA512_DIGEST_LENGTH + 1];
    int i;

    if (!hex) {
        if ((*env)->GetArrayLength(env, out) < len)
            return -1;
        (*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *)md);
        return 0;
    }
    if ((*env)->GetArrayLength(env, out) < 2 * len + 1)
        return -1;
    for (i = 0; i < len; i++) {
        text[2 * i] = "0123456789abcdef"[md[i] >> 4];
        text[2 * i + 1] = "0123456789abcdef"[md[i] & 15];
    }
    text[2 * len] = 0;
    (*env)->SetByteArrayRegion(env, out, 0, 2 * len + 1, (const jbyte *)text);
    return 0;
}

#define DIGEST(NAME, CTX, INIT, UPDATE, FINAL, LEN, HEX) \
JNIEXPORT jint JNICALL Java_com_quadarix_algorithm_##NAME##_init(JNIEnv *env, jclass cls, jbyteArray ctx) \
{ \
    CTX c; \
    if ((*env)->GetArrayLength(env, ctx) < (jsize)sizeof c) \
        return -1; \
    INIT(&c); \
    (*env)->SetByteArrayRegion(env, ctx, 0, sizeof c, (const jbyte *)&c); \
    return 0; \
} \
JNIEXPORT jint JNICALL Java_com_quadarix_algorithm_##NAME##_update(JNIEnv *env, jclass cls, jbyteArray ctx, jbyteArray in) \
{ \
    CTX c; \
    jbyte *p; \
    if (load(env, ctx, &c, sizeof c)) \
        return -1; \
    p = (*env)->GetByteArrayElements(env, in, NULL); \
    UPDATE(&c, p, (*env)->GetArrayLength(env, in)); \
    (*env)->ReleaseByteArrayElements(env, in, p, JNI_ABORT); \
    (*env)->SetByteArrayRegion(env, ctx, 0, sizeof c, (const jbyte *)&c); \
    return 0; \
} \
JNIEXPORT jint JNICALL Java_com_quadarix_algorithm_##NAME##_finish(JNIEnv *env, jclass cls, jbyteArray ctx, jbyteArray out) \
{ \
    CTX c; \
    unsigned char md[LEN]; \
    if (load(env, ctx, &c, sizeof c)) \
        return -1; \
    FINAL(md, &c); \
    return put_digest(env, out, md, LEN, HEX); \
}

DIGEST(MD5, MD5_CTX, MD5_Init, MD5_Update, MD5_Final, MD5_DIGEST_LENGTH, 1)
DIGEST(SHA1, SHA_CTX, SHA1_Init, SHA1_Update, SHA1_Final, SHA_DIGEST_LENGTH, 1)
DIGEST(SHA256, SHA256_CTX, SHA256_Init, SHA256_Update, SHA256_Final, SHA256_DIGEST_LENGTH, 1)
DIGEST(SHA512, SHA512_CTX, SHA512_Init, SHA512_Update, SHA512_Final, SHA512_DIGEST_LENGTH, 1)
DIGEST(SM3, SM3_STATE, sm3_init, sm3_update, sm3_final, 32, 0)

JNIEXPORT jint JNICALL Java_com_quadarix_algorithm_SM3_hash(JNIEnv *env, jclass cls, jbyteArray in, jbyteArray out)
{
    SM3_STATE c;
    unsigned char md[32];
    jbyte *p = (*env)->GetByteArrayElements(env, in, NULL);

    sm3_init(&c);
    sm3_update(&c, p, (*env)->GetArrayLength(env, in));
    (*env)->ReleaseByteArrayElements(env, in, p, JNI_ABORT);
    sm3_final(md, &c);
    return put_digest(env, out, md, 32, 0);
}
