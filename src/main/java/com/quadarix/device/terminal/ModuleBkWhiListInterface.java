/*
 * Forwards module list operations to a named system service. These cover a mode setting; add,
 * delete and find by app name and module; per-app and global clears; list reads overall or by
 * module; and a lock, unlock and lock-status trio keyed by module name. The constructor binds once
 * through bindService. Each method checks the stored proxy, runs ensureServiceAlive on its binder
 * and then calls the matching remote method. Int methods return 28 with no proxy and 1 when
 * anything throws, while list readers return null in both cases. Logging goes through the
 * CrashHandler singleton, at "d" for normal steps and "e" on the exception paths.
 */
package com.quadarix.device.terminal;

import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.terminal.bn.ITerminalModuleBlackList;

import java.util.List;

public class ModuleBkWhiListInterface extends BaseInterface{
    private final static String TAG = "ModuleBWListInterface";
    /**
     * Only bindService assigns this. It is null when the service was not registered, because
     * Stub.asInterface returns null for a null binder.
     */
    private ITerminalModuleBlackList moduleBlackListService;
    /**
     * Fetched once per instance and shared by every log call in the class.
     */
    private CrashHandler crashHandler = CrashHandler.getInstance();

    public ModuleBkWhiListInterface() {
        // Binds eagerly, and openService is empty, so construction is the only setup callers need.
        bindService();
    }

    @Override
    public void bindService() {
        crashHandler.logShowSwitch("d",TAG+"---ModuleBkWhiListInterface bindService");
        // getService returns null when nothing is registered under this name, which leaves the
        // proxy null.
        IBinder binder = ServiceManager.getService("ItepTerminalModuleBlackListService");
        crashHandler.logShowSwitch("d",TAG+"---ModuleBkWhiListInterface bindService1"+binder);
        moduleBlackListService = ITerminalModuleBlackList.Stub.asInterface(binder);
        crashHandler.logShowSwitch("d",TAG+"---ModuleBkWhiListInterface bindService2 "+moduleBlackListService);
    }

    @Override
    protected void openService() {

    }

    public int setModuleBkWhiCfg(int mode){
        int ret = 1;
        // This first trace goes straight to android.util.Log, while the rest of the method logs
        // through crashHandler.
        Log.v(TAG, "setIPBkWhiCfg -mode-1-"+mode);
        try{
            if(moduleBlackListService != null){
                // If ensureServiceAlive throws, control jumps to the catch, and the method returns
                // 1 without reaching SystemModuleBkWhiCfgSet.
                ensureServiceAlive(moduleBlackListService.asBinder(), TAG);
                crashHandler.logShowSwitch("d",TAG+"---setIPBkWhiCfg -mode-2-"+mode);
                ret = moduleBlackListService.SystemModuleBkWhiCfgSet(mode);
            }else{
                crashHandler.logShowSwitch("d",TAG+"---setModuleBkWhiCfg  mode-3-"+mode);
                // Example: with the service not registered, setModuleBkWhiCfg(1) logs at "d" and
                // returns 28 without any remote call.
                ret = 28;
            }
        }catch (Exception e){
            crashHandler.logShowSwitch("e",TAG+"---setModuleBkWhiCfg  mode-4-"+mode);
            ret = 1;
        }
        crashHandler.logShowSwitch("d",TAG+"---setModuleBkWhiCfg  mode-5-"+mode);
        return ret;
    }

    public int addMoudleBkWhiList(String appName, String module){
        int ret = 1;
        crashHandler.logShowSwitch("d",TAG+"---addMoudleBkWhiList  "+appName);
        try{
            if(moduleBlackListService != null){
                ensureServiceAlive(moduleBlackListService.asBinder(),TAG);
                crashHandler.logShowSwitch("d",TAG+"---addMoudleBkWhiList -1-"+appName+"-module-"+module);
                ret = moduleBlackListService.SystemModuleBlacklistAdd(appName,module);
            }else{
                crashHandler.logShowSwitch("d",TAG+"---addMoudleBkWhiList -2-"+appName+"-module-"+module);
                ret = 28;
            }
        }catch (Exception e){
            crashHandler.logShowSwitch("e",TAG+"---addMoudleBkWhiList -3-"+appName+"-module-"+module);
            ret = 1;
        }
        // This final trace runs after every path, including the 28 and 1 outcomes.
        crashHandler.logShowSwitch("d",TAG+"---addMoudleBlackList -4-"+appName+"-module-"+module);
        return ret;
    }

