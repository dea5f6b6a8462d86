/*
 * Turns an SDK error code into a Chinese message prefixed with the code in hex. The caller gets a
 * string back, and nothing is thrown.
 */
package com.quadarix.device.util;

/**
 * 根据错误码，生成错误码及描述信息
 *
 */
public class ThrowException {

	/**
	 * 将异常错误码,生成相对应的异常信息.
	 *
	 * @param errCode the err code
	 * @return the string
	 */
	public String ThrowExceptionToCaller(int errCode)
	{
		// Codes 0x01 through 0x16 have a text; 0x00, codes from 0x17 upward, and any other value
		// leave the text after the colon empty.
		String error = "";
		switch (errCode)
		{
		case CommonConstants.COMMON_ER_UNKNOWN:
			error = "未知错误";
			break;
		case CommonConstants.COMMON_ER_PARAM:
			error = "参数错误";
			break;
		case CommonConstants.COMMON_ER_TIMEOUT:
			error = "操作超时";
			break;
		case CommonConstants.COMMON_ER_CANCEL:
			error = "操作被取消";
			break;
		case CommonConstants.COMMON_ER_MEM:
			error = "内存不足";
			break;
		case CommonConstants.COMMON_ER_OPENED:
			error = "已经被其他进程打开";
			break;
		case CommonConstants.COMMON_ER_PERMISSION:
			error = "权限不足";
			break;
		case CommonConstants.COMMON_ER_NOT_OPEN:
			error = "设备未打开";
			break;
		case CommonConstants.COMMON_ER_OCCUPIED:
			error = "设备被占用，正在使用中";
			break;
		case CommonConstants.COMMON_ER_ILLEAGLE_SERVICE:
			error = "非法服务ID";
			break;
		case CommonConstants.COMMON_ER_PARAM_LEN:
			error = "参数长度错误";
			break;
		case CommonConstants.COMMON_ER_LRC:
			error = "LRC错误";
			break;
		case CommonConstants.COMMON_ER_TRANSLATE:
			error = "转义字符串出错";
			break;
		case CommonConstants.COMMON_ER_NOSTX:
			error = "没有STX";
			break;
		case CommonConstants.COMMON_ER_NOETX:
			error = "没有ETX";
			break;
		case CommonConstants.COMMON_ER_UNPACK_LEN:
			error = "解包长度有误";
			break;
		case CommonConstants.COMMON_ER_CHECK_LEN:
			error = "长度校验有误";
			break;
		case CommonConstants.COMMON_ER_EMPTY:
			error = "空数据错误";
			break;
		case CommonConstants.COMMON_ER_NOT_FOUND:
			error = "未找到对应数据";
			break;
		case CommonConstants.COMMON_ER_PACKET_INTEGRITY:
			error = "包完整性错误";
			break;
		case CommonConstants.COMMON_ER_WRITE_DEVICE:
			error = "写设备失败";
			break;
		case CommonConstants.COMMON_ER_READ_DEVICE:
			error = "读设备失败";
			break;
		default:
			break;
		}
		// The code is printed as eight uppercase hex digits, so 0x03 gives "错误码=0x00000003: 操作超时",
		// and a negative code such as -1 prints as FFFFFFFF.
		return String.format("错误码=0x%08X: %s", errCode, error);
	}
}
