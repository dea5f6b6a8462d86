/*
 * Gives callers access to functions of a system service registered as "ItepManagerService":
 * boot-startup entries, IP route rules, language switching, factory reset, battery queries, hiding
 * applications and error-code text. The constructor looks the service up through bindService and
 * stores the resulting IItepManager in mService. Most public methods then follow one pattern. They
 * return GET_SERVICE_MGR_ER if mService is null, call ensureServiceAlive on its binder, make the
 * remote call, and on any exception log it through crashHandler and return GET_SERVICE_MID_ER.
 * Most methods return int codes with 0 as success. The exceptions are getNetConnType, which
 * returns a ManagerResult; errCodeTranslation, which returns a String; and showToast, which
 * delegates to PhoneFeatureInterface.
 */
package com.quadarix.manager;

import android.os.ServiceManager;
import android.util.Log;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.manager.bean.ManagerResult;

import java.util.List;

public class ItepManagerInterface extends BaseInterface{
	/**
	 * Set by bindService, which the constructor calls. While it is null, every service-backed
	 * method returns GET_SERVICE_MGR_ER, as a string in errCodeTranslation, without contacting the
	 * service.
	 */
	private IItepManager mService;
	private CrashHandler crashHandler = CrashHandler.getInstance();
	private static final String TAG = "ItepManagerInterface";
	/**
	 * The class returns these two values itself, alongside the CommonConstants codes: SUCCESS is 0
	 * and FAILURE is -1.
	 */
	private final static int SUCCESS = 0;
	private final static int FAILURE = -1;
	
	/**
	 * Values for the type parameter of addNetConnType and delNetConnType, which their comments
	 * document as 0 mobile and 1 wlan.
	 */
	public final static int NET_DATA = 0;
	public final static int NET_WLAN = 1;
	
	/**
	 * Looks the service up first and then initialises the CrashHandler singleton taken in the
	 * field initializer.
	 */
	public ItepManagerInterface(){
		crashHandler.logShowSwitch("d", TAG +"--bindService");
		bindService();
		crashHandler.init();
	}
	
	@Override
	protected void bindService(){
		// ServiceManager.getService looks the binder up by name; the null checks in each method
		// cover the case where mService ends up null.
		mService = IItepManager.Stub.asInterface(ServiceManager.getService("ItepManagerService"));		
	}
	@Override
	protected void openService() {
		
	}
	
