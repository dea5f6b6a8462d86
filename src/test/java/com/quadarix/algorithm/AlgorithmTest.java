/*
 * Unit tests for the algorithm classes. They check the digests against known outputs, streaming
 * against one-shot hashing, Base64, four block ciphers against fixed vectors in both directions,
 * and SM2 key derivation and encryption. Expected values are upper-case where the output goes
 * through HexDump and lower-case where the hash methods return their own text.
 */
package com.quadarix.algorithm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.quadarix.device.util.HexDump;

import org.junit.Test;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class AlgorithmTest {

    @Test
    public void digestsMatchKnownValuesAndStreamingEqualsOneShot() {
        assertEquals("5eb63bbbe01eeed093cb22bb8f5acdc3", MD5.hash("hello world"));
        assertEquals("2aae6c35c94fcfb415dbe95f408b9ce91ee846ed", SHA1.hash("hello world"));
        assertEquals("b94d27b9934d3e08a52e52d7da7dabfac484efe37a5380ee9088f7ace2efcde9",
                SHA256.hash("hello world"));
        assertEquals("309ecc489c12d6eb4cc40f50c902f2b4d0ed77ee511a7c7a9bcd3ca86d4cd86f"
                + "989dd35bc5ff499670da34255b45b0cfd830e81f605dcf7dc5542e93ae9cd76f", SHA512.hash("hello world"));

        // 150 bytes is more than two 64-byte blocks and more than one 128-byte SHA-512 block, so
        // the second update starts partway through a block for every digest.
        String first = "x".repeat(150);
        MD5 md5 = new MD5();
        SHA1 sha1 = new SHA1();
        SHA256 sha256 = new SHA256();
        SHA512 sha512 = new SHA512();
        // All four return codes are checked in one assertion through their sum.
        assertEquals(0, md5.init() + sha1.init() + sha256.init() + sha512.init());
        for (String part : new String[] {first, "hello world"}) {
            assertEquals(0, md5.update(part) + sha1.update(part) + sha256.update(part) + sha512.update(part));
        }
        assertEquals(MD5.hash(first + "hello world"), md5.finish());
        assertEquals(SHA1.hash(first + "hello world"), sha1.finish());
        assertEquals(SHA256.hash(first + "hello world"), sha256.finish());
        assertEquals(SHA512.hash(first + "hello world"), sha512.finish());
    }

    @Test
    public void sm3OneShotAndStreamingMatchTheStandardVectors() {
        assertEquals("66C7F0F462EEEDD9D1F2D46BDC10E4E24167C4875CF2F7A2297DA02B8F4BA8E0",
                HexDump.toHexString(SM3.hash("abc")));
        SM3 sm3 = new SM3();
        sm3.init();
        sm3.update("abc");
        // Together with "abc" this is the 64-byte second standard message, split so the second
        // update starts three bytes into a block.
        sm3.update("dabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcdabcd".getBytes());
        assertEquals("DEBE9FF92275B8A138604889C18E5A4D6FDB70E5387E5765293DCBA39C0C5732",
                HexDump.toHexString(sm3.finish()));
    }

    @Test
    public void base64RoundTripsAndRejectsBadInput() {
        assertEquals("aGVsbG8gd29ybGQ=", Base64.encode("hello world"));
        assertEquals("hello world", Base64.decodeToString("aGVsbG8gd29ybGQ="));
        byte[] key = new byte[32];
        Arrays.fill(key, (byte) 0xA5);
        byte[] decoded = Base64.decode(Base64.encode(key));
        assertEquals(37, decoded.length);
        assertArrayEquals(Arrays.copyOf(key, 37), decoded);
        // A '*' is not in the Base64 alphabet, so decode returns null rather than throwing.
        assertNull(Base64.decode("aGVs*G8="));
    }

    interface Crypt {
        int run(byte[] in, byte[] key, byte[] out);
    }

    /**
     * Encrypts the plaintext, checks the exact cipher hex, then decrypts and expects the plaintext
     * back; both calls must return 0.
     */
    private static void assertVector(Crypt encrypt, Crypt decrypt, String key, String plain, String cipher) {
        byte[] k = HexDump.hexStringToByteArray(key);
        byte[] p = HexDump.hexStringToByteArray(plain);
        byte[] out = new byte[p.length];
        byte[] back = new byte[p.length];
        assertEquals(0, encrypt.run(p, k, out));
        assertEquals(cipher, HexDump.toHexString(out));
        assertEquals(0, decrypt.run(out, k, back));
        assertArrayEquals(p, back);
    }

    @Test
    public void blockCiphersMatchStandardVectorsAndRejectAWrongKeyLength() {
        assertVector(AES::encrypt, AES::decrypt, "000102030405060708090A0B0C0D0E0F",
                "00112233445566778899AABBCCDDEEFF", "69C4E0D86A7B0430D8CDB78070B4C55A");
        assertVector(SM4::encrypt, SM4::decrypt, "0123456789ABCDEFFEDCBA9876543210",
                "0123456789ABCDEFFEDCBA9876543210", "681EDF34D206965E86B3E94F536E4246");
        assertVector(DES::encrypt, DES::decrypt, "133457799BBCDFF1", "0123456789ABCDEF", "85E813540F0AB405");
        // 24 bytes of text give three DES blocks, so TripleDES runs over several blocks here.
        String fox = HexDump.toHexString("The quick brown fox jump".getBytes());
        assertVector(TripleDES::encrypt, TripleDES::decrypt, "0123456789ABCDEF23456789ABCDEF01456789ABCDEF0123",
                fox, "1CCF23869D09333ECCE21C8112256FE668D5C05DD9B6B900");
        // The same text with a 16-byte key; TripleDES takes both key lengths, each with its own
        // cipher text.
        assertVector(TripleDES::encrypt, TripleDES::decrypt, "0123456789ABCDEF23456789ABCDEF01",
                fox, "04A3AAA7954DF2419077D0909FA91B884CABD61FC58E0CBB");
        // A 15-byte key is refused through a non-zero return code, not an exception.
        assertNotEquals(0, AES.encrypt(new byte[16], new byte[15], new byte[16]));
    }

    private static String hex(int[] words) {
        // Each int is written low byte first, in array order, into 32 bytes; the result matches
        // the expected text only under the word layout that makePubKey fills in.
        ByteBuffer bytes = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asIntBuffer().put(words);
        return HexDump.toHexString(bytes.array());
    }

    @Test
    public void sm2KeyOneGivesTheGeneratorAndEncryptDecryptRoundTrips() throws IOException {
        byte[] one = new byte[32];
        // Scalar one as a 32-byte big-endian number, so the public point must equal the curve
        // generator itself.
        one[31] = 1;
        int[] x = new int[8];
        int[] y = new int[8];
        assertEquals(0, SM2.makePubKey(SM2.byteArrayToIntArray(one), x, y));
        assertEquals("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", hex(x));
        assertEquals("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", hex(y));
        assertThrows(IOException.class, () -> new SM2().setPrivateKey(new byte[32]));

        byte[] key = HexDump.hexStringToByteArray("3945208F7B2144B13F36E38AC6D39F95889393692860B51A42FB81EF4DF7C5B8");
        SM2 sm2 = new SM2();
        sm2.setPrivateKey(key);
        byte[] message = "hello world".getBytes();
        byte[] cipher = sm2.encrypt(new byte[] {1, 2, 3, 4}, message);
        // The cipher text is 97 bytes longer than the message: a 65-byte uncompressed point
        // starting with 04 plus a 32-byte hash.
        assertEquals(97 + message.length, cipher.length);
        assertEquals(4, cipher[0]);
        assertArrayEquals(message, sm2.decrypt(cipher));
        byte[] out = new byte[64];
        // The static decrypt writes into out and returns the message length, 11 for "hello world".
        assertEquals(message.length, SM2.decrypt(key, cipher.length, cipher, out));
        // Flipping one bit past the 65-byte point must make decrypt throw instead of returning
        // altered text.
        cipher[70] ^= 1;
        assertThrows(IOException.class, () -> sm2.decrypt(cipher));
    }
}
