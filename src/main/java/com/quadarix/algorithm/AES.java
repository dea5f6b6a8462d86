/*
 * Native encrypt and decrypt on byte arrays; the static block loads their library first.
 */
package com.quadarix.algorithm;

public class AES {
    public native static int encrypt(byte[] text, byte[] key, byte[] out);

    public native static int decrypt(byte[] out, byte[] key, byte[] text);

    static {
        System.loadLibrary("itep-algorithm");
    }
}
