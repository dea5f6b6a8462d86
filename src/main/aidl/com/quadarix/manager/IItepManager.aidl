package com.quadarix.manager;

interface IItepManager {
    void addBootService(String action);
    void addBootActivity(String packageName, String className);
    void addBootServiceOnce(String action);
    void addBootActivityOnce(String packageName, String className);
    void deleteBootServiceByAction(String action);
    void deleteBootAppByPckAndAct(String packageName, String classNmae);
    int addIpRule(String ip, int type);
    int deleteIpRule(String ip, int type);
    List<String> getIpRuleList();
    int clearIpRule();
    int switchSysLanguage(String data);
    int resetSystem(int mEraseSdCard);
    int getBatteryPercent();
    int getBatteryStatus();
    int setApplicationEnabledSetting(String pkg, int enable);
    String errCodeTranslation(int errcode);
}
