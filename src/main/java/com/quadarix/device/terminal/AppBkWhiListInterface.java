/*
 * Wraps a named system service behind int-returning calls that set a mode and add, delete, clear
 * or read entries keyed by an app ID. The constructor binds once through bindService and stores
 * the proxy in a field that every other method reads. Each call checks that field, runs
 * ensureServiceAlive on its binder and then forwards to the remote method. A result of 28 means
 * there was no proxy, 1 means an exception was caught, and any other value comes from the service.
 */
package com.quadarix.device.terminal;

import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.terminal.bn.ITerminalAppBlackList;

public class AppBkWhiListInterface extends BaseInterface{
    private final static String TAG = "AppBkWhiListInterface";
    /**
     * Remote proxy that only bindService assigns. It is null when the lookup found nothing,
     * because the generated Stub.asInterface returns null for a null binder.
     */
    private ITerminalAppBlackList appBlackListService;

    public AppBkWhiListInterface() {
        // Binding happens eagerly, so the instance is usable right after construction; openService
        // does nothing.
        bindService();
    }

    @Override
    public void bindService() {
        Log.v(TAG, "AppBkWhiListInterface bindService ");
        // Looks the service up by name; getService returns null if nothing is registered under it.
        IBinder binder = ServiceManager.getService("ItepTerminalAppBlackListService");
        Log.v(TAG, "AppBkWhiListInterface bindService1 "+binder);
        appBlackListService = ITerminalAppBlackList.Stub.asInterface(binder);
        Log.v(TAG, "AppBkWhiListInterface bindService2 "+appBlackListService);
    }

    @Override
    protected void openService() {

    }

    public int setAppBkWhiCfg(int mode){
        int ret = 1;
        Log.v(TAG, "setAppBkWhiCfg mode--"+mode);
        try{
            if(appBlackListService != null){
                // If ensureServiceAlive throws, control goes to the catch below, and the method
                // returns 1 without calling the service.
                ensureServiceAlive(appBlackListService.asBinder(),TAG);
                Log.v(TAG, "setAppBkWhiCfg-1-"+mode);
                ret = appBlackListService.SystemAppWhiCfgSet(mode);
            }else{
                Log.v(TAG, "setAppBkWhiCfg mode-2-"+mode);
                // Example: with no registered service, setAppBkWhiCfg(0) returns 28 and makes no
                // remote call.
                ret = 28;
            }
        }catch (Exception e){
            Log.v(TAG, "setAppBkWhiCfg mode-3-"+mode);
            ret = 1;
        }
        Log.v(TAG, "setAppBkWhiCfg mode-4-"+mode);
        return ret;
    }

    public int addAppBkWhiList(String appID){
        int ret = 1;
        Log.v(TAG, "addAppBkWhiList--"+appID);
        try{
            if(appBlackListService != null){
                ensureServiceAlive(appBlackListService.asBinder(),TAG);
                Log.v(TAG, "addAppBkWhiList-1-"+appID);
                ret = appBlackListService.SystemAppBlacklistAdd(appID);
            }else{
                Log.v(TAG, "addAppBkWhiList-2-"+appID);
                ret = 28;
            }
        }catch (Exception e){
            Log.v(TAG, "addAppBkWhiList-3-"+appID);
            ret = 1;
        }
        Log.v(TAG, "addAppBkWhiList-4-"+appID);
        return ret;
    }

    public int delAppBkWhiList(String appID){
        int ret = 1;
        try{
            if(appBlackListService != null){
                ensureServiceAlive(appBlackListService.asBinder(),TAG);
                Log.v(TAG, "delAppBkWhiList--"+appID);
                ret = appBlackListService.SystemAppBlacklistDel(appID);
            }else{
                Log.v(TAG, "delAppBkWhiList-1- "+appID);
                ret = 28;
            }
        }catch (Exception e){
            Log.v(TAG, "delAppBkWhiList-- "+appID);
            ret = 1;
        }
        return ret;
    }

    public int clrAppBkWhiList(){
        int ret = 1;
        try{
            if(appBlackListService != null){
                ensureServiceAlive(appBlackListService.asBinder(),TAG);
                ret = appBlackListService.SystemAppBlacklistClr();
            }else{
                ret = 28;
            }
        }catch (Exception e){
            ret = 1;
        }
        return ret;
    }

    public String getAppBkWhilist(){
        // Unlike the int methods, this returns an empty string both when there is no proxy and
        // when the call throws. An empty result therefore does not tell those cases apart from an
        // empty remote answer.
        String taskList = "";
        try{
            if(appBlackListService != null){
                ensureServiceAlive(appBlackListService.asBinder(),TAG);
                taskList = appBlackListService.SystemAppBlacklistGet();
            }
        }catch (Exception e){
            taskList = "";
        }
        return taskList;
    }
}
