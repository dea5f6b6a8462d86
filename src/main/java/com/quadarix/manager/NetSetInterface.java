/*
 * Wraps the binder service registered as ItepNetSetService, which the constructor looks up once,
 * and exposes APN configuration queries and edits plus airplane-mode and mobile-data switches.
 * Every public method follows the same path. If the proxy from bindService is null, it reports
 * CommonConstants.GET_SERVICE_MGR_ER. Otherwise it calls ensureServiceAlive on the proxy's binder
 * and then the matching remote method. Any exception is logged through crashHandler and reported
 * as CommonConstants.GET_SERVICE_MID_ER. Query, insert, update and default lookups pack errCode,
 * flag and payload into a NetData; the others return a plain int status.
 */
package com.quadarix.manager;

import android.os.ServiceManager;
import android.util.Log;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.manager.bean.NetData;
import com.quadarix.manager.bean.NetworkContent;

import java.util.List;

/**
 *
 * 此类提供获网络参数的接口
 */
public class NetSetInterface extends BaseInterface {

    /**
     * Instance from CrashHandler.getInstance(), used for both debug and error logging; the
     * constructor calls init on it after binding.
     */
    private CrashHandler crashHandler = CrashHandler.getInstance();
    private static final String TAG = "NetSetInterface";
    /**
     * Proxy to the remote service, assigned in bindService; it is null when the lookup found
     * nothing, which every public method checks before use.
     */
    private INetworkManager networkManager;

    /**
     * errCode set when the remote call completes but gives an empty list, a null object or -1.
     */
    private static final int INVALID_VALUE = -1;
    private static final int SUCCESS = 0;

    /**
     * Order matters: the proxy is looked up before crashHandler.init(), so it is set as soon as
     * the object exists.
     */
    public NetSetInterface() {
        crashHandler.logShowSwitch("d", TAG + "--bindService");
        bindService();
        crashHandler.init();
    }

    /**
     * Fetches the binder by name from ServiceManager and converts it with the AIDL
     * Stub.asInterface; a missing service yields a null proxy rather than an exception here.
     */
    @Override
    protected void bindService() {
        networkManager = INetworkManager.Stub.asInterface(ServiceManager
                .getService("ItepNetSetService"));

    }

    /**
     * Empty body, so a call to it has no effect in this class.
     */
    @Override
    protected void openService() {

    }

