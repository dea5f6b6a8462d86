/*
 * Computes a 32-byte digest, either in one native hash call or through init, update and finish on
 * the instance's own 232-byte state buffer. In the second path, finish reads whatever state the
 * earlier calls left. Unlike the other hashers, it returns raw bytes rather than a String.
 */
package com.quadarix.algorithm;

public class SM3 {
	private byte[] context = new byte[232];

	public native static int hash(byte[] in, byte[] out);

	private native static int init(byte[] context);

	private native static int update(byte[] context, byte[] in);

	private native static int finish(byte[] ctx, byte[] out);

	static {
		System.loadLibrary("itep-algorithm");
	}

	public SM3() {
	}
	
	public int init() {
		return init(context);
	}

	public int update(byte[] in) {
		return update(context, in);
	}

	public int update(String in){
		return update(context, in.getBytes());
	}
	
	public byte[] finish() {
		byte[] ret = new byte[32];
		finish(context, ret);
		return ret;
	}
	
	public static byte[] hash(byte[] in){
		byte[] ret = new byte[32];
		hash(in, ret);
		return ret;
	}
	
	public static byte[] hash(String in){
		return hash(in.getBytes());
	}
}
