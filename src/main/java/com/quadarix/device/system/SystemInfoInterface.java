/*
 * Gathers device information from several sources: system properties read through
 * SystemInterface.getProp, MCU queries through mcuGetStatus and mcuSetStatus, a read of external
 * flash, android.os.Build fields, /proc/version, and the mounted state of fixed storage paths.
 * Each MCU-backed method returns a SystemInfoResult whose error code is 0 on success. For the
 * version and serial getters, its data string holds the response bytes as text, or empty text on
 * failure. getMachineStatus combines an MCU status word, a flag read from external flash and the
 * prototype property into one status value. Building an instance also initializes the CrashHandler
 * instance.
 */
package com.quadarix.device.system;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.util.Log;

import com.quadarix.device.bean.ExtFlashData;
import com.quadarix.device.bean.SystemInfoResult;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.device.util.HexDump;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 使用说明:1.使用前请确认是否已获得相关权限 2.各事务的具体操作方法见每个函数的说明.
 */
public class SystemInfoInterface {
	private static final String TAG = "SystemInfoInterface";
	private SystemInterface systemInterface = new SystemInterface();
	private String sdkVersion = "V1.0.23.2_2017/06/23 15:03:01.24";  // sdk版本号
	private CrashHandler crashHandler = CrashHandler.getInstance();
	private SystemInfoResult result;

	public SystemInfoInterface() {
		// Runs on every construction of this class.
		crashHandler.init();// 日志
	}

	/**
	 * 判断外部存储是否已挂载.
	 */
	private static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public String getInternalStorageDirectory() {
		String filepath = "";
		// Only the primary external storage state is checked; the fixed path itself is not tested.
		if (isExternalStorageMounted()) {
			filepath = "/storage/sdcard0";
		} else {
			filepath = "";
		}
		return filepath;
	}

	/**
	 * sd卡1存储路径
	 */
	@SuppressLint("NewApi")
	public String getExternalStorageDirectory() {
		String filepath = "/storage/sdcard1";
		// Returns empty text when the path is not mounted or no probe file can be made there.
		if (!isStorageWritable(filepath)) {
			filepath = "";
		}
		return filepath;
	}

	/**
	 * 获取USB设备的存储路径
	 */
	public String getUSBPath() {
		String filepath = "/storage/usbotg";
		if (!isStorageWritable(filepath)) {
			filepath = "";
		}
		return filepath;
	}

	/**
	 * 先判断目录是否挂载，之后在目录下面创建自己的文件.
	 * 
	 * @param path
	 *            路径
	 * @return true or false
	 */
	@SuppressLint("NewApi")
	private boolean isStorageWritable(String path) {
		File sdCard = new File(path);
		// Environment.getStorageState(File) exists from API level 19; the NewApi suppression hides
		// the lint warning for it.
		if (!Environment.getStorageState(sdCard).equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}
		File file = null;
		try {
			file = new File(path + "/test.text");
			// An existing test.text counts as writable without a write test. Otherwise the file is
			// created and left in place, so the first successful check leaves test.text on the
			// storage.
			if (file.exists()) {
				return true;
			}
			file.getParentFile().mkdirs();
			return file.createNewFile();
		} catch (Exception e) {
			// Any exception, such as an IOException from createNewFile, is logged and reported as
			// not writable.
			Log.e(TAG, "\u521b\u5efa\u6587\u4ef6" + file.getPath() + "\u5931\u8d25", e);
			return false;
		}
	}

	/**
	 * 获取可执行文件路径.
	 * 
	 * @return 可执行文件路径
	 */
	public String getExecPath() {
		// Each property getter returns getProp's value for its key unchanged; getStoragePath reads
		// the same key as getResPath, and getCpuID reads the same key as getAndroidSerialNumber.
		return systemInterface.getProp("itep.config.mid.execpath");
	}

	/**
	 * 获取库文件路径.
	 * 
	 * @return 库文件路径
	 */
	public String getLibPath() {
		return systemInterface.getProp("itep.config.mid.libpath");
	}

	/**
	 * 获取日志路径.
	 * 
	 * @return 日志路径
	 */
	public String getLogPath() {
		return systemInterface.getProp("itep.config.mid.logpath");
	}

	/**
	 * 获取中间件路径.
	 * 
	 * @return 中间件路径
	 */
	public String getMwPath() {
		return systemInterface.getProp("itep.config.mid.mwpath");
	}
	/**
	 * 获取资源路径.
	 * 
	 * @return 资源路径
	 */
	public String getResPath() {
		return systemInterface.getProp("itep.config.mid.respath");
	}
	/**
	 * 获取SDK日志路径.
	 * 
	 * @return SDK日志路径
	 */
	public String getSDKLogPath() {
		return systemInterface.getProp("itep.config.sdk.logpath");
	}

