package com.quadarix.device.util;

/**
 * @brief 编译相关信息的常量定义
 * **/
public class CompileConstants {

	/**
	 * 编译时间点.
	 */
	public static final String COMPILE_DATETIME = "2017/06/23 15:03:01.24";

}
