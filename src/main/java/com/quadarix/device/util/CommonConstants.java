package com.quadarix.device.util;

/**
 * 通用常量定义.
 */
public class CommonConstants {

	/**此字段用来描述sdk版本信息*/
	public static final String SDK_VERSION = "V1.0.23.2_" + CompileConstants.COMPILE_DATETIME;

	/**release level of class all.*/
	public static final int RELEASE_LEVEL_ALL = 0;
	/**release level of class department.*/
	public static final int RELEASE_LEVEL_DEPARTMENT = 1;
	/**release level of class company.*/
	public static final int RELEASE_LEVEL_COMPANY = 2;
	/**release level of class customized.*/
	public static final int RELEASE_LEVEL_CUSTOM = 3;
	/**release level of class customized custom.*/
	public static final int RELEASE_LEVEL_CUSTOM_CUSTOM = 4;
	/**release level of class company of customized.*/
	public static final int RELEASE_LEVEL_IOTPAY_COMPANY = 5;

	/**指定最终编译出来的版本是哪个.**/
	public static final int RELEASE_LEVEL = RELEASE_LEVEL_COMPANY;


	/**操作成功.*/
	public static final int COMMON_ER_OK = 0x00;
	/**未知错误.*/
	public static final int COMMON_ER_UNKNOWN = 0x01;
	/**参数错误.*/
	public static final int COMMON_ER_PARAM = 0x02;
	/**操作超时.*/
	public static final int COMMON_ER_TIMEOUT = 0x03;
	/**操作被取消.*/
	public static final int COMMON_ER_CANCEL = 0x04;
	/**内存不足.*/
	public static final int COMMON_ER_MEM = 0x05;
	/**已经开启，不能重复开启.*/
	public static final int COMMON_ER_OPENED = 0x06;
	/**权限不足.*/
	public static final int COMMON_ER_PERMISSION = 0x07;
	/**还未开启.*/
	public static final int COMMON_ER_NOT_OPEN = 0x08;
	/**资源被占用.*/
	public static final int COMMON_ER_OCCUPIED = 0x09;
	/**不合法的服务id.*/
	public static final int COMMON_ER_ILLEAGLE_SERVICE = 0x0A;
	/**参数长度错误.*/
	public static final int COMMON_ER_PARAM_LEN = 0x0B;
	/**LRC错误.*/
	public static final int COMMON_ER_LRC = 0x0C;
	/**转义错误.*/
	public static final int COMMON_ER_TRANSLATE = 0x0D;
	/**没有STX.*/
	public static final int COMMON_ER_NOSTX = 0x0E;
	/**没有ETX.*/
	public static final int COMMON_ER_NOETX = 0x0F;
	/**解包长度错误.*/
	public static final int COMMON_ER_UNPACK_LEN = 0x10;
	/**长度校验错误.*/
	public static final int COMMON_ER_CHECK_LEN = 0x11;
	/**空数据错误.*/
	public static final int COMMON_ER_EMPTY = 0x12;
	/**未找到对应数据.*/
	public static final int COMMON_ER_NOT_FOUND = 0x13;
	/**包完整性错误.*/
	public static final int COMMON_ER_PACKET_INTEGRITY = 0x14;
	/**写设备失败.*/
	public static final int COMMON_ER_WRITE_DEVICE = 0x15;
	/**读设备失败.*/
	public static final int COMMON_ER_READ_DEVICE = 0x16;
	/**文件不存在.*/
	public static final int COMMON_ER_FILE_NOT_EXIST = 0x17;
	/**执行异常.*/
	public static final int COMMON_ER_EXEC = 0x18;
	/**不支持指定的格式.*/
	public static final int COMMON_ER_FORMAT = 0x19;
	/**crc32校验失败.*/
	public static final int COMMON_ER_CRC32 = 0x1A;
	/**打开文件失败.*/
	public static final int COMMON_ER_FOPEN = 0x1B;
	/**接口异常以BinderException形式抛给上层的异常.*/
	public static final int COMMON_ER_BINDER_EXCEPTION = 0x001C;

	/**SDK未知错误.*/
	public static final int SDK_UNKNOWN_ER = 0x10000000;
	/**获取服务管理器失败.*/
	public static final int GET_SERVICE_MGR_ER = 0x10000001;
	/**获取服务中间进程失败.*/
	public static final int GET_SERVICE_MID_ER = 0x10000002;


	/**维修态.*/
	public static final int SYSTEM_MACHINE_STATUS_REPAIR = 0x31000100;
	/**工程态.*/
	public static final int SYSTEM_MACHINE_STATUS_ENGINEER = 0x31000101;
	/**用户态.*/
	public static final int SYSTEM_MACHINE_STATUS_USER = 0x31000102;
	/**生产态.*/
	public static final int SYSTEM_MACHINE_STATUS_FACTORY = 0x31000103;

}