	/**
	 * 获取androidSN.
	 * 
	 * @return androidSN
	 */
	public String getAndroidSerialNumber() {
		return systemInterface.getProp("ro.serialno");
	}
	/**
	 * 获取单片机软件版本.
	 * 
	 * @return
	 */
	public String getSecurityDriverVersion() {
		return systemInterface.getProp("itep.config.mcu.softver");
	}
	/**
	 * 获取单片机硬件版本.
	 * 
	 * @return String
	 */
	public String getHardWireVersion() {
		return systemInterface.getProp("itep.config.mcu.hardver");
	}

	/**
	 * 获取SDK驱动版本.
	 * 
	 * @return SDK驱动版本.
	 */
	public String getDriverVersion() {
		return systemInterface.getProp("itep.config.mid.version");
	}

	/**
	 * 获取资源路径.
	 * 
	 * @return 资源路径
	 */
	public String getStoragePath() {
		return systemInterface.getProp("itep.config.mid.respath");
	}

	/**
	 * 获取系统版本.
	 * 
	 * @return 系统版本
	 */
	public String getItepSystemVersion() {
		return systemInterface
				.getProp("ro.build.internal_version");
	}

	/**
	 * 获取bootloader版本.
	 *
	 * @return bootloader版本.
	 */
	public String getBootSystemVersion() {
		return systemInterface.getProp("itep.config.sys.bootver");
	}

	/**
	 * 获取单片机启动Bootloader版本.
	 *
	 * @return 返回单片机启动版本.
	 */
	public SystemInfoResult getMcuBootVersion() {
		SystemInfoResult systemInfoResult = new SystemInfoResult();
		// Command 0x04 is used here and in getMcuAppVersion and getMcuHardwareVersion, with
		// sub-codes 0x00, 0x01 and 0x02. On success, the response bytes are decoded with the
		// platform default charset.
		systemInfoResult = systemInterface.mcuGetStatus(0x04, 0x00, 5);
		if (systemInfoResult.getErrCode() == 0) {
			systemInfoResult.setData(new String(systemInfoResult.getResData()));
		} else {
			systemInfoResult.setData("");
		}
		return systemInfoResult;
	}
	/**
	 * 获取主板ID号.
	 *
	 * @return 主板ID号
	 */
	public SystemInfoResult getMainBoardId() {
		SystemInfoResult systemInfoResult = new SystemInfoResult();
		// The data string is not set here, so callers take the ID from the response bytes.
		systemInfoResult = systemInterface.mcuGetStatus(0x05, 0x00, 5);
		return systemInfoResult;
	}
	/**
	 * 获取单片机应用版本.
	 *
	 * @return dataString: 单片机应用版本.
	 */
	public SystemInfoResult getMcuAppVersion() {
		SystemInfoResult systemInfoResult = new SystemInfoResult();
		systemInfoResult = systemInterface.mcuGetStatus(0x04, 0x01, 5);
		if (systemInfoResult.getErrCode() == 0) {
			systemInfoResult.setData(new String(systemInfoResult.getResData()));

		} else {
			systemInfoResult.setData("");
		}
		return systemInfoResult;
	}
	/**
	 * 获取单片机硬件版本.
	 *
	 * @return 返回单片机硬件版本.
	 */
	public SystemInfoResult getMcuHardwareVersion() {
		SystemInfoResult systemInfoResult = new SystemInfoResult();
		systemInfoResult = systemInterface.mcuGetStatus(0x04, 0x02, 5);
		if (systemInfoResult.getErrCode() == 0) {
			systemInfoResult.setData(new String(systemInfoResult.getResData()));
		} else {
			systemInfoResult.setData("");
		}
		return systemInfoResult;
	}
	/**获取单片机硬件信息.
	 *
	 * @return dataString:返回单片机硬件信息.
	 */
	public SystemInfoResult getHardware_cfg_info() {
		SystemInfoResult systemInfoResult = new SystemInfoResult();
		systemInfoResult = systemInterface.mcuGetStatus(0x06, 0x00, 5);
		if (systemInfoResult.getErrCode() == 0) {
			systemInfoResult.setData(new String(systemInfoResult.getResData()));
		} else {
			systemInfoResult.setData("");
		}
		return systemInfoResult;
	}
	/**获取机器序列号.
	 *
	 * @return dataString:返回机器序列号.
	 */
	public SystemInfoResult getMachineSN() {
		SystemInfoResult systemInfoResult = new SystemInfoResult();
		// setMachineSN writes to the same command pair, 0x07 and 0x00.
		systemInfoResult = systemInterface.mcuGetStatus(0x07, 0x00, 5);
		if (systemInfoResult.getErrCode() == 0) {
			systemInfoResult.setData(new String(systemInfoResult.getResData()));
		} else {
			systemInfoResult.setData("");
		}
		return systemInfoResult;
	}

