package com.quadarix.device.needlePrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        service.answer("NeedleStatus", 3);
        assertEquals(0, printer.open());
        assertEquals(0, printer.write("AB", 100));
        assertEquals(0, printer.print("CD", 1));
        assertEquals(3, printer.status());
        assertEquals(0, printer.close());
        assertEquals("[NeedleOpen[], NeedleWrite[41420D0A, 100], NeedlePrint[CD, 1], NeedleStatus[5], NeedleClose[]]",
                service.calls().toString());
    }

    @Test
    public void helperChecksItsRangeBeforeWriting() {
        assertEquals(0x51070101, printer.needleSetCharacterRightSpace(128));
        assertTrue(service.calls().isEmpty());
        assertEquals(0, printer.needleSetCharacterRightSpace(12));
        assertEquals("[NeedleWrite[3142323031320D0A, 5]]", service.calls().toString());
    }
}
