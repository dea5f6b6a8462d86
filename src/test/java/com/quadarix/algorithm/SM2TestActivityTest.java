/*
 * Builds the SM2 test screen under Robolectric and checks what it printed. System.out is swapped
 * for a UTF-8 buffer and restored in finally, so a failing setup cannot leave the console
 * redirected. The output must contain the Chinese line with the decrypted text and true, and the
 * MD5 of hello world.
 */
package com.quadarix.algorithm;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SM2TestActivityTest {

    @Test
    public void screenPrintsTheSm2RoundTripAndDigests() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            Robolectric.buildActivity(SM2TestActivity.class).setup();
        } finally {
            System.setOut(console);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        assertTrue(text, text.contains("解密结果：hello world  与加密结果对比：true"));
        assertTrue(text, text.contains("md5_hash:5eb63bbbe01eeed093cb22bb8f5acdc3"));
    }
}
