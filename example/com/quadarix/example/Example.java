package com.quadarix.example;

import com.quadarix.algorithm.SM2TestActivity;
import com.quadarix.device.bean.ICCard;
import com.quadarix.device.icCard.ICCardInterface;
import com.quadarix.device.serial.SerialPortPC;
import com.quadarix.device.thermalPrinter.ThermalPrinterInterface;
import com.quadarix.device.util.HexDump;
import com.quadarix.stubs.PtyDevice;
import com.quadarix.stubs.StandInService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Starts the stand-in terminal and uses the SDK as an app would. Run it with
 * {@code mvn -q -Pexample test -Dtest=Example}.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // Keyed by service name; the same map is walked again at the end to print what each
        // service received.
        Map<String, StandInService> terminal = StandInService.registerAll();

        // The algorithm screen prints the SM2 round trip (true) and the digests.
        Robolectric.buildActivity(SM2TestActivity.class).setup();

        StandInService cardService = terminal.get("ItepIICCardService");
        // Replies are scripted before the reader is created, one per service call name.
        cardService.answer("ICCardPowerOn", "000000003B6800000073C84013009000");
        cardService.answer("ICCardAsyncCardComm", "000000006F108407A0000000031010A5049F6501FF9000");
        ICCardInterface reader = new ICCardInterface();
        reader.open();
        ICCard atr = reader.powerOn(0);
        System.out.println("IC card ATR: " + HexDump.toHexString(atr.getData()));
        ICCard response = reader.asyncCardComm(
                HexDump.hexStringToByteArray("00A404000E315041592E5359532E444446303100"), 3000);
        System.out.println("IC card APDU response: " + HexDump.toHexString(response.getData()));
        reader.powerOff(0);
        reader.close();

        ThermalPrinterInterface printer = new ThermalPrinterInterface();
        printer.open();
        printer.printStr("QUADARIX DEMO STORE", false, false, 3000);
        printer.printStr("TOTAL          12.50", false, false, 3000);
        printer.feedPaper(48, 3000);
        System.out.println("Thermal printer waitForResult: " + printer.waitForResult());
        printer.close();

        terminal.get("ItepSystemService").answer("SystemGetUSBTestMode", 0x21004001);
        // try-with-resources closes the pseudo-terminal even when a step fails; the port writes to
        // it and it answers back.
        try (PtyDevice itep = new PtyDevice("/dev/itep")) {
            SerialPortPC port = new SerialPortPC();
            port.SpOpen();
            port.write("PING".getBytes());
            System.out.println("Serial /dev/itep received: " + new String(itep.receive(4, 2000)));
            itep.send("PONG".getBytes());
            // Gives PONG 200 ms to reach the port before the single read into a 64-byte buffer.
            Thread.sleep(200);
            System.out.println("Serial port read: " + new String(port.read(new byte[64]).getResData()));
            port.SpClose();
        }

        for (Map.Entry<String, StandInService> service : terminal.entrySet()) {
            for (StandInService.Call call : service.getValue().calls()) {
                System.out.println(service.getKey() + " received " + call);
            }
        }
    }
}