    public int delMoudleBkWhiList(String appName, String module){
        int ret = 1;
        try{
            if(moduleBlackListService != null){
                ensureServiceAlive(moduleBlackListService.asBinder(),TAG);
                crashHandler.logShowSwitch("d",TAG+"---delMoudleBkWhiList -1-"+appName+"-module-"+module);
                ret = moduleBlackListService.SystemModuleBlacklistDel(appName,module);
            }else{
                crashHandler.logShowSwitch("d",TAG+"---delMoudleBkWhiList -2-"+appName+"-module-"+module);
                ret = 28;
            }
        }catch (Exception e){
            crashHandler.logShowSwitch("e",TAG+"---delMoudleBkWhiList -3-"+appName+"-module-"+module);
            ret = 1;
        }
        return ret;
    }

    /**
     * This overload takes only the app name and calls SystemModuleBlacklistClr, which clears that
     * app's entries instead of one pair.
     */
    public int delMoudleBkWhiList(String appName){
        int ret = 1;
        try{
            if(moduleBlackListService != null){
                ensureServiceAlive(moduleBlackListService.asBinder(),TAG);
                crashHandler.logShowSwitch("d",TAG+"delMoudleBkWhiList -1-"+appName);
                ret = moduleBlackListService.SystemModuleBlacklistClr(appName);
            }else{
                crashHandler.logShowSwitch("d",TAG+"delMoudleBkWhiList -2-"+appName);
                ret = 28;
            }
        }catch (Exception e){
            crashHandler.logShowSwitch("e",TAG+"delMoudleBkWhiList -3-"+appName);
            ret = 1;
        }
        return ret;
    }

    public int clrMoudleBkWhiList(){
        int ret = 1;
        try{
            if(moduleBlackListService != null){
                // The trace comes before the liveness check, so it is logged even when that check
                // throws and 1 is returned.
                crashHandler.logShowSwitch("d",TAG+"---clrMoudleBkWhiList-1-");
                ensureServiceAlive(moduleBlackListService.asBinder(),TAG);
                ret = moduleBlackListService.SystemModuleBlacklistDelAll();
            }else{
                crashHandler.logShowSwitch("d",TAG+"---clrMoudleBkWhiList-2-");
                ret = 28;
            }
        }catch (Exception e){
            crashHandler.logShowSwitch("e",TAG+"---clrMoudleBkWhiList-3-");
            ret = 1;
        }
        return ret;
    }

    public List<String> getMoudleBkWhiList(){
        // This starts null and stays null unless the remote call succeeds, so callers must handle
        // null both for a missing proxy and for a thrown exception.
        List<String> toolList = null;
        try{
            if(moduleBlackListService != null){
                crashHandler.logShowSwitch("d",TAG+"---getMoudleBkWhiList-1-");
                ensureServiceAlive(moduleBlackListService.asBinder(),TAG);
                toolList = moduleBlackListService.SystemModuleBlacklistGetAll();
            }else{
                crashHandler.logShowSwitch("d",TAG+"---getMoudleBkWhiList-2-");
                toolList = null;
            }
        }catch (Exception e){
            crashHandler.logShowSwitch("e",TAG+"---getMoudleBkWhiList-3-");
            toolList = null;
        }
        return toolList;
    }

