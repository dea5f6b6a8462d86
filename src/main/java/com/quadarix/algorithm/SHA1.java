/*
 * Computes a digest by passing a 136-byte state buffer through native init, update and finish
 * calls. The static hash runs all three on a fresh buffer. An instance reuses its own buffer
 * across calls, so finish sees every update since the last init. The 41-byte output is returned as
 * a trimmed String.
 */
package com.quadarix.algorithm;

public class SHA1 {

    private byte[] context = new byte[136];

    public SHA1() {
    }


    private native static int init(byte[] context);

    private native static int update(byte[] context, byte[] in);

    private native static int finish(byte[] ctx, byte[] out);


    public static String hash(byte[] bytes) {
        byte[] ctx = new byte[136];
        init(ctx);
        update(ctx, bytes);
        byte[] out = new byte[41];
        finish(ctx, out);

        return (new String(out)).trim();
    }


    public static String hash(String str) {
        return hash(str.getBytes());
    }


    public int init() {
        return init(context);
    }


    public int update(byte[] text) {
        return update(context, text);
    }


    public int update(String str) {
        return update(context, str.getBytes());
    }


    public String finish() {
        byte[] out = new byte[41];
        finish(context, out);

        return (new String(out)).trim();
    }


    static {
        System.loadLibrary("itep-algorithm");
    }


}
