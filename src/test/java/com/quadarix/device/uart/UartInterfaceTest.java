/*
 * Checks that UartInterface forwards each call to the UART service with the expected arguments and
 * maps the replies. Powering a port on or off is sent as a UartConfig call with a 255 first
 * argument, and written bytes are sent as hex. A read reply is hex text: its first eight digits
 * are a code and the rest is data, and a reply shorter than that yields an error code.
 */
package com.quadarix.device.uart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadarix.device.bean.Uart;
import com.quadarix.device.manager.IUartManager;
import com.quadarix.stubs.StandInService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UartInterfaceTest {

    private StandInService service;

    @Before
    public void setUp() {
        service = StandInService.register("ItepUartService", IUartManager.class);
    }

    @Test
    public void openConfigPowerWriteCheckCloseSendTheirArguments() {
        service.answer("UartCheck", 1);
        UartInterface uart = new UartInterface();

        assertEquals(0, uart.open());
        assertEquals(0, uart.config(0, 2, 115200, 8, 0));
        // Port 2 is powered on by UartConfig[255, 0, 0, 0, 2]; powerOff sends the same call with 1
        // in the second position.
        assertEquals(0, uart.powerOn(2));
        assertEquals(0, uart.write(new byte[] {0x02, (byte) 0xAB}, 2));
        assertEquals(1, uart.check(2));
        assertEquals(0, uart.powerOff(2));
        assertEquals(0, uart.close());
        assertEquals("[UartOpen[], UartConfig[0, 2, 115200, 8, 0], UartConfig[255, 0, 0, 0, 2],"
                + " UartWrite[02AB, 2], UartCheck[2], UartConfig[255, 1, 0, 0, 2], UartClose[]]",
                service.calls().toString());
    }

    @Test
    public void readSplitsTheCodeFromTheData() {
        // The three reads get code 0 with bytes 0A and 0B, then code 3 with no data, then a
        // four-digit reply too short to hold a code.
        service.answer("UartRead", "000000000A0B", "00000003", "0000");
        UartInterface uart = new UartInterface();

        Uart data = uart.read(2);
        Uart none = uart.read(2);
        Uart broken = uart.read(2);

        assertTrue(data.isFlag());
        assertArrayEquals(new byte[] {0x0A, 0x0B}, data.getData());
        assertFalse(none.isFlag());
        assertEquals(3, none.getErrCode());
        // The short reply cannot be split, so the read reports 268435458.
        assertEquals(268435458, broken.getErrCode());
        assertEquals(2, service.calls("UartRead").get(0).args[0]);
    }
}
