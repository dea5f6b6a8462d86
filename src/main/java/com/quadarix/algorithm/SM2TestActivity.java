/*
 * Android activity that, on creation, shows a fixed label and runs a console check of the native
 * algorithms. It does an SM2 encrypt/decrypt round trip with the byte key below, runs SM3 and the
 * MD5/SHA hashers both one-shot and incrementally, then Base64-encodes a string and the key.
 * Results go to standard output. Only the SM2 part sits in a try, whose exceptions go to the crash
 * handler.
 */
package com.quadarix.algorithm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quadarix.device.log.CrashHandler;

public class SM2TestActivity extends Activity {

	private CrashHandler crashHandler = CrashHandler.getInstance();
	
	private static String tag = "SM2TestActivity";

	// placeholder test key, replace with a real 32-byte SM2 private key
	byte[] privateKey = {(byte) 0x01,(byte) 0x02,(byte) 0x03,(byte) 0x04,(byte) 0x05,(byte) 0x06,(byte) 0x07,(byte) 0x08,
			(byte) 0x09,(byte) 0x0A,(byte) 0x0B,(byte) 0x0C,(byte) 0x0D,(byte) 0x0E,(byte) 0x0F,(byte) 0x10,
			(byte) 0x11,(byte) 0x12,(byte) 0x13,(byte) 0x14,(byte) 0x15,(byte) 0x16,(byte) 0x17,(byte) 0x18,
			(byte) 0x19,(byte) 0x1A,(byte) 0x1B,(byte) 0x1C,(byte) 0x1D,(byte) 0x1E,(byte) 0x1F,(byte) 0x20};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		crashHandler.init();
		TextView tv = new TextView(this);
		tv.setText("SM2Test");
		setContentView(tv);
		SM2 sm2 = new SM2();
		
		/**
		 * sm2 加密 与 解密操作
		 */
		try {
			
			String userInfo = "hello world";
			byte[] userInfoBytes = userInfo.getBytes();
			byte[] decryBytes = null;
			
			sm2.setPrivateKey(privateKey);
			// Counts characters, which for this ASCII text equals the 11 bytes encrypted.
			int sourceLength = userInfo.length();
			// Inside SM2.encrypt, these four bytes become typept 0x01020304.
			byte[] encryData = sm2.encrypt(new byte[]{1,2,3,4},userInfoBytes);
			System.out.println("加密数据长度：" + sourceLength + "\n加密后的长度" + encryData.length);
			
			// Setting the same key again rederives the same public point; decrypt reads only the
			// stored private key.
			sm2.setPrivateKey(privateKey);
			decryBytes = sm2.decrypt(encryData);
			String decryData = new String(decryBytes);
			System.out.println("解密结果：" + decryData + "  与加密结果对比：" + userInfo.equals(decryData));
			
		} catch (Exception e) {
			crashHandler.logShowSwitch("e", tag+"--"+e.getLocalizedMessage());
		}
		
		
		/**
		 * sm3 哈希计算
		 */
		byte[] sm3hash = SM3.hash("hello world");
		printBytes("sm3_hash",sm3hash);

		SM3 sm3 = new SM3();
		System.out.println("sm3_init:" + sm3.init());
		System.out.println("sm3_update:" + sm3.update("hello world".getBytes()));
		printBytes("sm3",sm3.finish());

		// Each hasher below prints its init and update status codes, then the incremental digest,
		// then the one-shot digest of the same text for comparison.
		MD5 md5 = new MD5();
		System.out.println("md5_init:" + md5.init());
		System.out.println("md5_update:" + md5.update("hello world".getBytes()));
		System.out.println("md5_finish:" + md5.finish());
		System.out.println("md5_hash:" + MD5.hash("hello world"));

		SHA1 sha1 = new SHA1();
		System.out.println("sha1_init:" + sha1.init());
		System.out.println("sha1_update:" + sha1.update("hello world".getBytes()));
		System.out.println("sha1_finish:" + sha1.finish());
		System.out.println("sha1_hash:" + SHA1.hash("hello world"));
		
		SHA256 sha256 = new SHA256();
		System.out.println("sha256_init:" + sha256.init());
		System.out.println("sha256_update:" + sha256.update("hello world".getBytes()));
		System.out.println("sha256_finish:" + sha256.finish());
		System.out.println("sha256_hash:" + SHA256.hash("hello world"));

		SHA512 sha512 = new SHA512();
		System.out.println("sha512_init:" + sha512.init());
		System.out.println("sha512_update:" + sha512.update("hello world".getBytes()));
		System.out.println("sha512_finish:" + sha512.finish());
		System.out.println("sha512_hash:" + SHA512.hash("hello world"));

		/**
		 * base64
		 */
		String base64_str = Base64.encode("hello world");
		System.out.println("base64:" + base64_str);
		System.out.println("base64:" + Base64.decodeToString(base64_str));
		
		String base64_str2 = Base64.encode(privateKey);
		System.out.println("base64:" + base64_str2);
		// The 44-character encoding of the 32-byte key yields a 37-byte buffer, so base64_src
		// prints five more bytes than the key.
		byte[] base64_src = Base64.decode(base64_str2);
		printBytes("base64_src",privateKey);
		if (base64_src != null) {
			printBytes("base64_src",base64_src);
		}

	}
	
	/**
	 * Prints each byte as two uppercase hex digits; Formatter adds 256 to a negative Byte for %X,
	 * so -1 prints FF.
	 */
	private void printBytes(String tag,byte[] keylist) {
		System.out.println(tag + ":");
		for (int i = 0; i < keylist.length; i++) {
			System.out.print(String.format("%02X ", keylist[i]));
		}
		System.out.println("\nend");
	}
}
