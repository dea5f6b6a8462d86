/* AES, DES, TripleDES and SM4 in ECB mode without padding; the output is as long as the input.
 * Each returns 0 on success, non-zero when the key or data length does not fit. */
#define OPENSSL_SUPPRESS_DEPRECATED
#include <jni.h>
#include <stdlib.h>
#include <openssl/des.h>
#include <openssl/evp.h>

enum { ALG_AES, ALG_DES, ALG_TDES, ALG_SM4 };

static int run(int alg, int enc, const unsigned char *key, int klen, const unsigned char *in, unsigned char *out, int n)
{
    const EVP_CIPHER *cipher = NULL;
    EVP_CIPHER_CTX *ctx;
    int i, len, ok;

    if (alg == ALG_DES || alg == ALG_TDES) {
        DES_key_schedule ks[3];
        if (n % 8 || (alg == ALG_DES ? klen != 8 : klen != 16 && klen != 24))
            return 1;
        for (i = 0; i < 3; i++)
            DES_set_key_unchecked((const_DES_cblock *)(key + 8 * i % klen), &ks[i]);
        for (i = 0; i < n; i += 8) {
            if (alg == ALG_DES)
                DES_ecb_encrypt((const_DES_cblock *)(in + i), (DES_cblock *)(out + i), &ks[0], enc);
            else
                DES_ecb3_encrypt((const_DES_cblock *)(in + i), (DES_cblock *)(out + i), &ks[0], &ks[1], &ks[2], enc);
        }
        return 0;
    }
    if (alg == ALG_SM4 && klen == 16)
        cipher = EVP_sm4_ecb();
    else if (alg == ALG_AES)
        cipher = klen == 16 ? EVP_aes_128_ecb() : klen == 24 ? EVP_aes_192_ecb() : klen == 32 ? EVP_aes_256_ecb() : NULL;
    if (cipher == NULL || n % 16)
        return 1;
    ctx = EVP_CIPHER_CTX_new();
    ok = EVP_CipherInit_ex(ctx, cipher, NULL, key, NULL, enc) && EVP_CIPHER_CTX_set_padding(ctx, 0)
         && EVP_CipherUpdate(ctx, out, &len, in, n) && EVP_CipherFinal_ex(ctx, out + len, &len);
    EVP_CIPHER_CTX_free(ctx);
    return !ok;
}

static jint crypt(JNIEnv *env, int alg, int enc, jbyteArray input, jbyteArray key, jbyteArray output)
{
    jsize n = (*env)->GetArrayLength(env, input), klen = (*env)->GetArrayLength(env, key);
    unsigned char *in, *k, *out;
    int ret;

    if ((*env)->GetArrayLength(env, output) < n)
        return 1;
    in = malloc(n + 1);
    out = malloc(n + 16);
    k = malloc(klen + 1);
    (*env)->GetByteArrayRegion(env, input, 0, n, (jbyte *)in);
    (*env)->GetByteArrayRegion(env, key, 0, klen, (jbyte *)k);
    ret = run(alg, enc, k, klen, in, out, n);
    if (ret == 0)
        (*env)->SetByteArrayRegion(env, output, 0, n, (jbyte *)out);
    free(in);
    free(out);
    free(k);
    return ret;
}

#define CIPHER(NAME, ALG) \
JNIEXPORT jint JNICALL Java_com_quadarix_algorithm_##NAME##_encrypt(JNIEnv *env, jclass cls, jbyteArray in, jbyteArray key, jbyteArray out) \
{ \
    return crypt(env, ALG, 1, in, key, out); \
} \
JNIEXPORT jint JNICALL Java_com_quadarix_algorithm_##NAME##_decrypt(JNIEnv *env, jclass cls, jbyteArray in, jbyteArray key, jbyteArray out) \
{ \
    return crypt(env, ALG, 0, in, key, out); \
}

CIPHER(AES, ALG_AES)
CIPHER(DES, ALG_DES)
CIPHER(TripleDES, ALG_TDES)
CIPHER(SM4, ALG_SM4)
