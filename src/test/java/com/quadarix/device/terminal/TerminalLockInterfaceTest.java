/*
 * Checks that TerminalLockInterface passes the lock service's return codes straight through, and
 * that lock, unlock and status reach the service in that order. The service registered under the
 * lock name records each call and returns whatever was scripted with answer. Lock and unlock are
 * unscripted here and come back as 0. A scripted exception shows up as 1, and a service that
 * cannot be found shows up as 28.
 */
package com.quadarix.device.terminal;

import static org.junit.Assert.assertEquals;

import com.quadarix.stubs.StandInService;
import com.quadarix.terminal.bn.ITerminalLock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class TerminalLockInterfaceTest {

    private StandInService service;

    @Before
    public void setUp() {
        service = StandInService.register("ItepTerminalLockService", ITerminalLock.class);
    }

    @Test
    public void lockUnlockAndStatusPassTheServiceCodes() {
        // Only the status call is scripted, so the 2 it returns must come from the service and not
        // from a default.
        service.answer("TerminalLockLockGet", 2);
        TerminalLockInterface lock = new TerminalLockInterface();

        assertEquals(0, lock.lockTerminal());
        assertEquals(0, lock.unLockTerminal());
        assertEquals(2, lock.getTerminalLock());
        assertEquals("[TerminalLockLock[], TerminalLockUnkLock[], TerminalLockLockGet[]]",
                service.calls().toString());
    }

    @Test
    public void aThrowingCallGivesOneAndNoServiceGives28() {
        service.answer("TerminalLockLock", new IllegalStateException("down"));

        assertEquals(1, new TerminalLockInterface().lockTerminal());
        // The scripted exception is still in place, but with the service withdrawn the new
        // instance reports 28 instead of the 1 seen just above.
        ShadowServiceManager.setServiceAvailability("ItepTerminalLockService", false);
        assertEquals(28, new TerminalLockInterface().lockTerminal());
    }
}
