/*
 * Stand-in for the terminal's system services. The real Itep*Service processes belong to the
 * device and are not rebuilt: this one records every call with its arguments and answers each
 * method with what the caller set for it.
 */
package com.quadarix.stubs;

import android.os.Binder;
import android.os.IInterface;

import com.quadarix.common.manager.ICommonManager;
import com.quadarix.device.manager.IBarCodeManager;
import com.quadarix.device.manager.ICashboxManager;
import com.quadarix.device.manager.ICustomScreenManager;
import com.quadarix.device.manager.IFingerPrinterManager;
import com.quadarix.device.manager.IICCardManager;
import com.quadarix.device.manager.IIDCardManager;
import com.quadarix.device.manager.IMagcardManager;
import com.quadarix.device.manager.INeedlePrinterManager;
import com.quadarix.device.manager.IPinpadManager;
import com.quadarix.device.manager.IRFIDManager;
import com.quadarix.device.manager.IThermalPrinterManager;
import com.quadarix.device.manager.IUartManager;
import com.quadarix.manager.IItepManager;
import com.quadarix.manager.INetworkManager;
import com.quadarix.phonefeature.aidl.IPhoneFeature;
import com.quadarix.synctime.aidl.ISyncTime;
import com.quadarix.system.manager.IEMVManager;
import com.quadarix.system.manager.IEMVUpgradeManager;
import com.quadarix.system.manager.ISystemManager;
import com.quadarix.terminal.bn.ITerminalAppBlackList;
import com.quadarix.terminal.bn.ITerminalIpWhiteList;
import com.quadarix.terminal.bn.ITerminalLock;
import com.quadarix.terminal.bn.ITerminalModuleBlackList;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Registers, through Robolectric's ShadowServiceManager, a dynamic proxy for each listed binder
 * interface, and routes every call on it to one synchronized answer method. That method replies to
 * asBinder, hashCode, equals and toString itself without recording them, and records every other
 * call. It then hands out the values queued by answer(method, ...), polling until one is left and
 * repeating that one, and throws any RuntimeException it finds among them. With no queued value it
 * gives 0, a fixed string, an empty list or null by return type.
 */
public class StandInService {

    /** One recorded call: the method's name and its arguments. */
    public static class Call {
        public final String method;
        public final Object[] args;

        Call(String method, Object[] args) {
            this.method = method;
            this.args = args == null ? new Object[0] : args;
        }

        @Override
        public String toString() {
            return method + Arrays.toString(args);
        }
    }

    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private final Map<String, Deque<Object>> answers = new HashMap<String, Deque<Object>>();
    private final Binder binder = new Binder();

    /** Every service name the SDK looks up, with the binder interface it expects there. */
    private static final Object[][] TERMINAL = {
        {"ItepSystemService", ISystemManager.class},
        {"ItepCommonService", ICommonManager.class},
        {"ItepManagerService", IItepManager.class},
        {"ItepSyncTime", ISyncTime.class},
        {"ItepPhoneFeature", IPhoneFeature.class},
        {"ItepNetSetService", INetworkManager.class},
        {"ItepThermalPrinterService", IThermalPrinterManager.class},
        {"ItepNeedlePrinterService", INeedlePrinterManager.class},
        {"ItepIICCardService", IICCardManager.class},
        {"ItepRFIDService", IRFIDManager.class},
        {"ItepIDCardService", IIDCardManager.class},
        {"ItepMagcardService", IMagcardManager.class},
        {"ItepBarCodeService", IBarCodeManager.class},
        {"ItepFingerPrinterService", IFingerPrinterManager.class},
        {"ItepPinpadService", IPinpadManager.class},
        {"ItepEMVService", IEMVManager.class},
        {"ItepEMVUpgradeService", IEMVUpgradeManager.class},
        {"ItepCashboxService", ICashboxManager.class},
        {"ItepCustomScreenService", ICustomScreenManager.class},
        {"ItepUartService", IUartManager.class},
        {"ItepTerminalLockService", ITerminalLock.class},
        {"ItepTerminalAppBlackListService", ITerminalAppBlackList.class},
        {"ItepTerminalIpWhiteListService", ITerminalIpWhiteList.class},
        {"ItepTerminalModuleBlackListService", ITerminalModuleBlackList.class},
    };

    /**
     * Registers a new stand-in under every service name of the terminal.
     *
     * @return the stand-ins by service name
     */
    @SuppressWarnings("unchecked")
    public static Map<String, StandInService> registerAll() {
        Map<String, StandInService> services = new LinkedHashMap<String, StandInService>();
        for (Object[] entry : TERMINAL) {
            services.put((String) entry[0],
                    register((String) entry[0], (Class<? extends IInterface>) entry[1]));
        }
        return services;
    }

    /**
     * Registers a new stand-in under the service name, for the binder interface type.
     */
    public static <T extends IInterface> StandInService register(String name, Class<T> type) {
        StandInService service = new StandInService();
        T impl = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> service.answer(proxy, method.getName(),
                        method.getReturnType(), args)));
        ShadowServiceManager.addBinderService(name, type, impl);
        return service;
    }

    /**
     * Sets what the method answers: the values in turn (null among them), the last one repeating.
     */
    public synchronized StandInService answer(String method, Object... values) {
        answers.put(method, new LinkedList<Object>(Arrays.asList(values)));
        return this;
    }

    /** The calls received so far, in order. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<Call>(calls);
        }
    }

    /** The calls received so far of one method. */
    public List<Call> calls(String method) {
        List<Call> found = new ArrayList<Call>();
        for (Call call : calls()) {
            if (call.method.equals(method)) {
                found.add(call);
            }
        }
        return found;
    }

    private synchronized Object answer(Object proxy, String method, Class<?> type, Object[] args) {
        switch (method) {
            case "asBinder":
                return binder;
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            case "toString":
                return "StandInService@" + Integer.toHexString(System.identityHashCode(proxy));
            default:
                break;
        }
        calls.add(new Call(method, args));
        Deque<Object> values = answers.get(method);
        if (values != null && !values.isEmpty()) {
            Object value = values.size() > 1 ? values.poll() : values.peek();
            if (value instanceof RuntimeException) {
                throw (RuntimeException) value;
            }
            return value;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == String.class) {
            return "00000000";
        }
        if (type == List.class) {
            return new ArrayList<Object>();
        }
        return null;
    }
}