    /**
     * 查询 APN 配置信息
     */
    public NetData queryNetCfg(NetworkContent networkContent) {
        // A new NetData starts with errCode 0 (equal to SUCCESS), flag false and data null, so
        // only the success branch sets flag to true.
        NetData netData = new NetData();
        try {
            if (networkManager != null) {
                ensureServiceAlive(networkManager.asBinder(), TAG);
                List<String> rs = networkManager.queryNetCfg(networkContent);
                // A null list and an empty list both count as failure: errCode becomes -1 while
                // flag stays false and data stays null.
                if (rs != null && rs.size() > 0) {
                    netData.setErrCode(SUCCESS);
                    netData.setData(rs);
                    netData.setFlag(true);
                } else {
                    netData.setErrCode(INVALID_VALUE);
                }
            } else {
                netData
                        .setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            // Any exception thrown by the liveness check or the remote call, such as a
            // RemoteException, ends here, leaving flag false.
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            netData.setErrCode(
                    CommonConstants.GET_SERVICE_MID_ER);
        }
        return netData;
    }

    /**
     * 插入 APN 配置信息
     */
    public NetData insertNetCfg(NetworkContent networkContent) {
        NetData netData = new NetData();
        try {
            if (networkManager != null) {
                ensureServiceAlive(networkManager.asBinder(), TAG);
                int rs = networkManager.insertNetCfg(networkContent);
                // The service signals failure with -1; any other value, including 0, is stored as
                // the new APN id, e.g. a result of 7 gives errCode 0, flag true, apnId 7.
                if (rs != -1) {
                    netData.setErrCode(SUCCESS);
                    netData.setFlag(true);
                    netData.setApnId(rs);
                } else {
                    netData.setErrCode(INVALID_VALUE);
                }
            } else {
                netData
                        .setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            netData.setErrCode(
                    CommonConstants.GET_SERVICE_MID_ER);
        }
        return netData;
    }

    /**
     * 更新 APN 配置信息
     */
    public NetData updateNetCfg(NetworkContent networkContent, String userName) {
        NetData netData = new NetData();
        try {
            if (networkManager != null) {
                ensureServiceAlive(networkManager.asBinder(), TAG);
                // Same contract as insertNetCfg: userName goes to the service unchanged, and any
                // result other than -1 becomes apnId.
                int rs = networkManager.updateNetCfg(networkContent, userName);
                if (rs != -1) {
                    netData.setErrCode(SUCCESS);
                    netData.setFlag(true);
                    netData.setApnId(rs);
                } else {
                    netData.setErrCode(INVALID_VALUE);
                }
            } else {
                netData
                        .setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            netData.setErrCode(
                    CommonConstants.GET_SERVICE_MID_ER);
        }
        return netData;

    }

    /**
     * 删除指定 APN 配置
     */
    public int deleteNetCfg(String id) {
        // Starts at SUCCESS and is overwritten below according to the remote result, a missing
        // proxy, or an exception.
        int status = SUCCESS;
        try {
            if (networkManager != null) {
                ensureServiceAlive(networkManager.asBinder(), TAG);
                int result = networkManager.deleteNetCfg(id);
                if (result == SUCCESS) {
                    status = INVALID_VALUE;
                }
            } else {
                status = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            status = CommonConstants.GET_SERVICE_MID_ER;
        }
        return status;
    }

    /**
     * 恢复默认 APN 信息
     */
    public int restoreNetCfg() {
        int status = SUCCESS;
        try {
            if (networkManager != null) {
                ensureServiceAlive(networkManager.asBinder(), TAG);
                int result = networkManager.restoreNetCfg();
                if (result == SUCCESS) {
                    status = INVALID_VALUE;
                }
            } else {
                status = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            status = CommonConstants.GET_SERVICE_MID_ER;
        }
        return status;
    }

    /**
     * 通过 ID 设置默认 APN 配置信息
     */
    public int setDefaultNetCfg(String id) {
        int status = SUCCESS;
        try {
            if (networkManager != null) {
                ensureServiceAlive(networkManager.asBinder(), TAG);
                int result = networkManager.setDefaultNetCfg(id);
                if (result == SUCCESS) {
                    status = INVALID_VALUE;
                }
            } else {
                status = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            status = CommonConstants.GET_SERVICE_MID_ER;
        }
        return status;


    }

    /**
     * 获取默认 ID 的 APN 配置信息
     */
    public NetData getDefaultNetCfg() {
        // Unlike queryNetCfg, the payload here is a single NetworkContent placed in
        // networkContent; a null reply gives errCode -1.
        NetData netData = new NetData();
        try {
            if (networkManager != null) {
                ensureServiceAlive(networkManager.asBinder(), TAG);
                NetworkContent rs = networkManager.getDefaultNetCfg();
                if (rs != null) {
                    netData.setNetworkContent(rs);
                    netData.setErrCode(0);
                    netData.setFlag(true);
                } else {
                    netData.setErrCode(INVALID_VALUE);
                }
            } else {
                // Only this method also writes directly to Log.e when the proxy is missing,
                // besides setting the error code.
                Log.e("NetSetInterface", "NetworkManager is null");
                netData
                        .setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            netData
                    .setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }
        return netData;
    }

    /**
     * 飞行模式设置
     */
    public int airPlaneSetting(int mode) {
        int status = SUCCESS;
        // The requested mode is logged before the service is reached, so it appears even when the
        // call later fails.
        crashHandler.logShowSwitch("d", TAG + "--airPlaneSetting mode-" + mode);
        try {
            if (networkManager != null) {
                ensureServiceAlive(networkManager.asBinder(), TAG);
                // The remote return value is passed back unchanged, so its meaning is defined by
                // the service, not by SUCCESS or INVALID_VALUE.
                status = networkManager.airPlaneSetting(mode);
            } else {
                status = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + "airPlaneSetting-" + e.getLocalizedMessage());
            status = CommonConstants.GET_SERVICE_MID_ER;
        }
        return status;
    }

    /**
     * 设置移动网络开关
     */
    public int MobileDataStateSetting(int mode) {
        int status = SUCCESS;
        crashHandler.logShowSwitch("d", TAG + "--MobileDataStateSetting mode-" + mode);
        try {
            if (networkManager != null) {
                ensureServiceAlive(networkManager.asBinder(), TAG);
                // Forwards to the remote setMobileDataState; as in airPlaneSetting, the service's
                // status is returned as is.
                status = networkManager.setMobileDataState(mode);
            } else {
                status = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + "MobileDataStateSetting-" + e.getLocalizedMessage());
            status = CommonConstants.GET_SERVICE_MID_ER;
        }
        return status;
    }
}
