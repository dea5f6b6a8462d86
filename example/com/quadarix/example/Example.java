package com.quadarix.example;

import com.quadarix.algorithm.SM2TestActivity;
import com.quadarix.device.bean.ICCard;
import com.quadarix.device.icCard.ICCardInterface;
import com.quadarix.device.util.HexDump;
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
    public void run() {
        Map<String, StandInService> terminal = StandInService.registerAll();

        // The algorithm screen prints the SM2 round trip (true) and the digests.
        Robolectric.buildActivity(SM2TestActivity.class).setup();

        StandInService cardService = terminal.get("ItepIICCardService");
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

        for (Map.Entry<String, StandInService> service : terminal.entrySet()) {
            for (StandInService.Call call : service.getValue().calls()) {
                System.out.println(service.getKey() + " received " + call);
            }
        }
    }
}
