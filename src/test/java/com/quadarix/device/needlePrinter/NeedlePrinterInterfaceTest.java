/*
 * Checks that NeedlePrinterInterface forwards each call to the service registered under the
 * printer name, and what arguments each call carries. The calls list recorded by the
 * StandInService is compared as one string, so both the order and the arguments of every call
 * count. Text given to write or needlePrintLF is expected as uppercase hex of its bytes followed
 * by 0D0A. print passes its text unchanged. The helper commands each go out as a single
 * NeedleWrite with a second argument of 5.
 */
package com.quadarix.device.needlePrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadarix.device.constants.printer.PrinterConstants;
import com.quadarix.device.manager.INeedlePrinterManager;
import com.quadarix.stubs.StandInService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NeedlePrinterInterfaceTest {

    private StandInService service;
    private NeedlePrinterInterface printer;

    @Before
    public void setUp() {
        service = StandInService.register("ItepNeedlePrinterService", INeedlePrinterManager.class);
        printer = new NeedlePrinterInterface();
    }

    @Test
    public void printerCallsReachTheService() {
        // status returns the answered 3, while the 5 recorded for NeedleStatus is supplied by the
        // wrapper itself.
        service.answer("NeedleStatus", 3);
        assertEquals(0, printer.open());
        assertEquals(0, printer.write("AB", 100));
        assertEquals(0, printer.print("CD", 1));
        assertEquals(3, printer.status());
        assertEquals(0, printer.close());
        // write keeps its own timeout of 100 and sends "AB" as 4142 plus 0D0A, whereas print sends
        // "CD" as plain text with its 1.
        assertEquals("[NeedleOpen[], NeedleWrite[41420D0A, 100], NeedlePrint[CD, 1], NeedleStatus[5], NeedleClose[]]",
                service.calls().toString());
    }

    @Test
    public void helperChecksItsRangeBeforeWriting() {
        // An out-of-range value of 128 returns 0x51070101 before any service call, as the empty
        // calls list then proves. The value 12 is appended as the single hex byte 0C after 1B20.
        assertEquals(0x51070101, printer.needleSetCharacterRightSpace(128));
        assertTrue(service.calls().isEmpty());
        assertEquals(0, printer.needleSetCharacterRightSpace(12));
        assertEquals("[NeedleWrite[1B200C, 5]]", service.calls().toString());
    }

    @Test
    public void helpersSendCommandBytesAndLinesEndOnce() throws Exception {
        printer.needleInit();
        printer.needleEnableLineDoubleWidth(false);
        printer.needleSetPageLen(NeedlePrinterInterface.byInch, 12);
        printer.needleEnableBold(true);
        // needlePrintLF adds exactly one line end, the same 0D0A that write added in the first
        // test.
        printer.needlePrintLF("AB");
        assertEquals("[NeedleWrite[1B40, 5], NeedleWrite[14, 5], NeedleWrite[1B43000C, 5], NeedleWrite[1B4501, 5], "
                + "NeedleWrite[41420D0A, 5]]", service.calls().toString());
        // Ties the expected bytes to the constants: DC4 is 14 and the by-inch page-length prefix
        // is 1B4300, so a length of 12 gives 1B43000C.
        assertEquals("14 1B4300", PrinterConstants.DC4 + " " + PrinterConstants.Set_PageLen_by_inch);
    }
}
