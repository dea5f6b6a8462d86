/* SM2 on the curve sm2p256v1 with SM3, for com.quadarix.algorithm.SM2. A ciphertext is
 * C1 (65 bytes: point-format byte, x1, y1) || C3 (32 bytes) || C2 (as long as the message). */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/bn.h>
#include <openssl/ec.h>
#include <openssl/obj_mac.h>
#include "sm3.h"

/* An int[8] holds 32 bytes as SM2.byteArrayToIntArray packs them: byte 4i+k is bits 8k..8k+7 of
 * word i. The 32 bytes read as one big-endian number. */
static int get_num(JNIEnv *env, jintArray a, unsigned char b[32])
{
    jint w[8];
    int i;

    if ((*env)->GetArrayLength(env, a) < 8)
        return -1;
    (*env)->GetIntArrayRegion(env, a, 0, 8, w);
    for (i = 0; i < 32; i++)
        b[i] = (unsigned char)((unsigned)w[i / 4] >> (8 * (i % 4)));
    return 0;
}

static void put_num(JNIEnv *env, jintArray a, const unsigned char b[32])
{
    jint w[8];
    int i;

    for (i = 0; i < 8; i++)
        w[i] = (jint)(b[4 * i] | b[4 * i + 1] << 8 | b[4 * i + 2] << 16 | (unsigned)b[4 * i + 3] << 24);
    (*env)->SetIntArrayRegion(env, a, 0, 8, w);
}

/* The private key d when 1 <= d <= n-2, else NULL. */
static BIGNUM *private_key(JNIEnv *env, jintArray a, const EC_GROUP *g)
{
    unsigned char b[32];
    BIGNUM *d, *max;

    if (get_num(env, a, b))
        return NULL;
    d = BN_bin2bn(b, 32, NULL);
    max = BN_dup(EC_GROUP_get0_order(g));
    BN_sub_word(max, 1);
    if (BN_is_zero(d) || BN_cmp(d, max) >= 0) {
        BN_free(d);
        d = NULL;
    }
    BN_free(max);
    return d;
}

/* xy = x || y of k*P, P given as 64 bytes x || y, or the generator when p is NULL.
 * Returns non-zero when P is not on the curve or the product is the point at infinity. */
static int mul(const EC_GROUP *g, const BIGNUM *k, const unsigned char *p, unsigned char xy[64])
{
    EC_POINT *in = EC_POINT_new(g), *out = EC_POINT_new(g);
    BIGNUM *x = BN_new(), *y = BN_new();
    int ok = (p == NULL || (BN_bin2bn(p, 32, x) && BN_bin2bn(p + 32, 32, y)
                            && EC_POINT_set_affine_coordinates(g, in, x, y, NULL)))
             && EC_POINT_mul(g, out, p ? NULL : k, p ? in : NULL, p ? k : NULL, NULL)
             && EC_POINT_get_affine_coordinates(g, out, x, y, NULL)
             && BN_bn2binpad(x, xy, 32) == 32 && BN_bn2binpad(y, xy + 32, 32) == 32;

    EC_POINT_free(in);
    EC_POINT_free(out);
    BN_free(x);
    BN_free(y);
    return !ok;
}

/* XORs data with KDF(x2 || y2, len) built on SM3; returns non-zero when the key stream was all zero. */
static int mask(const unsigned char xy[64], unsigned char *data, int len)
{
    unsigned char t[32], ct[4];
    SM3_STATE c;
    int i, zero = 1;

    for (i = 0; i < len; i++) {
        if (i % 32 == 0) {
            unsigned n = i / 32 + 1;
            ct[0] = n >> 24; ct[1] = n >> 16; ct[2] = n >> 8; ct[3] = n;
            sm3_init(&c);
            sm3_update(&c, xy, 64);
            sm3_update(&c, ct, 4);
            sm3_final(t, &c);
        }
        if (t[i % 32])
            zero = 0;
        data[i] ^= t[i % 32];
    }
    return len > 0 && zero;
}

