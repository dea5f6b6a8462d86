/*
 * Wraps native Base64 routines. Each public method sizes a zero-filled output buffer from the
 * input length, calls the private native encode or decode, and checks only the sign of the return
 * value. String results are trimmed, which drops unused trailing zero bytes. On a negative status,
 * decode returns null and the String-returning methods return an empty string.
 */
package com.quadarix.algorithm;

public class Base64 {

    private native static int encode(byte[] input, byte[] output);

    private native static int decode(byte[] input, byte[] output);

    static {
        System.loadLibrary("itep-algorithm");
    }

    public static String encode(byte[] input) {
        int inLength = input.length;
        // For 11 input bytes, 11 % 3 is 2, so outLength is 3*4+1 = 13 and the buffer is 16 bytes,
        // exactly the 16 encoded characters.
        int outLength = (inLength % 3 == 0) ? (inLength / 3) * 4
                : ((inLength / 3) * 4 + 1);
        byte[] outbyte = new byte[outLength + 3];
        int ret = encode(input, outbyte);
        if (ret < 0) {
            return "";
        }

        return (new String(outbyte)).trim();
    }

    public static byte[] decode(String input) {
        int inLength = input.length();
        // A 44-character input gives (44/4)*3 = 33, so a 37-byte buffer is returned untrimmed
        // whatever the decoded length.
        int outLength = (inLength % 4 == 0) ? (inLength / 4) * 3
                : ((inLength / 4) * 3 + 1);
        byte[] outbyte = new byte[outLength + 4];
        int ret = decode(input.getBytes(), outbyte);
        System.out.println("ret:" + ret);
        if (ret < 0) {
            return null;
        }

        return outbyte;
    }

    public static String encode(String str) {
        // size the output from the encoded bytes, not the character count
        byte[] input = str.getBytes();
        int inLength = input.length;
        int outLength = (inLength % 3 == 0) ? (inLength / 3) * 4
                : ((inLength / 3) * 4 + 1);
        byte[] outbyte = new byte[outLength + 3];
        int ret = encode(input, outbyte);
        if (ret < 0) {
            return "";
        }
        return new String(outbyte).trim();
    }

    public static String decodeToString(String str) {
        int inLength = str.length();
        int outlen = (inLength % 4 == 0) ? (inLength / 4) * 3
                : (((inLength / 4) * 3) + 1 + 4);
        byte[] outbyte = new byte[outlen];
        int ret = decode(str.getBytes(), outbyte);
        if (ret < 0) {
            // An empty string here cannot be told apart from a successful decode of empty data.
            return "";
        }

        return (new String(outbyte)).trim();
    }
}