    /**
     * Returns the service's own answer for the app and module pair. The local failure values are
     * 28 with no proxy and 1 on an exception, so a caller comparing the result must allow for
     * those two values as well.
     */
    public int findMoudleBkWhiList(String appName, String module){
        int ret = 1;
        try{
            if(moduleBlackListService != null){
                ensureServiceAlive(moduleBlackListService.asBinder(),TAG);
                crashHandler.logShowSwitch("d",TAG+"---findMoudleBkWhiList -1- "+appName+"-module-"+module);
                ret = moduleBlackListService.SystemModuleBlacklistFind(appName,module);
            }else{
                crashHandler.logShowSwitch("d",TAG+"---findMoudleBkWhiList -2- "+appName+"-module-"+module);
                ret = 28;
            }
        }catch (Exception e){
            crashHandler.logShowSwitch("e",TAG+"---findMoudleBkWhiList -3- "+appName+"-module-"+module);
            ret = 1;
        }
        return ret;
    }

    /**
     * Reads the entries tied to one module name, and returns null when there is no proxy or the
     * call throws.
     */
    public List<String> getMoudleBlackListByModule(String module){
        List<String> moduleList = null;
        try{
            if(moduleBlackListService != null){
                crashHandler.logShowSwitch("d",TAG+"---getMoudleBlackListByModule-1-");
                ensureServiceAlive(moduleBlackListService.asBinder(),TAG);
                moduleList = moduleBlackListService.SystemMoudleBlackListByModule(module);
            }else{
                crashHandler.logShowSwitch("d",TAG+"---getMoudleBlackListByModule-2-");
                moduleList = null;
            }
        }catch (Exception e){
            crashHandler.logShowSwitch("e",TAG+"---getMoudleBlackListByModule-3-");
            moduleList = null;
        }
        return moduleList;
    }

    /**
     * appNames is passed to the service as a single string, with no parsing here, together with
     * the module name.
     */
    public int setModuleBkLock(String appNames,String moduleName){
        int ret = 1;
        try{
            if (moduleBlackListService != null) {
                crashHandler.logShowSwitch("d",TAG+"---setMoudleBkLock-1-"+" appNames:"+appNames);
                ensureServiceAlive(moduleBlackListService.asBinder(),TAG);
                ret = moduleBlackListService.SystemSetModuleBkLock(appNames,moduleName);
            } else {
                crashHandler.logShowSwitch("d",TAG+"---setMoudleBkLock-2-"+" appNames:"+appNames);
                ret = 28;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e",TAG+"---setMoudleBkLock-3-"+" appNames:"+appNames);
            ret = 1;
        }
        return ret;
    }

    /**
     * Unlock takes only the module name, unlike setModuleBkLock, which also takes app names.
     */
    public int setModuleBkUnLock(String moduleName){
        int ret = 1;
        try{
            if (moduleBlackListService != null) {
                crashHandler.logShowSwitch("d",TAG+"---setMoudleBkUnLock-1-");
                ensureServiceAlive(moduleBlackListService.asBinder(),TAG);
                ret = moduleBlackListService.SystemSetModuleBkUnlock(moduleName);
            } else {
                crashHandler.logShowSwitch("d",TAG+"---setMoudleBkUnLock-2- ");
                ret = 28;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e",TAG+"---setMoudleBkUnLock-3-");
            ret = 1;
        }
        return ret;
    }

    /**
     * The status integer comes straight from SystemGetModuleBkLockStatus. This method also returns
     * 28 when there is no proxy and 1 on an exception.
     */
    public int getModuleBkLockStatus(String moduleName){
        int ret = 1;

        try{
            if (moduleBlackListService != null) {
                crashHandler.logShowSwitch("d",TAG+"---getModuleBkLockStatus module:"+moduleName);
                ensureServiceAlive(moduleBlackListService.asBinder(),TAG);
                ret = moduleBlackListService.SystemGetModuleBkLockStatus(moduleName);
            } else {
                crashHandler.logShowSwitch("d",TAG+"---getModuleBkLockStatus-2- module:"+moduleName);
                ret = 28;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e",TAG+"---getModuleBkLockStatus-3-"+" module:"+moduleName);
            ret = 1;
        }

        return ret;
    }
}
