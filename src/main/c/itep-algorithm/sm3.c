#include <string.h>
#include "sm3.h"

#define ROTL(x, n) (((x) << (n)) | ((x) >> ((32 - (n)) & 31)))
#define P0(x) ((x) ^ ROTL((x), 9) ^ ROTL((x), 17))
#define P1(x) ((x) ^ ROTL((x), 15) ^ ROTL((x), 23))

static void compress(uint32_t v[8], const uint8_t *p)
{
    uint32_t w[68], a = v[0], b = v[1], c = v[2], d = v[3], e = v[4], f = v[5], g = v[6], h = v[7];
    int j;

    for (j = 0; j < 16; j++)
        w[j] = (uint32_t)p[4 * j] << 24 | (uint32_t)p[4 * j + 1] << 16 | (uint32_t)p[4 * j + 2] << 8 | p[4 * j + 3];
    for (; j < 68; j++)
        w[j] = P1(w[j - 16] ^ w[j - 9] ^ ROTL(w[j - 3], 15)) ^ ROTL(w[j - 13], 7) ^ w[j - 6];
    for (j = 0; j < 64; j++) {
        uint32_t t = j < 16 ? 0x79cc4519 : 0x7a879d8a;
        uint32_t ss1 = ROTL(ROTL(a, 12) + e + ROTL(t, j % 32), 7);
        uint32_t ss2 = ss1 ^ ROTL(a, 12);
        uint32_t ff = j < 16 ? a ^ b ^ c : (a & b) | (a & c) | (b & c);
        uint32_t gg = j < 16 ? e ^ f ^ g : (e & f) | (~e & g);
        uint32_t tt1 = ff + d + ss2 + (w[j] ^ w[j + 4]);
        uint32_t tt2 = gg + h + ss1 + w[j];
        d = c; c = ROTL(b, 9); b = a; a = tt1;
        h = g; g = ROTL(f, 19); f = e; e = P0(tt2);
    }
    v[0] ^= a; v[1] ^= b; v[2] ^= c; v[3] ^= d; v[4] ^= e; v[5] ^= f; v[6] ^= g; v[7] ^= h;
}

int sm3_init(SM3_STATE *c)
{
    static const uint32_t iv[8] = {0x7380166f, 0x4914b2b9, 0x172442d7, 0xda8a0600,
                                   0xa96f30bc, 0x163138aa, 0xe38dee4d, 0xb0fb0e4e};
    memcpy(c->v, iv, sizeof iv);
    c->count = 0;
    return 1;
}

int sm3_update(SM3_STATE *c, const void *data, size_t len)
{
    const uint8_t *p = data;
    size_t used = c->count % 64;

    c->count += len;
    while (len > 0) {
        size_t n = 64 - used < len ? 64 - used : len;
        memcpy(c->buf + used, p, n);
        used += n; p += n; len -= n;
        if (used == 64) {
            compress(c->v, c->buf);
            used = 0;
        }
    }
    return 1;
}

int sm3_final(unsigned char *md, SM3_STATE *c)
{
    uint64_t bits = c->count * 8;
    uint8_t pad[72] = {0x80};
    size_t padlen = (c->count % 64 < 56 ? 56 : 120) - c->count % 64;
    int i;

    for (i = 0; i < 8; i++)
        pad[padlen + i] = (uint8_t)(bits >> (56 - 8 * i));
    sm3_update(c, pad, padlen + 8);
    for (i = 0; i < 32; i++)
        md[i] = (uint8_t)(c->v[i / 4] >> (24 - 8 * (i % 4)));
    return 1;
}