	/**
	 * 增加自启动服务
	 * @param action 启动的Action
	 * @return 错误码
	 */
	public int addBootService(String action){
		// The boot methods separate two failures: GET_SERVICE_MGR_ER when no service was obtained,
		// and GET_SERVICE_MID_ER when ensureServiceAlive or the remote call throws. The service's
		// own return value is not read here, so SUCCESS means only that the call went through
		// without an exception.
		try{
			if(mService == null){
				return CommonConstants.GET_SERVICE_MGR_ER;
			}else{
				ensureServiceAlive(mService.asBinder(), TAG);
				mService.addBootService(action);
			}
		}catch(Exception e){
			crashHandler.logShowSwitch("e", TAG +"--"+ e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER;
		}
		return SUCCESS;
	}
	
	/**
	 * 增加自启动APK
	 * @param packageName 启动的APK包名
	 * @param className 启动的启动类的名字
	 * @return 错误码
	 */
	public int addBootActivity(String packageName,String className){
		try{
			if(mService == null){
				return CommonConstants.GET_SERVICE_MGR_ER;
			}else{
				ensureServiceAlive(mService.asBinder(), TAG);
				mService.addBootActivity(packageName,className);
			}
		}catch(Exception e){
			crashHandler.logShowSwitch("e", TAG +"--"+ e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER;
		}
		return SUCCESS;
	}
	
	/**
	 * 开机一次增加自启动服务
	 * @param action 启动的Action 
	 * @note 服务只启动一次，重启设备后服务自动删除。
	 * @return 错误码
	 */
	public int addBootServiceOnce(String action){
		try{
			if(mService == null){
				return CommonConstants.GET_SERVICE_MGR_ER;
			}else{
				ensureServiceAlive(mService.asBinder(), TAG);
				mService.addBootServiceOnce(action);
			}
		}catch(Exception e){
			crashHandler.logShowSwitch("e", TAG +"--"+ e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER;
		}
		return SUCCESS;
	}
	
	/**
	 * 自启动APK（只APK只启动一次）
	 * @param packageName 启动的APK包名
	 * @param className 启动的启动类的名字
	 * @note 服务只启动一次，重启设备后APK自动删除。
	 * @return 错误码
	 */
	public int addBootActivityOnce(String packageName,String className){
		try{
			if(mService == null){
				return CommonConstants.GET_SERVICE_MGR_ER;
			}else{
				ensureServiceAlive(mService.asBinder(), TAG);
				mService.addBootActivityOnce(packageName,className);
			}
		}catch(Exception e){
			crashHandler.logShowSwitch("e", TAG +"--"+ e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER;
		}
		return SUCCESS;
	}
	
	/**
	 * 删除自启动的Service
	 * @param action 启动的Action
	 * @return 错误码
	 */
	public int deleteBootService(String action){
		try{
			if(mService == null){
				return CommonConstants.GET_SERVICE_MGR_ER;
			}else{
				ensureServiceAlive(mService.asBinder(), TAG);
				mService.deleteBootServiceByAction(action);
			}
		}catch(Exception e){
			crashHandler.logShowSwitch("e", TAG +"--"+ e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER;
		}
		return SUCCESS;
	}
	
	/**
	 * 删除自启动的Activity
	 * @param packageName 启动的apk包名
	 * @param classNmae 启动的类名
	 * @return 错误码
	 */
	public int deleteBootActivity(String packageName,String classNmae){
		try{
			if(mService == null){
				return CommonConstants.GET_SERVICE_MGR_ER;
			}else{
				ensureServiceAlive(mService.asBinder(), TAG);
				mService.deleteBootAppByPckAndAct(packageName,classNmae);
				}
		}catch(Exception e){
			crashHandler.logShowSwitch("e", TAG +"--"+ e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER;
		}
		return SUCCESS;
	}
	
	/**
	 * 添加网络IP路由规则
	 * @param ip 网段地址
	 * @param type 网络类型 0 mobile 1 wlan
	 * @return 错误码
	 */
	public int addNetConnType(String ip,int type){
		try{
			if(mService == null){
				return CommonConstants.GET_SERVICE_MGR_ER;
			}else{
				ensureServiceAlive(mService.asBinder(), TAG);
				// Only a service reply of exactly 1 counts as success, and it is returned as
				// SUCCESS (0). Any other reply, for example 0, is returned as FAILURE (-1).
				int r = mService.addIpRule(ip,type);
				if(r!=1){
					return FAILURE;
				}
				}
		}catch(Exception e){
			crashHandler.logShowSwitch("e", TAG +"--"+ e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER;
		}
		return SUCCESS;
	}
	/**
	 * 删除网络IP路由规则
	 * @param ip 网段地址
	 * @param type 网路类型 0 mobile 1 wlan
	 * @return 错误码
	 */
	public int delNetConnType(String ip,int type){
		try{
			if(mService == null){
				return CommonConstants.GET_SERVICE_MGR_ER;
			}else{
				ensureServiceAlive(mService.asBinder(), TAG);
				// Uses the same rule as addNetConnType: 1 becomes SUCCESS and any other value
				// becomes FAILURE.
				int r = mService.deleteIpRule(ip,type);
				if(r!=1){
					return FAILURE;
				}
				}
		}catch(Exception e){
			crashHandler.logShowSwitch("e", TAG +"--"+ e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER;
		}
		return SUCCESS;
	}
	/**
	 * 查询添加的IP路由规则
	 * @return 路由规则列表及错误码
	 */
	public ManagerResult getNetConnType(){
		ManagerResult result = new ManagerResult();
		try{
			if(mService == null){
				result.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
				return result;
			}else{
				ensureServiceAlive(mService.asBinder(), TAG);
				List<String> list = mService.getIpRuleList();
				// A null list is reported as FAILURE with the flag false. On the missing-service
				// and exception paths, only the error code is set on the result.
				if(list == null){
					result.setErrCode(FAILURE);
					result.setFlag(false);
					return result;
				}
				result.setErrCode(SUCCESS);
				result.setFlag(true);
				result.setStrList(list);
				Log.d(TAG, list.toString());
				}
		}catch(Exception e){
			crashHandler.logShowSwitch("e", TAG +"--"+ e.getLocalizedMessage());
			result.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
			return result;
		}
		return result;
	}
	/**
	 * 清空所有的路由规则
	 * @return 错误码
	 */
	public int clearNetConnType(){
		try{
			if(mService == null){
				return CommonConstants.GET_SERVICE_MGR_ER;
			}else{
				ensureServiceAlive(mService.asBinder(), TAG);
				// Uses the same mapping: 1 means success and anything else gives FAILURE.
				int r = mService.clearIpRule();
				if(r!=1){
					return FAILURE;
				}
				}
		}catch(Exception e){
			crashHandler.logShowSwitch("e", TAG +"--"+ e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER;
		}
		return SUCCESS;
	}
	
	/**
	 * 切换系统输入法
	 * @param data 要切换的输入法
	 * @return 错误码
	 */
	public int switchSysLanguage(String data){
		crashHandler.logShowSwitch("d", TAG +"--switchInputMethod data-"+ data );
		try{
			if(mService == null){
				return CommonConstants.GET_SERVICE_MGR_ER;
			}else{
				ensureServiceAlive(mService.asBinder(), TAG);
				// Returns the service's value directly, unlike the route methods, so its codes
				// reach the caller unchanged.
				return  mService.switchSysLanguage(data);
			}
		}catch(Exception e){
			crashHandler.logShowSwitch("e", TAG +"--switchInputMethod-"+ e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER;
		}
	}
	
	/**
	 * 恢复出厂设置
	 * @param mEraseSdCard 是否擦除存储卡
	 * @return 错误码
	 */
	public int resetSystem(int mEraseSdCard){
		// Starts as SUCCESS but is replaced by the service reply on the normal path.
		int result = SUCCESS;
		crashHandler.logShowSwitch("d", TAG +"--resetSystem mEraseSdCard-"+ mEraseSdCard );
		try{
			if(mService == null){
				return CommonConstants.GET_SERVICE_MGR_ER;
			}else{
				ensureServiceAlive(mService.asBinder(), TAG);
				result = mService.resetSystem(mEraseSdCard);
				crashHandler.logShowSwitch("d", TAG +"--resetSystem ret:"+ result );
			}
		}catch(Exception e){
			crashHandler.logShowSwitch("e", TAG +"--resetSystem-"+ e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}
	
	/**
	 * 获取电池电量
	 * @return 电池电量
	 */
	public int getBatteryPercent(){
		int result = SUCCESS;
		crashHandler.logShowSwitch("d", TAG +"--getBatteryPercent is call" );
		try{
			if(mService == null){
				return CommonConstants.GET_SERVICE_MGR_ER;
			}else{
				ensureServiceAlive(mService.asBinder(), TAG);
				// The service value is returned as it is, so a battery percentage and the
				// GET_SERVICE_* error codes share one int.
				result = mService.getBatteryPercent();
			crashHandler.logShowSwitch("d", TAG +"--getBatteryPercent ret:"+ result );
			}
		}catch(Exception e){
			crashHandler.logShowSwitch("e", TAG +"--getBatteryPercent-"+ e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}
	
	/**
	 * 获取电池状态：充电还是放电
	 * @return 电池状态
	 */
	public int getBatteryStatus(){
		int result = SUCCESS;
		crashHandler.logShowSwitch("d", TAG +"--getBatteryStatus is call" );
		try{
			if(mService == null){
				return CommonConstants.GET_SERVICE_MGR_ER;
			}else{
				ensureServiceAlive(mService.asBinder(), TAG);
				// Returns the service's status value unchanged; it shares one int with the error
				// codes, as in getBatteryPercent.
				result = mService.getBatteryStatus();
			crashHandler.logShowSwitch("d", TAG +"--getBatteryStatus ret:"+ result );
			}
		}catch(Exception e){
			crashHandler.logShowSwitch("e", TAG +"--getBatteryStatus-"+ e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}
	/**
	 * 隐藏应用程序
	 * 
	 * @param pkg 包名
	 * @param enable 是否隐藏
	 * @return 错误码
	 */
	public int setApplicationEnabledSetting(String pkg, int enable){
		int result = SUCCESS;
		// Rejects any value other than 0 or 1 with COMMON_ER_PARAM before logging or contacting
		// the service; for example, enable = 2 returns at once.
		if(enable!=0 && enable!=1)
			return CommonConstants.COMMON_ER_PARAM;
		crashHandler.logShowSwitch("d", TAG +"--setApplicationEnabledSetting mode:"+ enable +" pkg:"+pkg);
		try{
			if(mService == null){
				return CommonConstants.GET_SERVICE_MGR_ER;
			}else{
				ensureServiceAlive(mService.asBinder(), TAG);
				result = mService.setApplicationEnabledSetting(pkg,enable);
			crashHandler.logShowSwitch("d", TAG +"--setApplicationEnabledSetting ret:"+ result );
			}
		}catch(Exception e){
			crashHandler.logShowSwitch("e", TAG +"--setApplicationEnabledSetting-"+ e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	
	}
	/**
	 * 调用Toast
	 * @param text 显示的内容
	 * @param duration 显示的时间
	 * @return 错误码
	 */
	public int showToast(String text, int duration){
		// Builds a new PhoneFeatureInterface on each call instead of using mService, so this
		// method has no null check or exception mapping of its own and returns whatever showToast
		// returns.
		PhoneFeatureInterface mPhoneFeature = new PhoneFeatureInterface();
		return mPhoneFeature.showToast(text,duration);
	}
	
	/**
	 * 错误码转换
	 * @param errcode 错误码
	 * @return 错误码说明
	 */
	public String errCodeTranslation(int errcode){
		// The error paths return the numeric code converted to text, so for example
		// GET_SERVICE_MID_ER comes back as its decimal digits rather than as a description.
		String result = SUCCESS + "";
		crashHandler.logShowSwitch("d", TAG +"--errCodeTranslation errcode:"+ errcode );
		try{
			if(mService == null){
				return CommonConstants.GET_SERVICE_MGR_ER + "";
			}else{
				ensureServiceAlive(mService.asBinder(), TAG);
				result = mService.errCodeTranslation(errcode);
			crashHandler.logShowSwitch("d", TAG +"--errCodeTranslation ret:"+ result );
			}
		}catch(Exception e){
			crashHandler.logShowSwitch("e", TAG +"--setApplicationEnabledSetting-"+ e.getLocalizedMessage());
			return CommonConstants.GET_SERVICE_MID_ER + "";
		}
		return result;
	
	}
}
