/*
 * Forwards IP list operations to a named system service: setting a mode, adding or removing an
 * address for an app name, clearing one app's entries or all entries, and reading them back.
 * bindService runs from the constructor and stores the proxy that every method uses. Each
 * operation has one shape: no proxy gives 28, while a proxy gets ensureServiceAlive on its binder
 * and then the remote call, and any exception along the way gives 1. The two list readers instead
 * return null for both of those failure cases.
 */
package com.quadarix.device.terminal;

import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.terminal.bn.ITerminalIpWhiteList;

import java.util.ArrayList;
import java.util.List;

public class IPBkWhiListInterface extends BaseInterface{
    private final static String TAG = "IPBkWhiListInterface";
    /**
     * Only bindService assigns this, and it is null when the lookup found no binder.
     */
    private ITerminalIpWhiteList ipWhiteListService;

    public IPBkWhiListInterface() {
        bindService();
    }

    @Override
    public void bindService() {
        Log.v(TAG, "IPBkWhiListInterface bindService ");
        // If the name is not registered, getService returns null and Stub.asInterface then yields
        // null, which sends every later call down the 28 path.
        IBinder binder = ServiceManager.getService("ItepTerminalIpWhiteListService");
        Log.v(TAG, "IPBkWhiListInterface bindService1 "+binder);
        ipWhiteListService = ITerminalIpWhiteList.Stub.asInterface(binder);
        Log.v(TAG, "IPBkWhiListInterface bindService2 "+ipWhiteListService);
    }

    @Override
    protected void openService() {

    }

    public int setIPBkWhiCfg(int mode){
        int ret = 1;
        Log.v(TAG, "setIPBkWhiCfg mode--"+mode);
        try{
            if(ipWhiteListService != null){
                ensureServiceAlive(ipWhiteListService.asBinder(),TAG);
                Log.v(TAG, "setIPBkWhiCfg-1-"+mode);
                // The mode integer is passed through unchecked; the service decides which values
                // it accepts.
                ret = ipWhiteListService.SystemIPBkWhiCfgSet(mode);
            }else{
                Log.v(TAG, "setIPBkWhiCfg mode-2-"+mode);
                ret = 28;
            }
        }catch (Exception e){
            Log.v(TAG, "setIPBkWhiCfg mode-3-"+mode);
            ret = 1;
        }
        Log.v(TAG, "setIPBkWhiCfg mode-4-"+mode);
        return ret;
    }

    /**
     * Both strings go to the service as they are, with no null or empty check here.
     */
    public int addIPBkWhiList(String appName, String address){
        int ret = 1;
        Log.v(TAG, "addIPBkWhiList--"+appName);
        try{
            if(ipWhiteListService != null){
                ensureServiceAlive(ipWhiteListService.asBinder(),TAG);
                Log.v(TAG, "addIPBkWhiList packagename -1- "+appName+"-ipaddr-"+address);
                ret = ipWhiteListService.SystemIpWhitelistAdd(appName, address);
            }else{
                Log.v(TAG, "addIPBkWhiList-2- "+appName+"-ipaddr-"+address);
                ret = 28;
            }
        }catch (Exception e){
            Log.v(TAG, "addIPBkWhiList-3- "+appName+"-ipaddr-"+address);
            ret = 1;
        }
        Log.v(TAG, "addIPBkWhiList-4- "+ret);
        return ret;
    }

    public int delIPBkWhiList(String appName, String address){
        int ret = 1;
        try{
            if(ipWhiteListService != null){
                ensureServiceAlive(ipWhiteListService.asBinder(),TAG);
                Log.v(TAG, "delIPBkWhiList-- "+appName+"-ipaddr-"+address);
                ret = ipWhiteListService.SystemIpWhitelistDel(appName, address);
            }else{
                Log.v(TAG, "delIPBkWhiList-1-  "+appName+"-ipaddr-"+address);
                ret = 28;
            }
        }catch (Exception e){
            Log.v(TAG, "delIPBkWhiList-2-  "+appName+"-ipaddr-"+address);
            ret = 1;
        }
        return ret;
    }

    /**
     * This overload takes only the app name and calls SystemIpWhitelistClr, which clears that
     * app's entries instead of deleting one address.
     */
    public int delIPBkWhiList(String appName){
        int ret = 1;
        try{
            if(ipWhiteListService != null){
                ensureServiceAlive(ipWhiteListService.asBinder(),TAG);
                Log.v(TAG, "delIPBkWhiList-- "+appName);
                ret = ipWhiteListService.SystemIpWhitelistClr(appName);
            }else{
                Log.v(TAG, "delIPBkWhiList-1-  "+appName);
                ret = 28;
            }
        }catch (Exception e){
            Log.v(TAG, "delIPBkWhiList-2-  "+appName);
            ret = 1;
        }
        return ret;
    }

    public int clrIPBkWhiList(){
        int ret = 1;
        try{
            if(ipWhiteListService != null){
                Log.v(TAG, "clrIPBkWhiList -1-");
                // The -1- trace is logged before the liveness check, so it appears even when that
                // check throws and the method returns 1.
                ensureServiceAlive(ipWhiteListService.asBinder(),TAG);
                ret = ipWhiteListService.SystemIpWhitelistDelAll();
            }else{
                Log.v(TAG, "clrIPBkWhiList -2-");
                ret = 28;
            }
        }catch (Exception e){
            Log.v(TAG, "clrIPBkWhiList -3-");
            ret = 1;
        }
        return ret;
    }

    public List<String> getIPBkWhiList(){
        // The empty list is overwritten on every path: by the remote result on success and by null
        // otherwise. Callers must check for null, not emptiness.
        List<String> appList = new ArrayList<String>();
        try{
            if(ipWhiteListService != null){
                Log.v(TAG, "getIPBkWhiList -1-");
                ensureServiceAlive(ipWhiteListService.asBinder(),TAG);
                appList = ipWhiteListService.SystemIpWhitelistGetAll();
            }else{
                Log.v(TAG, "getIPBkWhiList -2-");
                appList = null;
            }
        }catch (Exception e){
            appList = null;
            Log.v(TAG, "getIPBkWhiList -3-");
        }
        return appList;
    }

    /**
     * Single-app reader that returns the service's string for appName, or null when there is no
     * proxy or the call throws.
     */
    public String getIPBkWhiList(String appName){
        String ipList = null;
        try{
            if(ipWhiteListService != null){
                Log.v(TAG, "getIPBkWhiList -1-");
                ensureServiceAlive(ipWhiteListService.asBinder(),TAG);
                ipList = ipWhiteListService.SystemIpWhitelistGet(appName);
            }else{
                Log.v(TAG, "getIPBkWhiList -2-");
                ipList = null;
            }
        }catch (Exception e){
            ipList = null;
            Log.v(TAG, "getIPBkWhiList -3-");
        }
        return ipList;
    }
}
