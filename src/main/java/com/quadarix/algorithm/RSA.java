/*
 * Only loads the native library on class initialization and declares nothing else.
 */
package com.quadarix.algorithm;

public class RSA {
    static {
        System.loadLibrary("itep-algorithm");
    }
}