	/** 设置机器序列号
	 *
	 * @return 设置结果, 序列号为空或超过32位时错误码为2
	 */
	public SystemInfoResult setMachineSN(String MachineSN) {
		SystemInfoResult systemInfoResult = new SystemInfoResult();
		// MachineSN must not be null, since the length check would throw NullPointerException. The
		// limit counts chars, so a 33-char value is rejected, yet getBytes in the default charset
		// may still yield more than 32 bytes for non-ASCII text.
		if (("".equals(MachineSN))||(MachineSN.length()>32)) {
			systemInfoResult.setErrCode(CommonConstants.COMMON_ER_PARAM);
		} else {
			systemInfoResult = systemInterface.mcuSetStatus(0x07, 0x00,
					MachineSN.getBytes(), 5);
			if (systemInfoResult.getErrCode() == 0) {
				// On success the data string holds the response bytes of the set call as text.
				systemInfoResult.setData(new String(systemInfoResult
						.getResData()));
			} else {
				systemInfoResult.setData("");
			}
		}
		return systemInfoResult;
	}
	/**获取设备序列号.
	 *
	 * @return dataString:返回设备序列号.
	 */
	public SystemInfoResult getSerialNo() {
		return getMachineSN();
	}

	/** 设置设备序列号
	 *
	 * @return 错误码
	 */
	public int setSerialNo(String MachineSN) {
		// Only the error code is kept; the reply text is dropped.
		return setMachineSN(MachineSN).getErrCode();
	}

	/**获取sdk版本号  .
	 *
	 * @return sdk版本号.
	 */
	public String getSdkVersion() {
		return sdkVersion;
	}

	/** 获取rom版本号
	 *
	 * @return rom版本号
	 */
	public String getRomVersion() {
		// The Build getters read constants of the running system image; no device call is made.
		return Build.DISPLAY;
	}

	/**获取操作系统版本号  .
	 * @return 操作系统版本号.
	 */
	public String getAndroidOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**获取机型  .
	 * @return 机型.
	 */
	public String getModel() {
		return Build.MODEL;
	}

	/**获取厂商信息  .
	 * @return
	 */
	public String getManufacture() {
		return Build.MANUFACTURER;
	}

	/**获取IMSI  .
	 *
	 * @return IMSI数据
	 */
	public SystemInfoResult getIMSI() {
		SystemInfoResult res = new SystemInfoResult();
		try {
			if (systemInterface == null) {
				systemInterface = new SystemInterface();
			}

			res = systemInterface.getIMSI();

		} catch (RemoteException e) {
			// A RemoteException yields error code 1 and null data in the result created above.
			res.setErrCode(1);
			res.setData(null);
		}
		return res;
	}

	/** 获取IMEI
	 *
	 * @return IMEI数据
	 */
	public SystemInfoResult getIMEI() {
		SystemInfoResult res = new SystemInfoResult();
		try {
			if (systemInterface == null) {
				systemInterface = new SystemInterface();
			}

			res = systemInterface.getIMEI();

		} catch (RemoteException e) {
			res.setErrCode(1);
			res.setData(null);
		}
		return res;
	}

