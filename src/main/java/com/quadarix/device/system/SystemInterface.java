/*
 * Gives apps a set of device-control calls (app install and removal, reboot and shutdown, LEDs and
 * beeper, the MCU clock and status blocks, numbered system settings, control lists and firmware
 * updates) by forwarding each one to the binder service registered as "ItepSystemService". Every
 * forwarding method follows one pattern: if systemManager is null it returns GET_SERVICE_MGR_ER,
 * otherwise it calls ensureServiceAlive on the binder, makes the remote call, and turns a caught
 * exception into GET_SERVICE_MID_ER after logging it through the shared CrashHandler. Remote calls
 * that return a String use a hex envelope: the first eight hex digits carry a four-byte error code
 * and the rest is payload, which HexDump decodes into DateTime, ExtFlashData, CmdResult or
 * SystemInfoResult beans. Many operations return COMMON_ER_PERMISSION or a literal 7 directly and
 * never reach the service. The only state the methods share is the systemManager proxy, which
 * bindService sets and the constructor calls first.
 */
package com.quadarix.device.system;

import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.format.Time;
import android.util.Log;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.bean.CmdResult;
import com.quadarix.device.bean.DateTime;
import com.quadarix.device.bean.ExtFlashData;
import com.quadarix.device.bean.SystemInfoResult;
import com.quadarix.device.bean.TamperStatus;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.device.util.HexDump;
import com.quadarix.manager.ItepManagerInterface;
import com.quadarix.manager.SyncTimeInterface;
import com.quadarix.system.manager.ISystemManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Each instance looks up its own service proxy in its constructor, while crash logging goes
 * through the CrashHandler instance returned by getInstance.
 */
public class SystemInterface extends BaseInterface {

    private static final String TAG = "SystemInterface";
    /**
     * All logging in this class goes through logShowSwitch with level "d" or "e" and a message
     * prefixed with TAG, so the handler decides whether each line is shown.
     */
    private CrashHandler crashHandler = CrashHandler.getInstance();
    /**
     * Stays null when the service lookup returns nothing, and every forwarding method tests it
     * first, so an unbound service gives GET_SERVICE_MGR_ER instead of a NullPointerException.
     */
    private ISystemManager systemManager;
    private static final int RETRY_COUNT = 5;
    private boolean initialized = false;
    private PowerManager.WakeLock wakeLock;

    /**
     * Construction never fails for lack of the service: bindService may leave systemManager null,
     * and the crash handler is still initialised afterwards.
     */
    public SystemInterface() {
        this.bindService();
        crashHandler.init();
    }

    /**
     * 打开服务
     */
    @Override
    protected void openService() {
    }

    /**
     * 绑定服务
     */
    @Override
    public void bindService() {
        // With generated AIDL stubs, asInterface returns null for a null binder, so a service that
        // is not registered leaves systemManager null. Calling bindService again replaces the
        // proxy with a fresh lookup.
        systemManager = ISystemManager.Stub
                .asInterface(ServiceManager.getService("ItepSystemService"));
    }

    /**
     * 设置系统属性（未支持）。
     *
     * @param key   属性名
     * @param value 属性值
     * @return 错误码
     */
    public int setProp(String key, String value) {
        // Both arguments are ignored and the service is never called, so this always reports
        // COMMON_ER_PERMISSION.
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 获取系统属性值
     *
     * @param key 属性名
     * @return 属性值
     */
    public String getProp(String key) {
        // The empty string is the single "no value" result: a null or empty reply, an unbound
        // service and an exception all end as "", so callers such as getPrototypeState cannot tell
        // these cases apart.
        String ret = "";
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemGetProp(key);
                if ("".equals(ret) || null == ret) {
                    ret = "";
                }
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = "";
        }

        return ret;
    }

