/*
 * Builds a QR code and a one-dimensional barcode, then reads each bitmap back with the ZXing
 * reader to confirm it encodes the input text. It also checks that content the ZXing writer
 * refuses comes back as null instead of throwing.
 */
package com.quadarix.device.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateBarCodeTest {

    /** Reads the code back, transparent pixels taken as blank paper. */
    private static String decode(Bitmap bmp) throws Exception {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // Pixels with zero alpha would read as black to the luminance source, so they are
            // turned opaque white before decoding.
            if (pixels[i] >>> 24 == 0) {
                pixels[i] = 0xFFFFFFFF;
            }
        }
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void codesDecodeToTheirContent() throws Exception {
        CreateBarCode creator = new CreateBarCode();
        assertEquals("https://example.com/r/42", decode(creator.createQRCode("https://example.com/r/42", 200, 200)));
        Bitmap barcode = creator.createBarCode(8, "RECEIPT-42", 300, 80, 2);
        // The returned barcode is 24 rows taller than the 80 requested, and it still decodes.
        assertEquals(80 + 24, barcode.getHeight());
        assertEquals("RECEIPT-42", decode(barcode));
    }

    @Test
    public void contentTheWriterRejectsGivesNull() {
        CreateBarCode creator = new CreateBarCode();
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 8000; i++) {
            tooLong.append('x');
        }
        assertNull(creator.createQRCode(tooLong.toString(), 200, 200));
        // Non-ASCII content is refused, and so is format 0 with "abc"; both give null.
        assertNull(creator.createBarCode("caf\u00e9", 300, 80));
        assertNull(creator.createBarCode(0, "abc", 300, 80, 0));
    }
}
