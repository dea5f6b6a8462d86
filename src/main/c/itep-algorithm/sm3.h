/* SM3 hash (GB/T 32905-2016), streaming; its state is copied whole into the Java context array. */
#ifndef ITEP_SM3_H
#define ITEP_SM3_H

#include <stddef.h>
#include <stdint.h>

typedef struct {
    uint32_t v[8];
    uint64_t count;
    uint8_t buf[64];
} SM3_STATE;

int sm3_init(SM3_STATE *c);
int sm3_update(SM3_STATE *c, const void *data, size_t len);
int sm3_final(unsigned char *md, SM3_STATE *c);

#endif