/* C3 = SM3(x2 || M || y2) */
static void check_value(const unsigned char xy[64], const unsigned char *m, int len, unsigned char c3[32])
{
    SM3_STATE c;

    sm3_init(&c);
    sm3_update(&c, xy, 32);
    sm3_update(&c, m, len);
    sm3_update(&c, xy + 32, 32);
    sm3_final(c3, &c);
}

JNIEXPORT jint JNICALL Java_com_quadarix_algorithm_SM2_makePubKey(JNIEnv *env, jclass cls, jintArray priv, jintArray x, jintArray y)
{
    EC_GROUP *g = EC_GROUP_new_by_curve_name(NID_sm2);
    BIGNUM *d = private_key(env, priv, g);
    unsigned char xy[64];
    int ret = 1;

    if (d != NULL && (*env)->GetArrayLength(env, x) >= 8 && (*env)->GetArrayLength(env, y) >= 8
        && mul(g, d, NULL, xy) == 0) {
        put_num(env, x, xy);
        put_num(env, y, xy + 32);
        ret = 0;
    }
    BN_free(d);
    EC_GROUP_free(g);
    return ret;
}

/* Returns the ciphertext length, negative on failure. typept's low byte is C1's format byte. */
JNIEXPORT jint JNICALL Java_com_quadarix_algorithm_SM2_encrypt(JNIEnv *env, jclass cls, jint typept, jintArray x, jintArray y, jint len, jbyteArray msg, jbyteArray out)
{
    unsigned char p[64], kxy[64], *m, *c;
    EC_GROUP *g;
    BIGNUM *k;
    int ret = 97 + len;

    if (len < 0 || len > (*env)->GetArrayLength(env, msg) || ret > (*env)->GetArrayLength(env, out)
        || get_num(env, x, p) || get_num(env, y, p + 32))
        return -1;
    m = malloc(len + 1);
    c = malloc(ret);
    (*env)->GetByteArrayRegion(env, msg, 0, len, (jbyte *)m);
    g = EC_GROUP_new_by_curve_name(NID_sm2);
    k = BN_new();
    c[0] = (unsigned char)typept;
    do {
        if (!BN_priv_rand_range(k, EC_GROUP_get0_order(g)) || mul(g, k, NULL, c + 1) || mul(g, k, p, kxy)) {
            ret = -2;
            break;
        }
        memcpy(c + 97, m, len);
    } while (mask(kxy, c + 97, len));
    if (ret > 0) {
        check_value(kxy, m, len, c + 65);
        (*env)->SetByteArrayRegion(env, out, 0, ret, (jbyte *)c);
    }
    BN_free(k);
    EC_GROUP_free(g);
    free(m);
    free(c);
    return ret;
}

/* Returns the plaintext length, <= 0 on failure. */
JNIEXPORT jint JNICALL Java_com_quadarix_algorithm_SM2_decrypt(JNIEnv *env, jclass cls, jintArray priv, jint len, jbyteArray input, jbyteArray out)
{
    unsigned char xy[64], u[32], *c;
    EC_GROUP *g;
    BIGNUM *d;
    int ret = len - 97;

    if (ret < 0 || len > (*env)->GetArrayLength(env, input) || ret > (*env)->GetArrayLength(env, out))
        return -1;
    c = malloc(len);
    (*env)->GetByteArrayRegion(env, input, 0, len, (jbyte *)c);
    g = EC_GROUP_new_by_curve_name(NID_sm2);
    d = private_key(env, priv, g);
    if (d == NULL || mul(g, d, c + 1, xy) || mask(xy, c + 97, ret)) {
        ret = -2;
    } else {
        check_value(xy, c + 97, ret, u);
        if (memcmp(u, c + 65, 32))
            ret = -3;
        else
            (*env)->SetByteArrayRegion(env, out, 0, ret, (jbyte *)(c + 97));
    }
    BN_free(d);
    EC_GROUP_free(g);
    free(c);
    return ret;
}
