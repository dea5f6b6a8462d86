/*
 * Wraps native SM2 key derivation, encryption and decryption. setPrivateKey stores a key of eight
 * 32-bit words and derives the public point through makePubKey; encrypt then uses that point,
 * while decrypt uses the stored private key. Byte keys become words through byteArrayToIntArray.
 * The instance methods copy the positive native result length out of a 2048-byte buffer, or throw
 * IOException.
 */
package com.quadarix.algorithm;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.util.Arrays;

public class SM2 {
	/**
	 * Stays null until setPrivateKey runs, so encrypt must not be called before it.
	 */
	private SM2PubKeyPoint publicKey;
	private int[] privateKey;
	
	public native static int makePubKey(int[] privateKey, int[] x, int[] y);
	public native static int encrypt(int typept,int[] pubKeyX, int[] pubKeyY, int msgLength, byte[] msg, byte[] out);
	public native static int decrypt(int[] privateKey, int inputLength, byte[] input, byte[] out);
	static {
		System.loadLibrary("itep-algorithm");
	}
	
	public static int encrypt(int typept, byte[] pubKeyX, byte[] pubKeyY, int msgLength, byte[] msg, byte[] out) throws IOException{
		return encrypt(typept,byteArrayToIntArray(pubKeyX), byteArrayToIntArray(pubKeyY), msgLength, msg, out);
	}
	
	public static int decrypt(byte[] privateKey, int inputLength, byte[] input, byte[] out) throws IOException{
		return decrypt(byteArrayToIntArray(privateKey), inputLength, input, out);
	}
	
	/**
	 * Reads only the first 32 bytes: bytes 01 02 03 04 become word 0x04030201, and any longer tail
	 * is ignored.
	 */
	public static int[] byteArrayToIntArray(byte[] array) throws IOException{
		if(array.length < 32){
			throw new IOException("Byte array's length must be euqal or longer than 32.");
		}
		
		// eight little-endian 32-bit words
		int[] _data = new int[8];
		for (int i = 0; i < _data.length; i++) {
			_data[i] = ((array[i * 4 + 3] & 0xFF) << 24) | 
					   ((array[i * 4 + 2] & 0xFF) << 16) | 
					   ((array[i * 4+1] & 0xFF) << 8) | 
					   (array[i * 4] & 0xFF);
		}
		return _data;
	}
	
	public void setPrivateKey(int[] array) throws IOException{
		// The reference is stored before derivation, so it stays set even if computePublicKey
		// throws.
		this.privateKey = array;
		computePublicKey(privateKey);
	}
	
	public void setPrivateKey(byte[] array) throws IOException{
		setPrivateKey(byteArrayToIntArray(array));
	}
	
	private void computePublicKey(int[] array) throws IOException{
		// A fresh point holding two eight-int arrays is created for makePubKey to fill; any
		// nonzero result throws.
		this.publicKey = new SM2PubKeyPoint();
		if(makePubKey(array, publicKey.getX(), publicKey.getY()) != 0){
			throw new IOException("Wrong Private/Public Key!\n");
		}
	}
	
	private void computePublicKey(byte[] array) throws IOException{
		computePublicKey(byteArrayToIntArray(array));
	}
	
	@SuppressLint("NewApi")
	public byte[] encrypt(byte[] sourceBytes,byte[] encryData) throws IOException{
		byte[] out = new byte[2048];
		// The first four bytes of sourceBytes become typept, e.g. {1,2,3,4} gives 0x01020304.
		int ret = encrypt(bytesToInt(sourceBytes),publicKey.getX(), publicKey.getY(), encryData.length, encryData, out);
		// Zero or a negative result throws; a positive one is the output length copied out.
		if(ret >0){
			return Arrays.copyOfRange(out, 0, ret);
		}else{
			throw new IOException("Encrypt Failed .... ret " + ret);
		}
	}
	
	@SuppressLint("NewApi")
	public byte[] decrypt(byte[] encryData) throws IOException{
		byte[] out = new byte[2048];
		int ret = decrypt(privateKey, encryData.length, encryData, out);
		if(ret >0){
			return Arrays.copyOfRange(out, 0, ret);
		}else{
			throw new IOException("Decrypt Failed .... ret " + ret);
		}
	}
	
	// big-endian int from the first four bytes
	private int bytesToInt(byte[] bytes) {  
	      int addr = (bytes[0] & 0xFF) << 24;  
	      addr |= (bytes[1] & 0xFF) << 16;  
	      addr |= (bytes[2] & 0xFF) << 8;  
	      addr |= bytes[3] & 0xFF;  
	      return addr;  
	}  

	/**
	 * An inner, non-static class, so each point needs an enclosing SM2 instance; the array
	 * constructor keeps the given arrays without copying.
	 */
	public class SM2PubKeyPoint {
		private int[] pointX = new int[8];
		private int[] pointY = new int[8];

		public SM2PubKeyPoint(int[] x, int[] y) {
			this.pointX = x;
			this.pointY = y;
			System.out.println(" public x size " + x.length);
		}

		public SM2PubKeyPoint() {
		}

		public int[] getX() {
			return pointX;
		}

		public void setX(int[] pointX) {
			this.pointX = pointX;
		}

		public int[] getY() {
			return pointY;
		}

		public void setY(int[] pointY) {
			this.pointY = pointY;
		}
	}
	
	
}
