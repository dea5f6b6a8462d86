/*
 * Checks that RFIDInterface sends card commands as hex text and splits the replies into an
 * eight-digit code and data. searchCard and mifareReadDataBLk expose their data through getATR,
 * and APDUComm through getRespondAPDU. All Mifare operations go through one service method whose
 * first argument selects the operation; the test traces how each request is laid out. Keys and
 * blocks of the wrong size are refused before any call is made.
 */
package com.quadarix.device.rfid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadarix.device.bean.RFIDcard;
import com.quadarix.device.manager.IRFIDManager;
import com.quadarix.stubs.StandInService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RFIDInterfaceTest {

    private StandInService service;
    private RFIDInterface rfid;

    @Before
    public void setUp() {
        service = StandInService.register("ItepRFIDService", IRFIDManager.class);
        rfid = new RFIDInterface();
    }

    @Test
    public void searchCardAndApduParseTheReply() {
        // After the success code, 04 is the single byte expected back from getATR.
        service.answer("RFIDSearchCard", "0000000004");
        service.answer("RFIDAPDUComm", "000000006F009000");

        RFIDcard card = rfid.searchCard(5);
        RFIDcard response = rfid.APDUComm(new byte[] {0, (byte) 0xA4, 4, 0}, 5);

        assertTrue(card.isFlag());
        assertArrayEquals(new byte[] {4}, card.getATR());
        assertArrayEquals(new byte[] {0x6F, 0, (byte) 0x90, 0}, response.getRespondAPDU());
        assertEquals("00A40400", service.calls("RFIDAPDUComm").get(0).args[0]);
    }

    @Test
    public void mifareCommandsLayOutTheirRequests() {
        // The same reply answers every Mifare call; only the read's data, 11, is checked.
        service.answer("RFIDMifareCardComm", "0000000011");
        byte[] block = new byte[16];
        block[15] = (byte) 0xEE;

        assertEquals(0, rfid.mifareSpecSeckeyAuth(0x12, 0x60, new byte[] {1, 2, 3, 4, 5, 6}, 5));
        RFIDcard read = rfid.mifareReadDataBLk(0x0102, 5);
        assertEquals(0, rfid.mifareWriteDataBlk(4, block, 5));
        rfid.mifareGenNumercalBLk(0x01020304, 5, 5);
        assertEquals(0, rfid.mifareDecContentBlk(4, 0x01020304, 5));

        assertArrayEquals(new byte[] {0x11}, read.getATR());
        List<StandInService.Call> calls = service.calls("RFIDMifareCardComm");
        // Authentication is operation 0: 12 and 60 from the two int arguments, then the six key
        // bytes.
        assertArrayEquals(new Object[] {0, "1260010203040506", 5}, calls.get(0).args);
        // Read is operation 1, with block 0x0102 sent low byte first as 0201.
        assertArrayEquals(new Object[] {1, "0201", 5}, calls.get(1).args);
        // Write is operation 2: block 4 as 0400, then the sixteen block bytes, with EE last as set
        // above.
        assertArrayEquals(new Object[] {2, "0400" + "000000000000000000000000000000EE", 5},
                calls.get(2).args);
        // The value 0x01020304 goes out high byte first, followed by 05 from the second argument.
        assertArrayEquals(new Object[] {3, "0102030405", 5}, calls.get(3).args);
        // Decrement is operation 5: block 4 as 0400, then the value low byte first as 04030201.
        // This is the reverse of the byte order used by operation 3.
        assertArrayEquals(new Object[] {5, "040004030201", 5}, calls.get(4).args);
    }

    @Test
    public void mifareKeyOrBlockOfTheWrongSizeIsRefusedWithoutACall() {
        // A five-byte key and a fifteen-byte block each return 2, and the empty calls list shows
        // that neither reached the service.
        assertEquals(2, rfid.mifareSpecSeckeyAuth(1, 0x60, new byte[5], 5));
        assertEquals(2, rfid.mifareWriteDataBlk(4, new byte[15], 5));
        assertTrue(service.calls().isEmpty());
    }
}
