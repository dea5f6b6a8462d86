/*
 * Locks, unlocks and reads the lock state of the terminal through a named system service that the
 * constructor binds once. Each call returns 28 when no proxy was obtained, 1 when
 * ensureServiceAlive or the remote call throws, and otherwise the service's own result.
 */
package com.quadarix.device.terminal;

import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.terminal.bn.ITerminalLock;

public class TerminalLockInterface extends BaseInterface{
    private final static String TAG = "TerminalLockInterface";
    /**
     * Only bindService assigns this. It stays null when getService finds nothing, because
     * Stub.asInterface returns null for a null binder.
     */
    private ITerminalLock terminalLockService;

    public TerminalLockInterface() {
        bindService();
    }

    @Override
    public void bindService() {
        Log.v(TAG, "TerminalLockClient bindService ");
        // Looks the service up by name; a null result here sends every later method down the 28
        // path.
        IBinder binder = ServiceManager.getService("ItepTerminalLockService");
        Log.v(TAG, "TerminalBlckListClient bindService1 "+binder);
        terminalLockService = ITerminalLock.Stub.asInterface(binder);
        Log.v(TAG, "TerminalLockClient bindService2 "+terminalLockService);
    }

    @Override
    protected void openService() {

    }

    public int lockTerminal(){
        int ret = 1;
        Log.v(TAG, "lockTerminal ");
        try{
            if (terminalLockService != null) {
                ensureServiceAlive(terminalLockService.asBinder(),TAG);
                Log.v(TAG, "lockTerminal 1");
                ret = terminalLockService.TerminalLockLock();
            } else {
                Log.v(TAG, "lockTerminal 2");
                ret = 28;
            }
        } catch (Exception e) {
            Log.v(TAG, "lockTerminal 3");
            ret = 1;
        }
        // This runs after every outcome, so the lock trace ends here whether the result is 28, 1
        // or the service's value.
        Log.v(TAG, "lockTerminal 4");
        return ret;
    }

    public int unLockTerminal(){
        int ret = 1;
        try{
            if (terminalLockService != null) {
                ensureServiceAlive(terminalLockService.asBinder(),TAG);
                Log.v(TAG, "unLockTerminal ");
                ret = terminalLockService.TerminalLockUnkLock();
            } else {
                Log.v(TAG, "unLockTerminal 1 ");
                ret = 28;
            }
        } catch (Exception e) {
            Log.v(TAG, "unLockTerminal 2");
            ret = 1;
        }
        return ret;
    }

    /**
     * Does no logging and returns the service's lock-state value, or 28 with no proxy and 1 on an
     * exception.
     */
    public int getTerminalLock(){
        int ret = 1;
        try{
            if (terminalLockService != null) {
                ensureServiceAlive(terminalLockService.asBinder(),TAG);
                ret = terminalLockService.TerminalLockLockGet();
            } else {
                ret = 28;
            }
        } catch (Exception e) {
            ret = 1;
        }
        return ret;
    }
}
