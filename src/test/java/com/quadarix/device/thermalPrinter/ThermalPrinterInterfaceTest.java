/*
 * Drives ThermalPrinterInterface and PrintWithDefaultFont against a recording printer service and
 * checks the exact arguments each call sends. printStr and feedPaper only queue work after open,
 * and waitForResult flushes the queue in call order, stopping at the first failing print. Text is
 * turned into hex bitmap rows, wrapped at a 384-dot line, and shaped by font size, alignment,
 * bold, strike-through, underline and double width or height. An error callback set with
 * showErrorCode is fed by the print thread that open starts. Argument 0 of each ThermalPrintBmp
 * call is the hex data, and argument 1 is the width sent to the service.
 */
package com.quadarix.device.thermalPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import com.quadarix.device.constants.printer.PrinterConstants;
import com.quadarix.device.manager.IThermalPrinterManager;
import com.quadarix.stubs.StandInService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThermalPrinterInterfaceTest {

    /**
     * Expected hex bitmap for "A" at font size 1, a 12-row glyph sent with width 8, as checked in
     * twelveDotTextIsSentByWaitForResult.
     */
    private static final String A12 = "003078CCCCCCFCCCCCCC0000";
    /**
     * Expected hex bitmap for "A" at font size 2, sent with width 8 and height 16; bold and
     * wrapping tests compare against it.
     */
    private static final String A16 = "0010282828444444447C828282C60000";

    private StandInService service;
    private ThermalPrinterInterface printer;

    @Before
    public void setUp() {
        service = StandInService.register("ItepThermalPrinterService", IThermalPrinterManager.class);
        printer = new ThermalPrinterInterface();
    }

    /** Argument i of every ThermalPrintBmp call, as text. */
    private List<String> sent(int i) {
        List<String> values = new ArrayList<String>();
        for (StandInService.Call call : service.calls("ThermalPrintBmp")) {
            values.add(String.valueOf(call.args[i]));
        }
        return values;
    }

    @Test
    public void deviceCallsReachTheService() {
        // Answers are used in order: the first status call returns 0x31, and the second throws,
        // which the interface turns into 268435458.
        service.answer("ThermalStatus", 0x31, new RuntimeException("gone"));
        // Called before open, feedPaper returns 8 and never reaches the service; the call list
        // below has no ThermalFeedPaper entry.
        assertEquals(8, printer.feedPaper(10, 100));
        assertEquals(0, printer.open());
        assertEquals(0x31, printer.getStatus(1));
        assertEquals(268435458, printer.getStatus(1));
        printer.findBlackLabel(2);
        printer.setDensity(3, 4);
        assertEquals(0, printer.close());
        // forcesClose sends the same ThermalClose call as close does.
        assertEquals(0, printer.forcesClose());
        assertEquals("[ThermalOpen[0], ThermalStatus[1], ThermalStatus[1], ThermalFindBlackLabel[2], "
                + "ThermalSetDensity[3, 4], ThermalClose[], ThermalClose[]]", service.calls().toString());
    }

    @Test
    public void twelveDotTextIsSentByWaitForResult() throws Exception {
        printer.open();
        printer.setFontSize(1);
        assertEquals(0, printer.printStr("A", false, false, 100));
        // Nothing is sent at printStr time; the bitmap stays queued until waitForResult drains it.
        assertTrue(service.calls("ThermalPrintBmp").isEmpty());
        assertEquals(0, printer.waitForResult());
        assertEquals("[ThermalPrintBmp[" + A12 + ", 8, 12, 0, 4, 100]]", service.calls("ThermalPrintBmp").toString());
    }

    @Test
    public void sixteenAndTwentyFourDotTextGoThroughFontUtil() throws Exception {
        printer.open();
        // Centring puts the offset at (384 - width) / 2: for the 8-wide 16-dot "A" that is 188,
        // and for the 16-wide 24-dot "A" it is 184.
        printer.setFontAlignment("center");
        printer.printStr("A", false, false, 100);
        // After open, feedPaper is queued rather than sent at once, so it lands between the two
        // prints in the call list.
        printer.feedPaper(30, 100);
        printer.setFontSize(3);
        printer.printStr("A", false, false, 100);
        assertEquals(0, printer.waitForResult());
        assertEquals("[ThermalOpen[0], ThermalPrintBmp[" + A16 + ", 8, 16, 188, 4, 100], ThermalFeedPaper[30, 100], "
                + "ThermalPrintBmp[000000000600060006000B000B000B00098011801180118020C020C03FC020C04060406040604060"
                + "E0F0000000000000, 16, 24, 184, 4, 100]]", service.calls().toString());
    }

    @Test
    public void strikeThroughMarksTheMiddleRowAndUnderlineTheLast() throws Exception {
        printer.open();
        for (int size = 1; size <= 2; size++) {
            printer.setFontSize(size);
            printer.printStr(" ", true, false, 100);
            printer.printStr(" ", false, true, 100);
        }
        printer.waitForResult();
        // Expected order is strike-through, then underline, first for the 12-row size and then for
        // the 16-row size; each string has one hex byte per row, so it is 24 or 32 digits long.
        assertEquals("[000000000000FC0000000000, 0000000000000000000000FC, 0000000000000000FF00000000000000, "
                + "000000000000000000000000000000FF]", sent(0).toString());
    }

    @Test
    public void wrappingKeepsEveryGlyph() throws Exception {
        String h63 = "H".repeat(63);
        printer.open();
        printer.setFontSize(1);
        // 64 H fill exactly 384 dots, so the 65th H wraps into its own 8-wide bitmap, giving 384
        // and 8.
        printer.printStr(h63 + "HH", false, false, 100);
        // The two wide glyphs do not fit after 63 H, so both move to the next row and are sent as
        // one 24-wide bitmap; no glyph is dropped at the break.
        printer.printStr(h63 + "\u4e2d\u4e2d", false, false, 100);
        printer.printStr(h63, false, false, 100);
        printer.setFontSize(2);
        // At font size 2, 48 H fill the row and the 49th wraps alone, giving 384 and 8.
        printer.printStr("H".repeat(49), false, false, 100);
        printer.setFontSize(1);
        // Stretching one H 65 times across is not clipped to the line: it is sent 392 wide.
        printer.setDoubleWH(65, 1);
        printer.printStr("H", false, false, 100);
        printer.waitForResult();
        assertEquals("[384, 8, 384, 24, 384, 384, 8, 392]", sent(1).toString());
        // The lone 63-H line must match the 63-H row split off before the wide glyphs, which shows
        // that wrapping does not change row content.
        assertEquals(sent(0).get(4), sent(0).get(2));
    }

    @Test
    public void theDefaultFontClassWrapsAndKeepsItsTableToo() throws Exception {
        // PrintWithDefaultFont calls the service directly, with no open or waitForResult, yet it
        // applies the same 384-dot wrapping.
        PrintWithDefaultFont fonts = new PrintWithDefaultFont();
        fonts.setFontSize(1);
        fonts.setBoldAndSkew(true, false);
        fonts.printWithDefaultFont("A", false, false, 100);
        fonts.setBoldAndSkew(false, false);
        fonts.printWithDefaultFont("A", false, false, 100);
        fonts.printWithDefaultFont("H".repeat(65), false, false, 100);
        fonts.printWithDefaultFont("H".repeat(128), false, false, 100);
        fonts.printWithDefaultFont("H".repeat(63) + "\u4e2d\u4e2d", false, false, 100);
        fonts.setDoubleWH(65, 1);
        fonts.printWithDefaultFont("H", false, false, 100);
        // The second print, with bold switched off again, must match plain A12, so bold does not
        // carry over.
        assertEquals(A12, sent(0).get(1));
        // Widths trace as: bold A 8, plain A 8, 65 H as 384 plus 8, 128 H as 384 twice, 63 H plus
        // two wide glyphs as 384 plus 24, and the stretched H as 392.
        assertEquals("[8, 8, 384, 8, 384, 384, 384, 24, 392]", sent(1).toString());
    }

    @Test
    public void feedSensitivitySettingsNameTheFeedItem() {
        for (byte[] cmd : new byte[][] {PrinterConstants.FEED_S0, PrinterConstants.FEED_S1, PrinterConstants.FEED_S2,
                PrinterConstants.FEED_S3, PrinterConstants.FEED_S4, PrinterConstants.FEED_S5, PrinterConstants.FEED_S6,
                PrinterConstants.FEED_S7}) {
            // Every feed-sensitivity command must carry the same byte at index 10 as
            // PRINT_feed_sens.
            assertEquals(PrinterConstants.PRINT_feed_sens[10], cmd[10]);
        }
    }

    @Test
    public void boldDoesNotLeakIntoLaterPrints() throws Exception {
        printer.open();
        for (int size = 1; size <= 2; size++) {
            printer.setFontSize(size);
            printer.setBoldAndSkew(true, false);
            printer.printStr("A", false, false, 100);
            printer.printStr("A", false, false, 100);
            printer.setBoldAndSkew(false, false);
            printer.printStr("A", false, false, 100);
        }
        printer.waitForResult();
        // Both bold prints in a row stay bold, and the plain print that follows equals A12 or A16,
        // for each of the two sizes.
        assertEquals("[00387CECECECFCECECEC0000, 00387CECECECFCECECEC0000, " + A12 + ", "
                + "00183C3C3C666666667EC3C3C3E70000, 00183C3C3C666666667EC3C3C3E70000, " + A16 + "]", sent(0).toString());
    }

    @Test
    public void aFailingPrintStopsAndClearsTheQueue() throws Exception {
        // Every print is answered with this error code, so the first queued print fails.
        service.answer("ThermalPrintBmp", 0x10000004);
        printer.open();
        printer.printStr("A", false, false, 100);
        printer.feedPaper(30, 100);
        printer.printStr("B", false, false, 100);
        assertEquals(0x10000004, printer.waitForResult());
        // The failure is reported once; the queue was cleared, so the next wait finds nothing and
        // returns 0, and the queued feed and second print are never sent.
        assertEquals(0, printer.waitForResult());
        assertEquals(1, service.calls("ThermalPrintBmp").size());
        assertTrue(service.calls("ThermalFeedPaper").isEmpty());
    }

    @Test
    public void escCommandsGoToTheServiceAsHex() {
        service.answer("ThermalGetESCPrintResult", 5);
        // The ESC bytes reach the service as the upper-case hex string 1B400A.
        assertEquals(0, printer.ESCTransform(new byte[] {0x1B, 0x40, 0x0A}));
        assertEquals(0, printer.startPrinting());
        assertEquals(0, printer.clearPrintPool());
        assertEquals(5, printer.getESCPrintResult(2));
        assertEquals("[ThermalESCTransform[1B400A], ThermalStartPrinting[], ThermalClearPrintPool[], "
                + "ThermalGetESCPrintResult[2]]", service.calls().toString());
    }

    @Test
    public void aPrinterErrorReachesTheCallback() throws Exception {
        service.answer("ThermalPrintBmp", 0x10000004);
        CountDownLatch called = new CountDownLatch(1);
        AtomicInteger code = new AtomicInteger();
        printer.open();
        printer.showErrorCode(errorCode -> {
            code.set(errorCode);
            called.countDown();
        });
        printer.printStr("A", false, false, 100);
        // The error comes back on the print thread, not on the caller's, so the test waits up to
        // 10 s for the callback.
        assertTrue(called.await(10, TimeUnit.SECONDS));
        assertEquals(0x10000004, code.get());
        assertEquals(0, printer.close());
    }

    @Test
    public void aCallbackSetBeforeOpenStartsThePrintThreadOnEachOpen() throws Exception {
        service.answer("ThermalPrintBmp", 0xE1);
        Semaphore fired = new Semaphore(0);
        printer.showErrorCode(errorCode -> fired.release());
        assertEquals(0, printer.open());
        printer.printStr("one", false, false, 100);
        assertTrue(fired.tryAcquire(10, TimeUnit.SECONDS));
        assertEquals(0, printer.close());
        // Both open and open(1) must restart the print thread for the callback set before the
        // first open; otherwise the second error would never fire.
        assertEquals(0, printer.open(1));
        printer.printStr("two", false, false, 100);
        assertTrue(fired.tryAcquire(10, TimeUnit.SECONDS));
        assertEquals(0, printer.close());
    }

    @Test
    public void vectorTextIsRenderedInChunksOfItsFullHeight() throws Exception {
        printer.setTypeface(Typeface.DEFAULT);
        printer.open();
        printer.printStr("A\nB", false, false, 100);
        // Height is stretched 125 times, which turns one 20-dot line into one 3000-line bitmap.
        printer.setDoubleWH(1, 125);
        printer.printStr("A\n", false, false, 100);
        assertEquals(0, printer.waitForResult());
        List<StandInService.Call> calls = service.calls("ThermalPrintBmp");
        // Two lines of 20 dots (16-dot font, line space 4) plus a fifth of a line; then one such
        // line stretched 125 times, exactly one chunk of 150 lines.
        assertEquals("[384, 44, 0, 0, 100]", List.of(calls.get(0).args).subList(1, 6).toString());
        assertEquals("[384, 3000, 0, 0, 100]", List.of(calls.get(1).args).subList(1, 6).toString());
        // The rendered bitmap must contain at least one non-zero hex digit, meaning the typeface
        // actually drew something.
        assertTrue(((String) calls.get(0).args[0]).matches(".*[1-9A-F].*"));
    }

    @Test
    public void bitmapsArePaddedBlankToWholeBytes() throws Exception {
        Bitmap bmp = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        bmp.setPixel(0, 0, Color.BLACK);
        bmp.setPixel(3, 1, Color.BLACK);
        // The 4-wide bitmap is padded to 8 dots per row: row 0 has only pixel 0 set, giving 0x80,
        // and row 1 has pixel 3 set, giving 0x10, hence 8010.
        assertEquals(0, printer.printBmp(bmp, 8, 2, 100));
        assertEquals(0, printer.printSignBmp(bmp, 8, 2, 100));
        // Raw bytes from bitmapPrint are sent as given, with 0 and 0 in the two positions where
        // the bitmap calls repeat the width and height.
        assertEquals(0, printer.bitmapPrint(new byte[] {(byte) 0x81}, 8, 1, 100));
        assertEquals("[ThermalPrintBmp[8010, 8, 2, 8, 2, 100], ThermalPrintBmp[8010, 8, 2, 8, 2, 100], "
                + "ThermalPrintBmp[81, 8, 1, 0, 0, 100]]", service.calls().toString());
    }
}