    /**
     * 安装应用apk
     *
     * @param filePath    将要安装的APK文件路径
     * @param flagInstall 安装类型
     * @param flagUser    安装到特定用户空间
     * @param flagExtra   可选安装参数（服务调用时总是传入0）
     * @return 错误码
     */
    public int apkInstall(String filePath, int flagInstall, int flagUser, int flagExtra) {
        // ret starts at 0, but each path below overwrites it with the service's code,
        // GET_SERVICE_MGR_ER or GET_SERVICE_MID_ER, so the initial value is never returned.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                // flagExtra from the caller never reaches the service, because the literal 0 is
                // passed in its place.
                ret = systemManager.SystemAPKInstall(filePath, flagInstall, flagUser, 0);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 卸载已安装的应用
     *
     * @param pkgName       要卸载应用包名
     * @param flagUninstall 卸载参数
     * @return 错误码
     */
    public int apkUninstall(String pkgName, int flagUninstall) {
        // The package name and flag go to the service unchanged, and its return code is passed
        // back as it is.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemAPKUninstall(pkgName, flagUninstall);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 获取指定应用<code>APK</code>文件安装路径
     *
     * @param pkgName 应用包名
     * @return 安装路径，失败时为错误说明文本
     */
    public String getPkgAPKPath(String pkgName) {
        // The return value mixes a path with failure text, so callers must compare against three
        // fixed strings: "失败" for an empty or null reply, "获取服务失败" when no manager is bound, and
        // "调用服务接口方法失败" when the call throws.
        String ret = "";
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemGetPkgAPKPath(pkgName);
                if ("".equals(ret) || null == ret) {
                    ret = "失败";
                }
            } else {
                ret = "获取服务失败";
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = "调用服务接口方法失败";
        }

        return ret;
    }

    /**
     * 开启签名模块
     *
     * @return 错误码
     */
    public int signOpen() {
        // signOpen, signClose and the other sign* methods below never use their arguments or the
        // service; each returns COMMON_ER_PERMISSION directly.
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 关闭签名模块
     *
     * @return 错误码
     */
    public int signClose() {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 向签名模块下载公钥
     *
     * @param pubkeyIndex 公钥索引
     * @param keyMode     公钥类型
     * @param keyStyle    公钥形式
     * @param pubkey      公钥数据
     * @param tmouts      最大超时秒数
     * @return 错误码
     */
    public int signDownPubkey(int pubkeyIndex, int keyMode, int keyStyle, byte[] pubkey, int tmouts) {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 获取签名机公钥当前存储个数
     *
     * @param keyMode 公钥类型
     * @return 错误码
     */
    public int signGetPubkeyNum(int keyMode) {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 清空签名机已下载的公钥数据
     *
     * @param pubkeyIndex 公钥索引
     * @param keyMode     公钥类型
     * @return 错误码
     */
    public int signClearPubkey(int pubkeyIndex, int keyMode) {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 校验签名机签名
     *
     * @param signData  签名数据
     * @param hashValue hash值
     * @param keyMode   公钥类型
     * @param keyIndex  公钥索引
     * @return 错误码
     */
    public int signVerify(String signData, String hashValue, int keyMode, int keyIndex) {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 校验签名文件
     *
     * @param filePath 签名文件的路径
     * @param keyMode  公钥类型
     * @return 错误码
     */
    public int signVerifyFile(String filePath, int keyMode) {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 签名机更新hash值
     *
     * @param keyMode   公钥类型
     * @param hashValue hash16进制 String
     * @param keyIndex  公钥索引
     * @return 错误码
     */
    public int signUpdateHash(int keyMode, String hashValue, int keyIndex) {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 签名机验证镜像签名
     *
     * @param keyMode  公钥类型
     * @param imgPath  镜像路径
     * @param keyIndex 公钥索引
     * @return 错误码
     */
    public int signVerifyImg(int keyMode, String imgPath, int keyIndex) {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 设置Launcher应用
     *
     * @param packageName Launcher应用的包名
     * @param className   Launcher应用启动Activity的类名
     * @return 错误码
     */
    public int setLauncher(String packageName, String className) {
        // Both names go to the service unchanged, and this method does not check that the package
        // or class exists.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemSetLauncher(packageName, className);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 终端重启。
     *
     * @return 错误码
     */
    public int reboot() {
        // Takes no arguments and returns the service's code, or one of the two mapped errors when
        // the manager is missing or the call throws.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemReboot();
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 设置终端解锁Launcher的密码
     *
     * @param pwd 设置的密码
     * @return 错误码
     */
    public int setLauncherUnlockPwd(String pwd) {
        // The password never leaves this method; this and the other launcher password methods
        // return COMMON_ER_PERMISSION.
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 禁用终端解锁Launcher的密码
     *
     * @return 错误码
     */
    public int disableLauncherUnlockPwd() {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 设置USB测试模式
     *
     * @param enabled 模式值
     * @return 错误码
     */
    public int setUSBTestMode(int enabled) {
        // The mode value goes to the service without range checks.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemSetUSBTestMode(enabled);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 获取USB测试模式
     *
     * @return 模式值或错误码
     */
    public int getUSBTestMode() {
        // The mode value and the error codes share one int, so callers tell them apart by
        // comparing against GET_SERVICE_MGR_ER and GET_SERVICE_MID_ER.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemGetUSBTestMode();
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 设置终端开机密码
     *
     * @param pwd 设置的密码
     * @return 错误码
     */
    public int setLauncherStartupPwd(String pwd) {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 禁用终端开机密码
     *
     * @return 错误码
     */
    public int disableLauncherStartupPwd() {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 恢复正常状态
     *
     * @return 错误码
     */
    public int systemNormalMode() {
        // systemNormalMode and the two prototype-mode methods after it return COMMON_ER_PERMISSION
        // without calling the service; getPrototypeState at the end reads the mode from a system
        // property instead.
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 设置原型模式
     *
     * @return 错误码
     */
    public int systemPrototypeMode() {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 关闭原型模式
     *
     * @return 错误码
     */
    public int systemPrototypeModeOff() {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 设置LED灯的状态
     *
     * @param ledNumber   LED的序号
     * @param color       灯的颜色
     * @param model       模式
     * @param onTimeMs    亮的时间，ms为单位
     * @param offTimeMs   灭的时间，ms为单位
     * @param repeatCount 重复次数
     * @param brightPct   亮度
     * @return 错误码
     */
    public int led(int ledNumber, int color, int model, int onTimeMs, int offTimeMs, int repeatCount, int brightPct) {
        // All seven values go to SystemLED unchanged, with no clamping, so for example a brightPct
        // of 150 reaches the service as 150.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemLED(ledNumber, color, model, onTimeMs, offTimeMs, repeatCount, brightPct);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * @param ledNumber LED的序号
     * @param color     灯的颜色
     * @param model     作为最后一个参数传给七参数的led方法
     * @return 错误码
     */
    public int led(int ledNumber, int color, int model) {
        // Worked example: led(1, 2, 80) becomes led(1, 2, 0, 0, 0, 0, 80), so the third argument
        // lands in the brightness slot and model, on time, off time and repeat count are all 0.
        return led(ledNumber, color, 0, 0, 0, 0, model);
    }

    /**
     * 设置蜂鸣器。
     *
     * @param frequency 蜂鸣器声音的频率
     * @param period    音频的循环周期
     * @param mode      模式
     * @return 错误码
     */
    public int beep(int frequency, int period, int mode) {
        // Frequency, period and mode are forwarded as they are, and the service's code is the
        // result.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemBeep(frequency, period, mode);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 获取MCU的时钟。
     *
     * @param timeoutSec 等待MCU返回的超时时间。
     * @return DateTime，成功时数据为Time对象
     */
    public DateTime getMCURTCTime(int timeoutSec) {
        String result = "";
        // The bean starts with flag false, so an unbound service or an exception before the reply
        // leaves it false with an error code set.
        DateTime obj = new DateTime();
        obj.setFlag(false);
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                // A null reply or one shorter than eight characters makes substring throw below,
                // and the catch block then turns it into GET_SERVICE_MID_ER.
                result = systemManager.SystemGetMCURTCTime(timeoutSec);
                crashHandler.logShowSwitch("d", TAG + "--" + "SystemGetMCURTCTime_result=" + result);
                // flag turns true as soon as the service replies, before any parsing, so flag only
                // means a reply came back; errCode carries the outcome.
                obj.setFlag(true);

                // Envelope decoding, the same as in later methods: the eight hex digits "00000000"
                // become four zero bytes, bytesToInt reads them from offset 0, and errcode is 0.
                byte[] byteerrcode = HexDump.hexStringToByteArray(result.substring(0, 8));
                int errcode = HexDump.bytesToInt(byteerrcode, 0);
                obj.setErrCode(errcode);
                String strerrcode = String.format("%08X", errcode);
                Log.w(TAG, "SystemGetMCURTCTime_errcode=" + strerrcode);
                String substring = result.substring(8);
                // Fourteen hex digits are the seven bytes the clock needs: two for the year, then
                // month, day, hour, minute and second. A shorter payload goes to the else branch.
                if (substring.length() >= 14) {
                    crashHandler.logShowSwitch("d", TAG + "--" + "SystemGetMCURTCTime_ATR=" + substring);
                    byte[] bytes = HexDump.hexStringToByteArray(substring);
                    Time rtcTime = new Time();
                    // 年份为两字节小端序
                    int year = (bytes[0] & 0x000000FF) | ((bytes[1] & 0x000000FF) << 8);
                    // Masking with 0xFF stops sign extension, so a byte 0x8C gives 140 rather than
                    // -116. The year line above works the same way: bytes 0x34, 0x12 give 0x1234.
                    int month = bytes[2] & 0x000000FF;
                    int day = bytes[3] & 0x000000FF;
                    int hour = bytes[4] & 0x000000FF;
                    int minute = bytes[5] & 0x000000FF;
                    int second = bytes[6] & 0x000000FF;
                    // Time.set takes a month from 0 to 11, so the MCU's 1-based month is reduced
                    // by one here (12 becomes 11); setMCURTCTime adds the one back.
                    rtcTime.set(second, minute, hour, day, month - 1, year);
                    // weekDay is filled in by a separate calendar lookup: the date is written as
                    // year/month/day text and parsed back into a java.util.Date.
                    String eDate = rtcTime.year + "/" + (rtcTime.month + 1) + "/" + rtcTime.monthDay;
                    // A malformed date makes parse throw ParseException, which the outer catch
                    // turns into GET_SERVICE_MID_ER.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                    Date date = sdf.parse(eDate);
                    // Formatting with Locale.CHINA makes the full weekday name one of the seven
                    // Chinese strings compared below, which map Sunday to 0 through Saturday to 6.
                    // If no string matches, weekDay keeps the value it already had.
                    SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE", Locale.CHINA);
                    String week = sdf1.format(date);
                    System.out.println("week:" + week);
                    if ("星期日".equals(week)) {
                        rtcTime.weekDay = 0;
                    } else if ("星期一".equals(week)) {
                        rtcTime.weekDay = 1;
                    } else if ("星期二".equals(week)) {
                        rtcTime.weekDay = 2;
                    } else if ("星期三".equals(week)) {
                        rtcTime.weekDay = 3;
                    } else if ("星期四".equals(week)) {
                        rtcTime.weekDay = 4;
                    } else if ("星期五".equals(week)) {
                        rtcTime.weekDay = 5;
                    } else if ("星期六".equals(week)) {
                        rtcTime.weekDay = 6;
                    }
                    obj.setData(rtcTime);
                    String time = String.format("time:%4d-%2d-%2d %2d:%2d:%2d", rtcTime.year, rtcTime.month, rtcTime.monthDay,
                            rtcTime.hour, rtcTime.minute, rtcTime.second);
                    crashHandler.logShowSwitch("d", TAG + "--" + "SystemGetMCURTCTime_ret=" + time);
                } else {
                    // The length error replaces errcode only when the service reported 0, so a
                    // real service error code is kept; either way the data is null.
                    if (errcode == 0) {
                        obj.setErrCode(CommonConstants.COMMON_ER_PARAM_LEN);
                    }
                    crashHandler.logShowSwitch("d", TAG + "--" + "SystemGetMCURTCTime_ATR=null");
                    obj.setData(null);
                }
            } else {
                // Here flag stays false, because no reply was received.
                obj.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            obj.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return obj;
    }

    /**
     * 设置MCU的时钟。
     *
     * @param time       要设置的时间。
     * @param timeoutSec 等待MCU返回的超时时间。
     * @return 错误码
     */
    public int setMCURTCTime(Time time, int timeoutSec) {
        // 与系统时间相差不超过30秒时通过SyncTimeInterface设置，否则写入MCU RTC
        int ret = 0;
        // Chooses the path by how far the requested time is from the current system clock;
        // timeoutSec is used only on the MCU path.
        int differtime = 0;
        long mctime = time.toMillis(false);
        long systime = System.currentTimeMillis();
        long offset = systime - mctime;
        // Integer division truncates toward zero before the absolute value is taken. A time 30.9 s
        // ahead gives -30900 ms, then -30, then 30, and takes the sync path; 31 s ahead gives 31
        // and writes the MCU clock.
        differtime = (int) (offset / 1000);
        differtime = Math.abs(differtime);
        if (differtime <= 30) {
            // A new SyncTimeInterface is created for each call, and the Time month is converted
            // back to 1-based for it.
            SyncTimeInterface syntime = new SyncTimeInterface();
            ret = syntime.setTime(time.year, time.month + 1, time.monthDay, time.hour, time.minute, time.second);
        } else {
            try {
                if (systemManager != null) {
                    ensureServiceAlive(systemManager.asBinder(), TAG);
                    // Month plus one again, because the service takes a 1-based month, the same
                    // way getMCURTCTime reads it.
                    ret = systemManager.SystemSetMCURTCTime(time.year, time.month + 1, time.monthDay, time.hour, time.minute, time.second, timeoutSec);
                } else {
                    ret = CommonConstants.GET_SERVICE_MGR_ER;
                }
            } catch (Exception e) {
                crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
                ret = CommonConstants.GET_SERVICE_MID_ER;
            }
        }

        return ret;
    }

    /**
     * 防拆接口状态获取
     *
     * @param flag       模式
     * @param tamperIdex 防拆接口序号
     * @return TamperStatus
     */
    public TamperStatus antiTamperGetStatus(int flag, int tamperIdex) {
        // Neither argument is used: the bean always comes back with flag false and
        // COMMON_ER_PERMISSION.
        TamperStatus obj = new TamperStatus();
        obj.setFlag(false);
        obj.setErrCode(CommonConstants.COMMON_ER_PERMISSION);
        return obj;
    }

    /**
     * 防拆保护解锁。
     *
     * @return 错误码
     */
    public int antiTamperUnlock(int flag, int tamperIdex) {
        // flag and tamperIdex are ignored, and the result is always COMMON_ER_PERMISSION.
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 读取扩展flash
     *
     * @param address 起始地址
     * @param length  读长度
     * @param aesFlag 加密标志
     * @return ExtFlashData，包含错误码和读取内容
     */
    public ExtFlashData readExtFlash(int address, int length, int aesFlag) {
        ExtFlashData obj = new ExtFlashData();
        obj.setFlag(false);
        // Version gate: the character at index 8 of this fixed string is "2", not "5", so with the
        // string as written control goes to the else branch and the result carries error code 7.
        String strverNo = "V1.0.23.2_2017/06/23 15:03:01.24";
        String verNo = strverNo.substring(8, 9);
        if (verNo.toString().equals("5")) {
            try {
                if (systemManager != null) {
                    ensureServiceAlive(systemManager.asBinder(), TAG);
                    String result = systemManager.SystemExtFlashRead(address, length, aesFlag);
                    crashHandler.logShowSwitch("d", TAG + "--" + "SystemExtFlashRead_result=" + result);
                    obj.setFlag(true);

                    // Same envelope as the clock reply: four bytes of error code, then the payload
                    // read from the flash as hex.
                    byte[] byteerrcode = HexDump.hexStringToByteArray(result.substring(0, 8));
                    int errcode = HexDump.bytesToInt(byteerrcode, 0);
                    obj.setErrCode(errcode);
                    String strerrcode = String.format("%08X", errcode);
                    Log.w(TAG, "SystemExtFlashRead_errcode=" + strerrcode);
                    String substring = result.substring(8);
                    // Unlike the clock read, any non-empty payload is accepted and decoded into
                    // bytes whatever its length; an empty one becomes COMMON_ER_PARAM_LEN when the
                    // service reported success.
                    if (substring.length() > 0) {
                        crashHandler.logShowSwitch("d", TAG + "--" + "SystemExtFlashRead_ATR=" + substring);
                        byte[] bytes = HexDump.hexStringToByteArray(substring);
                        obj.setData(bytes);
                    } else {
                        if (errcode == 0) {
                            obj.setErrCode(CommonConstants.COMMON_ER_PARAM_LEN);
                        }
                        crashHandler.logShowSwitch("d", TAG + "--" + "SystemExtFlashRead_ATR=null");
                        obj.setData(null);
                    }
                } else {
                    obj.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
                }
            } catch (Exception e) {
                crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
                obj.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
            }
        } else {
            // The literal 7 here is the same value executeCmd and setAppTerminalNum use when this
            // gate fails.
            obj.setErrCode(7);
        }
        return obj;
    }

    /**
     * 写扩展flash
     *
     * @param address 起始地址
     * @param data    被写入内容
     * @param aesFlag 加密标志
     * @return 错误码
     */
    public int writeExtFlash(int address, byte[] data, int aesFlag) {
        // Same version gate as readExtFlash: index 8 holds "2", so the comparison with "5" fails
        // and the method returns 7.
        String strverNo = "V1.0.23.2_2017/06/23 15:03:01.24";
        String verNo = strverNo.substring(8, 9);
        if (verNo.toString().equals("5")) {
            // Writable addresses are 0x20 to 0x27 and anything above 0xA7. For example 0x20 and
            // 0xA8 pass, while 0x1F, 0x28 and 0xA7 get COMMON_ER_PARAM without any service call.
            if ((address > 0x1F && address < 0x28) || address > 0xA7) {
                int ret = 0;
                try {
                    if (systemManager != null) {
                        ensureServiceAlive(systemManager.asBinder(), TAG);
                        // The bytes cross the binder as hex text, and the service replies with a
                        // plain int rather than an envelope.
                        String dataString = HexDump.toHexString(data);
                        int Flag = systemManager.SystemExtFlashWrite(address, dataString, aesFlag);
                        crashHandler.logShowSwitch("d", TAG + "--" + "SystemExtFlashWrite_result=" + Flag);
                        ret = Flag;
                    } else {
                        ret = CommonConstants.GET_SERVICE_MGR_ER;
                    }
                } catch (Exception e) {
                    crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
                    ret = CommonConstants.GET_SERVICE_MID_ER;
                }
                return ret;
            } else {
                return CommonConstants.COMMON_ER_PARAM;
            }
        } else {
            return 7;
        }
    }

    /**
     * 显示导航栏
     *
     * @return 错误码
     */
    public int showNavigationBar() {
        // The service's code is logged at debug level before it is returned.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.showNavigationBar();
                crashHandler.logShowSwitch("d", TAG + "--" + "showNavigationBar=" + ret);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 隐藏导航栏
     *
     * @return 错误码
     */
    public int hideNavigationBar() {
        // Same flow as showNavigationBar, calling the service's hide operation.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.hideNavigationBar();
                crashHandler.logShowSwitch("d", TAG + "--" + "hideNavigationBar=" + ret);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 在本进程中执行系统命令
     *
     * @param cmd 命令行
     * @return 命令输出，出错时为空文本
     */
    private String execShellCommand(String cmd) {
        // Runtime.exec(String) splits the command on whitespace and starts the program directly
        // with no shell, so pipes, redirection and quoting are not interpreted. Only stdout is
        // read; readLine blocks until the process closes it, and this method sets no timeout of
        // its own.
        try {
            Process p = Runtime.getRuntime().exec(cmd);
            BufferedReader buffReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            StringBuffer strBuffer = new StringBuffer();
            String line = null;
            while ((line = buffReader.readLine()) != null) {
                // Every line, the last one included, is followed by "\n", so two output lines "a"
                // and "b" come back as "a\nb\n".
                strBuffer.append(line + "\n");
            }
            p.destroy();
            crashHandler.logShowSwitch("d", TAG + "--" + "SystemExecCmd_sdk_Resutlt=" + strBuffer.toString());
            return strBuffer.toString();
        } catch (IOException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
        }
        // Reached only when exec or reading throws IOException (for example, the program cannot be
        // found); callers get "" rather than null.
        return "";
    }

    /**
     * 执行系统命令
     *
     * @param cmd     命令行
     * @param timeout 超时秒数
     * @return 运行结果
     */
    public CmdResult executeCmd(String cmd, int timeout) {
        CmdResult obj = new CmdResult();
        // Version gate as in readExtFlash: index 8 is "2", so with this string the check fails and
        // the command runs locally through execShellCommand, where timeout is not used.
        String strverNo = "V1.0.23.2_2017/06/23 15:03:01.24";
        String verNo = strverNo.substring(8, 9);
        if (verNo.toString().equals("5")) {
            try {
                if (systemManager != null) {
                    ensureServiceAlive(systemManager.asBinder(), TAG);
                    String result = systemManager.SystemExecCmd(cmd, timeout);
                    crashHandler.logShowSwitch("d", TAG + "--" + "SystemExecCmd result=" + result);
                    obj.setFlag(true);

                    byte[] byteerrcode = HexDump.hexStringToByteArray(result.substring(0, 8));
                    int errcode = HexDump.bytesToInt(byteerrcode, 0);
                    obj.setErrCode(errcode);
                    String strerrcode = String.format("%08X", errcode);
                    crashHandler.logShowSwitch("d", TAG + "--" + "SystemExecCmd errcode=" + strerrcode);
                    // The payload after the error code is hex-encoded text, which hexStr2Str turns
                    // back into the command's output string.
                    String output = HexDump.hexStr2Str(result.substring(8));
                    obj.setData(output);
                } else {
                    obj.setFlag(false);
                    obj.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
                }
            } catch (Exception e) {
                crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
                obj.setFlag(false);
                obj.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
            }
            return obj;
        } else {
            crashHandler.logShowSwitch("d", TAG + "--" + "SystemExecCmdSdk=");
            String result = execShellCommand(cmd);
            // Empty output counts as a permission failure: a command that could not start and a
            // command that succeeded but printed nothing to stdout both give error code 7 with
            // "Permission Denied" and flag true.
            if (result == null || result.equals("")) {
                obj.setErrCode(7);
                obj.setFlag(true);
                String strnoauth = "Permission Denied";
                obj.setData(strnoauth);
                crashHandler.logShowSwitch("d", TAG + "--" + "SystemExecCmdSdk NO_PERMISSION=" + strnoauth);
            } else {
                // Any stdout text counts as success with code 0, whatever the process's exit
                // status was, since that status is never read.
                obj.setErrCode(0);
                obj.setFlag(true);
                obj.setData(result);
                crashHandler.logShowSwitch("d", TAG + "--" + "SystemExecCmdSdk SUCCESS=" + result);
            }
        }
        return obj;
    }

    /**
     * 更新系统签名列表
     *
     * @param filename 路径
     * @param type     类型
     * @return 错误码
     */
    public int updateAndroidNativeSignList(String filename, int type) {
        // filename and type are unused, and the result is always COMMON_ER_PERMISSION.
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * MCU升级
     *
     * @param filename 路径
     * @param type     模块号
     * @param timeOut  超时
     * @return 错误码
     */
    public int mcuDownFile(String filename, String type, int timeOut) {
        // The module number is a String here and is passed on unchanged along with the path and
        // timeout.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemMCUDownFile(filename, type, timeOut);
                crashHandler.logShowSwitch("d", TAG + "--" + "SystemExecCmd=" + ret);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 进入MCU管理模式
     *
     * @return SystemInfoResult
     */
    public SystemInfoResult mcuIntoMgrMode(int pubkeyIndex, int timeout, byte[] data, int timeouts) {
        // None of the four arguments are used; the result always has flag false and
        // COMMON_ER_PERMISSION.
        SystemInfoResult mcuintomgrmode = new SystemInfoResult();
        mcuintomgrmode.setFlag(false);
        mcuintomgrmode.setErrCode(CommonConstants.COMMON_ER_PERMISSION);
        return mcuintomgrmode;
    }

    /**
     * 获取MCU状态信息
     *
     * @param partition 操作的分区
     * @param type      类型
     * @param timeout   超时秒数
     * @return SystemInfoResult
     */
    public SystemInfoResult mcuGetStatus(int partition, int type, int timeout) {
        // The payload is stored twice on success: as raw bytes through setResData and as its hex
        // text through setData. With a non-zero error code neither is set and flag stays false.
        String result = "";
        SystemInfoResult obj = new SystemInfoResult();
        obj.setFlag(false);
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                result = systemManager.SystemMCUGetStatus(partition, type, timeout);
                crashHandler.logShowSwitch("d", TAG + "--" + "SystemMCUGetStatus_result=" + result);

                byte[] byteerrcode = HexDump.hexStringToByteArray(result.substring(0, 8));
                int errcode = HexDump.bytesToInt(byteerrcode, 0);
                obj.setErrCode(errcode);
                String strerrcode = String.format("%08X", errcode);
                Log.w(TAG, "SystemMCUGetStatus_errcode=" + strerrcode);
                if (errcode == 0) {
                    obj.setFlag(true);
                    obj.setErrCode(errcode);
                    String substring = result.substring(8);
                    byte[] bytes = HexDump.hexStringToByteArray(substring);
                    obj.setResData(bytes);
                    obj.setData(substring);
                } else {
                    obj.setErrCode(errcode);
                }
            } else {
                obj.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            obj.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return obj;
    }

    /**
     * 设置MCU状态信息
     *
     * @param partition 操作的分区
     * @param type      类型
     * @param data      写入的数据
     * @param timeout   超时秒数
     * @return SystemInfoResult
     */
    public SystemInfoResult mcuSetStatus(int partition, int type, byte[] data, int timeout) {
        String result = "";
        SystemInfoResult obj = new SystemInfoResult();
        obj.setFlag(false);
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                // The data goes to the service as hex text, and the reply uses the same envelope
                // and success rule as mcuGetStatus.
                result = systemManager.SystemMCUSetStatus(partition, type, HexDump.toHexString(data), timeout);
                crashHandler.logShowSwitch("d", TAG + "--" + "SystemMCUSetStatus_result=" + result);

                byte[] byteerrcode = HexDump.hexStringToByteArray(result.substring(0, 8));
                int errcode = HexDump.bytesToInt(byteerrcode, 0);
                obj.setErrCode(errcode);
                String strerrcode = String.format("%08X", errcode);
                Log.w(TAG, "SystemMCUSetStatus_errcode=" + strerrcode);
                if (errcode == 0) {
                    obj.setFlag(true);
                    obj.setErrCode(errcode);
                    String substring = result.substring(8);
                    byte[] bytes = HexDump.hexStringToByteArray(substring);
                    obj.setResData(bytes);
                    obj.setData(substring);
                } else {
                    obj.setErrCode(errcode);
                }
            } else {
                obj.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            obj.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return obj;
    }

    /**
     * 公钥解密
     *
     * @return SystemInfoResult
     */
    public SystemInfoResult pubkeyDecrypt(int pubkeyIndex, int mode, byte[] inData, int timeout) {
        // The input data is never read, and the result always carries COMMON_ER_PERMISSION.
        SystemInfoResult pubkeydecrypt = new SystemInfoResult();
        pubkeydecrypt.setFlag(false);
        pubkeydecrypt.setErrCode(CommonConstants.COMMON_ER_PERMISSION);
        return pubkeydecrypt;
    }

    /**
     * 设置项目代码
     *
     * @return 错误码
     */
    public int setProjectId(int type, String projectId, int timeoutSec) {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 获取项目代码
     *
     * @param type 类型
     * @return SystemInfoResult
     */
    public SystemInfoResult getProjectId(int type) {
        // type is ignored, and the bean always has flag false with COMMON_ER_PERMISSION.
        SystemInfoResult projectidresult = new SystemInfoResult();
        projectidresult.setFlag(false);
        projectidresult.setErrCode(CommonConstants.COMMON_ER_PERMISSION);
        return projectidresult;
    }

    /**
     * 终端防拆处理
     *
     * @return 错误码
     */
    public int pqcAntiTamper(int flag, int antiTamperFlag, int timeout) {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 终端关机
     *
     * @return 错误码
     */
    public int shutdown() {
        // Returns the service's code, which is also logged at debug level.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemShutdown();
                crashHandler.logShowSwitch("d", TAG + "--" + "SystemShutdown=" + ret);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 中间件更新
     *
     * @param filepath 文件路径
     * @param type     更新类型
     * @param timeout  超时时间
     * @return 错误码
     */
    public int middlewareUpdate(String filepath, int type, int timeout) {
        // type picks the kind of update; middlewareFirmwareUpdate, middlewareConfiguration,
        // systemAutoUpgrade and importApplication below call the same service method with type
        // fixed at 0, 1, 5 and 6.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemMiddlewareUpdate(filepath, type, timeout);
                crashHandler.logShowSwitch("d", TAG + "--" + "SystemMiddlewareUpdate=" + ret);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 设置默认输入法
     *
     * @return 错误码
     */
    public int switchInputMethod(String inputMethodId) {
        // The input method ID goes to the service as it is.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.switchInputMethod(inputMethodId);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 启停充电
     *
     * @param mode 充电模式
     * @return 错误码
     */
    public int enableCharger(int mode) {
        // Only RemoteException is caught here and in the configuration methods that follow, so any
        // other runtime exception reaches the caller, unlike the earlier methods that catch
        // Exception.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemEnableCharger(mode);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 禁用系统休眠
     *
     * @return 错误码
     */
    public int disableSystemDormancy() {
        // Writes configuration slot 1 with value 1, the same as setSystemCfg(1, 1);
        // enableSystemDormancy writes value 0 to the same slot.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemSetSystemCfg(1, 1);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 启用系统休眠
     *
     * @return 错误码
     */
    public int enableSystemDormancy() {
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemSetSystemCfg(1, 0);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 设置系统密码
     *
     * @param typeno 类型编号
     * @param szPwd  密码
     * @return 错误码
     */
    public int setSystemPwd(int typeno, String szPwd) {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 禁用系统密码
     *
     * @param typeno 类型编号
     * @return 错误码
     */
    public int disableSystemPwd(int typeno) {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 设置系统配置项
     *
     * @param ID     配置项
     * @param nValue 配置值
     * @return 错误码
     */
    public int setSystemCfg(int ID, int nValue) {
        // Gives raw access to the numbered configuration slots. The helpers in this class use
        // fixed IDs: 1 for dormancy, 5 for both DPI and resolution, 6 for font size, 7 for the
        // search box, 8 and 9 for icon labels, 10 for icon size and 11 for text size.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemSetSystemCfg(ID, nValue);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 获取系统配置项
     *
     * @param ID 配置项
     * @return 错误码
     */
    public int getSystemCfg(int ID) {
        // The slot's value and the error codes come back in one int, so a slot holding the same
        // number as GET_SERVICE_MGR_ER or GET_SERVICE_MID_ER cannot be told apart from that error.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemGetSystemCfg(ID);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 设置系统密度，取值限制在80到320之间
     *
     * @param density 密度
     * @return 错误码
     */
    public int setSystemDPI(int density) {
        int ret = 0;
        // Clamping happens before the call: 50 is sent as 80, 400 as 320, and 160 unchanged,
        // always into slot 5.
        if (density < 80) {
            density = 80;
        }

        if (density > 320) {
            density = 320;
        }
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemSetSystemCfg(5, density);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;

    }

    /**
     * 获取当前的IMSI号
     *
     * @return SystemInfoResult
     */
    public SystemInfoResult getIMSI() throws RemoteException {
        // The text after the eight-digit error code is stored as it is, without hex decoding, and
        // only when the code is 0.
        SystemInfoResult obj = new SystemInfoResult();
        obj.setFlag(false);
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                String result = systemManager.SystemGetIMSI();

                byte[] byteerrcode = HexDump.hexStringToByteArray(result.substring(0, 8));
                int errcode = HexDump.bytesToInt(byteerrcode, 0);
                obj.setErrCode(errcode);
                if (errcode == 0) {
                    obj.setFlag(true);
                    obj.setErrCode(errcode);
                    String substring = result.substring(8);
                    obj.setData(substring);
                } else {
                    obj.setErrCode(errcode);
                }
            } else {
                obj.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            obj.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return obj;
    }

    /**
     * 获取当前的IMEI号
     *
     * @return SystemInfoResult
     */
    public SystemInfoResult getIMEI() throws RemoteException {
        SystemInfoResult obj = new SystemInfoResult();
        obj.setFlag(false);
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                // Same envelope handling as getIMSI: the raw text after the error code becomes the
                // data.
                String result = systemManager.SystemGetIMEI();
                byte[] byteerrcode = HexDump.hexStringToByteArray(result.substring(0, 8));
                int errcode = HexDump.bytesToInt(byteerrcode, 0);
                obj.setErrCode(errcode);
                if (errcode == 0) {
                    obj.setFlag(true);
                    obj.setErrCode(errcode);
                    String substring = result.substring(8);
                    obj.setData(substring);
                } else {
                    obj.setErrCode(errcode);
                }
            } else {
                obj.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            obj.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return obj;
    }

    /**
     * 通过PID获取进程名
     *
     * @param pid 进程号
     * @return SystemInfoResult
     */
    public SystemInfoResult getProcessNameFromPID(int pid) throws RemoteException {
        // This reply has no envelope: any returned string, even null or empty, gives flag true and
        // error code 0.
        SystemInfoResult obj = new SystemInfoResult();
        obj.setFlag(false);
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                String strPName = systemManager.SystemGetProcessNameFromPID(pid);
                obj.setFlag(true);
                obj.setErrCode(0);
                obj.setData(strPName);
            } else {
                obj.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            obj.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return obj;
    }

    /**
     * 设置系统字体大小
     *
     * @param size 字体大小
     * @return 错误码
     */
    public int setSysFontSize(int size) {
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                // Writes slot 6 without range checks; getSysFontSize reads the same slot back.
                ret = systemManager.SystemSetSystemCfg(6, size);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 获取系统字体大小
     *
     * @return 字体大小或错误码
     */
    public int getSysFontSize() {
        int ret = 2;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemGetSystemCfg(6);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 设置主屏搜索框
     *
     * @param mode 模式
     * @return 错误码
     */
    public int setHomescreenSearch(int mode) {
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                // Slot 7, read back by getHomescreenSearch.
                ret = systemManager.SystemSetSystemCfg(7, mode);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 获取主屏搜索框
     *
     * @return 模式或错误码
     */
    public int getHomescreenSearch() {
        int ret = 1;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemGetSystemCfg(7);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 设置桌面应用名称是否显示
     *
     * @param mode 模式
     * @return 错误码
     */
    public int setHomescreenHideIconLabels(int mode) {
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                // Slot 8, read back by getHomescreenHideIconLabels.
                ret = systemManager.SystemSetSystemCfg(8, mode);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 获取桌面应用名称是否显示
     *
     * @return 模式或错误码
     */
    public int getHomescreenHideIconLabels() {
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemGetSystemCfg(8);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 设置抽屉应用名称是否显示
     *
     * @param mode 模式
     * @return 错误码
     */
    public int setDrawerHideIconLabels(int mode) {
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                // Slot 9, read back by getDrawerHideIconLabels.
                ret = systemManager.SystemSetSystemCfg(9, mode);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 获取抽屉应用名称是否显示
     *
     * @return 模式或错误码
     */
    public int getDrawerHideIconLabels() {
        int ret = 2;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemGetSystemCfg(9);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 设置通用图标尺寸
     *
     * @param mode 模式
     * @return 错误码
     */
    public int setGeneralIconsLarge(int mode) {
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                // Slot 10, read back by getGeneralIconsLarge.
                ret = systemManager.SystemSetSystemCfg(10, mode);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 获取通用图标尺寸
     *
     * @return 模式或错误码
     */
    public int getGeneralIconsLarge() {
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemGetSystemCfg(10);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 设置通用文本的显示
     *
     * @param mode 模式
     * @return 错误码
     */
    public int setGeneralTextSmall(int mode) {
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                // Slot 11, read back by getGeneralTextSmall.
                ret = systemManager.SystemSetSystemCfg(11, mode);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 获取通用文本的显示
     *
     * @return 模式或错误码
     */
    public int getGeneralTextSmall() {
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemGetSystemCfg(11);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 设置屏幕分辨率
     *
     * @param mode 模式
     * @return 错误码
     */
    public int setResolution(int mode) {
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                // Writes the same slot 5 as setSystemDPI but skips the 80 to 320 clamp:
                // setResolution(400) sends 400, while setSystemDPI(400) sends 320.
                ret = systemManager.SystemSetSystemCfg(5, mode);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (RemoteException e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * The same as middlewareUpdate(filepath, 0, timeoutSec). This method and the next three all
     * log under the "systemAutoUpgrade" label, so the log line alone does not show which one ran.
     */
    public int middlewareFirmwareUpdate(String filepath, int timeoutSec) {
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemMiddlewareUpdate(filepath, 0, timeoutSec);
                crashHandler.logShowSwitch("d", TAG + "--" + "systemAutoUpgrade=" + ret);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * Calls the update service with type 1.
     */
    public int middlewareConfiguration(String filepath, int timeoutSec) {
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemMiddlewareUpdate(filepath, 1, timeoutSec);
                crashHandler.logShowSwitch("d", TAG + "--" + "systemAutoUpgrade=" + ret);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * Calls the update service with type 5.
     */
    public int systemAutoUpgrade(String filepath, int timeoutSec) {
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemMiddlewareUpdate(filepath, 5, timeoutSec);
                crashHandler.logShowSwitch("d", TAG + "--" + "systemAutoUpgrade=" + ret);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * Calls the update service with type 6.
     */
    public int importApplication(String filepath, int timeoutSec) {
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemMiddlewareUpdate(filepath, 6, timeoutSec);
                crashHandler.logShowSwitch("d", TAG + "--" + "systemAutoUpgrade=" + ret);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 控制列表清空
     *
     * @param flag 列表类型
     * @return 错误码
     */
    public int ctlLstClear(int flag) {
        // flag chooses which list the service clears; the list contents live only in the service.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemCtlLstClear(flag);
                crashHandler.logShowSwitch("d", TAG + "--" + "ctlLstClear=" + ret);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--ctlLstClear--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 添加包名
     *
     * @param flag    列表类型
     * @param strName 包名
     * @return 错误码
     */
    public int ctlLstAppend(int flag, String strName) {
        // Adds strName to the list chosen by flag. Duplicates and empty names are left to the
        // service, since nothing is checked here.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemCtlLstAppend(flag, strName);
                crashHandler.logShowSwitch("d", TAG + "--" + "ctlLstAppend=" + ret);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--ctlLstAppend--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 删除包名
     *
     * @param flag    列表类型
     * @param strName 包名
     * @return 错误码
     */
    public int ctlLstRemove(int flag, String strName) {
        // Removes strName from the list chosen by flag, with the result coming only from the
        // service.
        int ret = 0;
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                ret = systemManager.SystemCtlLstRemove(flag, strName);
                crashHandler.logShowSwitch("d", TAG + "--" + "ctlLstRemove=" + ret);
            } else {
                ret = CommonConstants.GET_SERVICE_MGR_ER;
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--ctlLstRemove--" + e.getLocalizedMessage());
            ret = CommonConstants.GET_SERVICE_MID_ER;
        }

        return ret;
    }

    /**
     * 授权码对话框展示
     *
     * @return 错误码
     */
    public int showAuthorizationCodeDialog() {
        // Returns the literal 7 without calling the service.
        return 7;
    }

    /**
     * None of the seven arguments are used, and the result is always COMMON_ER_PERMISSION.
     */
    public int touchPanelFirmwareUpgrade(int type, String path, int mode, int firstCoordinateX, int firstCoordinateY, int secCoordinateX, int secCoordinateY) {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * mode, path and key are ignored, and the result is always COMMON_ER_PERMISSION.
     */
    public int setPQCStatus(int mode, String path, String key) {
        return CommonConstants.COMMON_ER_PERMISSION;
    }

    /**
     * 获取设备ID
     *
     * @return SystemInfoResult
     */
    public SystemInfoResult getDeviceID() {
        SystemInfoResult obj = new SystemInfoResult();
        obj.setFlag(false);

        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                // Same envelope handling as getIMSI: the text after the eight-digit error code is
                // stored as it is when the code is 0.
                String result = systemManager.SystemGetDeviceID();

                byte[] byteerrcode = HexDump.hexStringToByteArray(result.substring(0, 8));
                int errcode = HexDump.bytesToInt(byteerrcode, 0);
                obj.setErrCode(errcode);
                if (errcode == 0) {
                    obj.setFlag(true);
                    obj.setErrCode(errcode);
                    String substring = result.substring(8);
                    obj.setData(substring);
                } else {
                    obj.setErrCode(errcode);
                }
            } else {
                obj.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "-getDeviceID-" + e.getLocalizedMessage());
            obj.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return obj;
    }

    /**
     * 调用mcu服务远程加密
     *
     * @return SystemInfoResult
     */
    public SystemInfoResult remoteServerEncrypt(int encryptedmode, byte[] data, int timeout) {
        SystemInfoResult obj = new SystemInfoResult();
        obj.setFlag(false);

        // Hex encoding happens before the try block, so it runs even when no manager is bound.
        String dataString = HexDump.toHexString(data);

        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                crashHandler.logShowSwitch("d", TAG + "-remoteServerEncrypt is call");
                // Only the mode, the length of the hex text (not the byte count) and the timeout
                // are logged, never the data itself.
                crashHandler.logShowSwitch("d", TAG + "-remoteServerEncrypt mode:" + encryptedmode + " dataLength:" + (dataString == null ? 0 : dataString.length()) + " timeout:" + timeout);
                String result = systemManager.SystemRemoteServerEncrypt(encryptedmode, dataString, timeout);

                byte[] byteerrcode = HexDump.hexStringToByteArray(result.substring(0, 8));
                int errcode = HexDump.bytesToInt(byteerrcode, 0);
                obj.setErrCode(errcode);
                if (errcode == 0) {
                    obj.setFlag(true);
                    obj.setErrCode(errcode);
                    String substring = result.substring(8);
                    obj.setData(substring);
                } else {
                    obj.setErrCode(errcode);
                }
            } else {
                obj.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "-remoteServerEncrypt-" + e.getLocalizedMessage());
            obj.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return obj;
    }

    private String escapeRegexChars(String regex) {
        return regex.replaceAll("\\(", "\\\\\\(")
                .replaceAll("\\)", "\\\\\\)")
                .replaceAll("\\[", "\\\\\\(")
                .replaceAll("\\]", "\\\\\\)")
                .replaceAll("\\{", "\\\\\\(")
                .replaceAll("\\}", "\\\\\\)");
    }

    /**
     * Reads MCU status partition 0x0A with type 0 and psamIndex as the last argument. On success
     * only the decoded bytes are stored through setResData; setData is never called here.
     */
    public SystemInfoResult getPsamNum(int psamIndex) {
        String result = "";
        SystemInfoResult obj = new SystemInfoResult();
        obj.setFlag(false);
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                result = systemManager.SystemMCUGetStatus(0x0A, 0, psamIndex);
                crashHandler.logShowSwitch("d", TAG + "--" + "getPsamNum_result=" + result);
                byte[] byteerrcode = HexDump.hexStringToByteArray(result.substring(0, 8));
                int errcode = HexDump.bytesToInt(byteerrcode, 0);
                obj.setErrCode(errcode);
                String strerrcode = String.format("%08X", errcode);
                Log.w(TAG, "getPsamNum_errcode=" + strerrcode);
                if (errcode == 0) {
                    obj.setFlag(true);
                    obj.setErrCode(errcode);
                    String substring = result.substring(8);
                    byte[] bytes = HexDump.hexStringToByteArray(substring);
                    obj.setResData(bytes);
                } else {
                    obj.setErrCode(errcode);
                }
            } else {
                obj.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            obj.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return obj;
    }

    /**
     * Same as getPsamNum except it reads partition 0x09 and passes appIndex as the last argument.
     */
    public SystemInfoResult getAppTerminalNum(int appIndex) {
        String result = "";
        SystemInfoResult obj = new SystemInfoResult();
        obj.setFlag(false);
        try {
            if (systemManager != null) {
                ensureServiceAlive(systemManager.asBinder(), TAG);
                result = systemManager.SystemMCUGetStatus(0x09, 0, appIndex);
                crashHandler.logShowSwitch("d", TAG + "--" + "getAppTerminalNum_result=" + result);
                byte[] byteerrcode = HexDump.hexStringToByteArray(result.substring(0, 8));
                int errcode = HexDump.bytesToInt(byteerrcode, 0);
                obj.setErrCode(errcode);
                String strerrcode = String.format("%08X", errcode);
                Log.w(TAG, "getAppTerminalNum_errcode=" + strerrcode);
                if (errcode == 0) {
                    obj.setFlag(true);
                    obj.setErrCode(errcode);
                    String substring = result.substring(8);
                    byte[] bytes = HexDump.hexStringToByteArray(substring);
                    obj.setResData(bytes);
                } else {
                    obj.setErrCode(errcode);
                }
            } else {
                obj.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
            }
        } catch (Exception e) {
            crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
            obj.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
        }

        return obj;
    }

    /**
     * PSAM商户号设置
     *
     * @param psamData  PSAM商户号内容
     * @param psamIndex PSAM卡通道的索引值
     * @return SystemInfoResult
     */
    public SystemInfoResult setPsamNum(byte[] psamData, int psamIndex) {
        // Hands off to mcuSetStatus with partition 0x0A and type 0, so psamIndex travels as that
        // method's last argument and the result follows its rules.
        return mcuSetStatus(0x0A, 0, psamData, psamIndex);
    }

    public SystemInfoResult setAppTerminalNum(byte[] appTerminalData, int appIndex) {
        SystemInfoResult obj = new SystemInfoResult();
        obj.setFlag(false);
        // Same version gate as readExtFlash: index 8 holds "2", so the method returns error code 7
        // with flag false.
        String strverNo = "V1.0.23.2_2017/06/23 15:03:01.24";
        String verNo = strverNo.substring(8, 9);
        if (verNo.toString().equals("5")) {

            String dataString = HexDump.toHexString(appTerminalData);

            try {
                if (systemManager != null) {
                    // An empty array is rejected with COMMON_ER_PARAM before any service call.
                    if (appTerminalData.length == 0) {
                        obj.setErrCode(CommonConstants.COMMON_ER_PARAM);
                    } else {
                        ensureServiceAlive(systemManager.asBinder(), TAG);
                        System.out.println("setAppTerminalNum:dataString" + dataString);
                        String result = systemManager.SystemMCUSetStatus(0x09, 0, dataString, appIndex);
                        crashHandler.logShowSwitch("d", TAG + "--" + "setAppTerminalNum_result=" + result);
                        byte[] byteerrcode = HexDump.hexStringToByteArray(result.substring(0, 8));
                        int errcode = HexDump.bytesToInt(byteerrcode, 0);
                        obj.setErrCode(errcode);
                        String strerrcode = String.format("%08X", errcode);
                        Log.w(TAG, "setAppTerminalNum_errcode=" + strerrcode);
                        if (errcode == 0) {
                            obj.setFlag(true);
                            obj.setErrCode(errcode);
                            String substring = result.substring(8);
                            byte[] bytes = HexDump.hexStringToByteArray(substring);
                            obj.setResData(bytes);
                        } else {
                            obj.setErrCode(errcode);
                        }
                    }
                } else {
                    obj.setErrCode(CommonConstants.GET_SERVICE_MGR_ER);
                }
            } catch (Exception e) {
                crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
                obj.setErrCode(CommonConstants.GET_SERVICE_MID_ER);
            }
        } else {
            obj.setErrCode(7);
        }
        return obj;
    }

    /**
     * 恢复出厂设置
     *
     * @return 1-不满足电池条件；其它-resetSystem的返回值
     */
    public int FactoryReset() {
        // Returns 1 whenever the battery check fails, without calling resetSystem.
        if (!resetConditions()) {
            return 1;
        }

        crashHandler.logShowSwitch("d", TAG + "--FactoryReset is call");

        ItepManagerInterface itepManagerInterface = new ItepManagerInterface();

        int mode = 0;
        // Returns resetSystem's result unchanged, and a new ItepManagerInterface is created for
        // each call.
        int result = itepManagerInterface.resetSystem(0);

        crashHandler.logShowSwitch("d", TAG + "--" + "FactoryReset result:" + result);

        return result;
    }

    /**
     * Both battery values are read and logged on every call; either failing test makes the result
     * false.
     */
    public boolean resetConditions() {
        boolean result = true;

        ItepManagerInterface itepManagerInterface = new ItepManagerInterface();

        int status = itepManagerInterface.getBatteryStatus();
        int percent = itepManagerInterface.getBatteryPercent();

        crashHandler.logShowSwitch("d", TAG + "--" + "FactoryReset status:" + status);
        crashHandler.logShowSwitch("d", TAG + "--" + "FactoryReset percent:" + percent);

        // 电池状态须为2或5，且电量不低于50%
        if (!(status == 0x2 || status == 0x5)) {
            result = false;
        }

        // Worked cases: status 5 with 50 percent passes; status 2 with 49 percent fails on charge;
        // status 3 with 90 percent fails on status.
        if (percent < 50) {
            result = false;
        }
        return result;
    }

    /**
     * 获取原型机模式
     * @return 0:非原型   1：原型
     */
    public int getPrototypeState() {
        // Only the exact value "1" gives 1; "", "0", "true" and a failed property read all give 0,
        // because getProp turns errors into "".
        int state = 0;
        String prototypeMode = getProp("ro.itep.sys.prototypemode");
        if (prototypeMode.isEmpty()) {
            state =  0;
        } else {
            if (prototypeMode.equals("1")) {
                state = 1;
            } else {
                state = 0;
            }
        }
        return state;
    }
}