	/**
	 * 获取系统内核版本  .
	 */
	public String getKernelVersion() {
		String kernelVersion = "";
		InputStream inputStream = null;
		try {
			// If /proc/version is missing, empty text is returned at once.
			inputStream = new FileInputStream("/proc/version");
		} catch (FileNotFoundException e) {
			crashHandler.logShowSwitch("e", "SystemInfoInterface--" + e.getLocalizedMessage());
			return kernelVersion;
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream),
				8 * 1024);
		String line = "";
		String data = "";
		try {
			// Lines are joined without separators, so a multi-line file becomes one string.
			while ((line = br.readLine()) != null) {
				data += line;
			}
		} catch (IOException e) {
			crashHandler.logShowSwitch("e", "SystemInfoInterface--" + e.getLocalizedMessage());
		} finally {
			try {
				br.close();
				inputStream.close();
			} catch (IOException e) {
				crashHandler.logShowSwitch("e", "SystemInfoInterface--" + e.getLocalizedMessage());
			}
		}
		try {
			// Skipped when nothing was read. The version is the text after the first "version " up
			// to the next space, so "Linux version 3.10.49 (gcc ...)" gives 3.10.49. If no space
			// follows, substring throws and empty text is returned.
			if (data != "") {
				int indexOfKeyword = data.indexOf("version ");
				data = data.substring(indexOfKeyword + "version ".length());
				int indexOfSpace = data.indexOf(" ");
				kernelVersion = data.substring(0, indexOfSpace);
			}
		} catch (IndexOutOfBoundsException e) {
			crashHandler.logShowSwitch("e", "SystemInfoInterface--" + e.getLocalizedMessage());
		}
		return kernelVersion;
	}

	/**
	 * cpu的唯一id.
	 * 
	 * @return SystemInfoResult 类变量 dataStr(String)(cpuID)
	 */
	public SystemInfoResult getCpuID() {
		SystemInfoResult sysInfoRes = new SystemInfoResult();
		if (systemInterface == null) {
			systemInterface = new SystemInterface();
		}
		// Reads ro.serialno through a new SystemInterface rather than the field. Empty text or the
		// literal text null yields error 24, empty data and flag false.
		String cpuID = new SystemInterface().getProp("ro.serialno");
		if (cpuID.equals("") || cpuID.equals("null")) {
			sysInfoRes.setErrCode(24);
			sysInfoRes.setData("");
			sysInfoRes.setFlag(false);

		} else {
			sysInfoRes.setErrCode(0);
			sysInfoRes.setData(cpuID);
			sysInfoRes.setFlag(true);
		}
		return sysInfoRes;
	}
	
	/**
	 * 获取FlashID
	 * 
	 * @return getFlashID 类变量 dataStr(String)(FlashID)
	 */
	public SystemInfoResult getFlashID() {
		SystemInfoResult sysInfoRes = new SystemInfoResult();
		if (systemInterface == null) {
			systemInterface = new SystemInterface();
		}
		// Returned as produced by mcuGetStatus with command 0x0b; no data string is set.
		sysInfoRes =  systemInterface.mcuGetStatus(0x0b, 0x00, 5);
		return sysInfoRes;
	}
		

	
	
	
	/**
	 * 获取整机生产状态 .
	 * 
	 * @return 由MCU状态码、外部Flash标志(20 16 03 05 07 08 09 AA CD EF)和原型机保护状态得出的状态值,
	 *         读取失败时返回对应错误码
	 */
	public int getMachineStatus(){

		int statusInfo = 0;
		int MechineStatus = 0;
		String flag = "20160305070809AACDEF";
		String readflag = "";

		// 保护模式  0-未上锁 1-上锁
		int protectStatue = getPrototypeStatus();

		// 读取MCU状态码
		SystemInfoResult systemInfoResult_LockRes = systemInterface.mcuGetStatus(0x01, 0x00,5);
		if (systemInfoResult_LockRes.getErrCode() == 0) {

			// HexDump.bytesToint decodes the status word from offset 0 of the response.
			statusInfo = HexDump.bytesToint(systemInfoResult_LockRes.getResData(), 0);

			// 读取外部Flash中的标志
			ExtFlashData extFlashData = systemInterface.readExtFlash(0x48, 10,5);
			if (extFlashData.getErrCode() == 0) {
				readflag = HexDump.toHexString(extFlashData.getData());
				// The comparison is exact and case-sensitive. If the flag does not match, status 0
				// gives FACTORY and any other status gives REPAIR. If it matches, status 0 gives
				// FACTORY, and a nonzero status gives USER when unlocked or ENGINEER when locked.
				if(!readflag.equals(flag)){
					if(statusInfo == 0){
						MechineStatus = CommonConstants.SYSTEM_MACHINE_STATUS_FACTORY;
					}else{
						MechineStatus = CommonConstants.SYSTEM_MACHINE_STATUS_REPAIR;
					}
				}else{
					if(statusInfo != 0){
						if(protectStatue == 0){
							MechineStatus = CommonConstants.SYSTEM_MACHINE_STATUS_USER;
						}else{
							MechineStatus = CommonConstants.SYSTEM_MACHINE_STATUS_ENGINEER;
						}
					}else{
						MechineStatus = CommonConstants.SYSTEM_MACHINE_STATUS_FACTORY;
					}
				}
				
			} else {
				// A failed flash read returns its error code in place of a status, so the result
				// can be either a status constant or an error code.
				MechineStatus = extFlashData.getErrCode();
			}
		} else {
			// If the MCU query fails, the flash read is skipped and the query's error code is
			// returned.
			MechineStatus = systemInfoResult_LockRes.getErrCode();
		}
		
		return MechineStatus;
	}
	
	/**
	 * 获取原型机保护状态 .
	 *
	 * @return 0-未上锁 1-上锁
	 */
	public int getPrototypeStatus() {
		int protectMode = 0;
		String itepsysprototypemode = systemInterface.getProp("ro.itep.sys.prototypemode");
		
		// Only the exact value 1 means locked; empty text or any other value gives 0.
		if(itepsysprototypemode.isEmpty()){
			protectMode = 0;
		}else if(itepsysprototypemode.equals("1")){
			protectMode = 1;
		}else{
			protectMode = 0;
		}
		
		return protectMode;
	}
}
