/*
 * Holds printer command codes as constants for code that builds print output. Most String
 * constants hold command bytes as hex digit text, two digits per byte, while LF and CR hold the
 * actual characters. The byte arrays are complete raw commands, grouped by setting: density,
 * black-label sensitivity, feed sensitivity, queries and cooling time. Each group shares a fixed
 * prefix and differs only in its trailing byte.
 */
package com.quadarix.device.constants.printer;

public class PrinterConstants {

    /**
     * This control-code group is written as two-digit hex text, except LF and CR.
     */
    public static final String BEEP = "07"; // 提示音
    public static final String HT = "09"; // 横向跳格
    /**
     * Unlike its neighbours, LF is the newline character itself, not hex digits, and CR below is
     * the same, so the two forms need different handling when turned into bytes.
     */
    public static final String LF = "\n"; // 换行
    public static final String FF = "0C"; // 换页缺省行距
    public static final String CR = "\r"; // 回车
    public static final String SO = "0E"; // 选择两倍宽
    public static final String DC1 = "11"; // 选择打印机
    public static final String DC3 = "13"; // 停止打印机
    public static final String DC4 = "14"; // 取消双倍宽

    /**
     * From here the codes begin with 1B and are mostly four hex digits; a few add a third byte,
     * such as Set_PageLen_by_inch, Set_HT_Value and the 1B63 group.
     */
    public static final String Set_Character_Rigth_Scale = "1B20"; // 设置字符右间间距
    public static final String Set_Print_Format = "1B21"; // 设置打印方式（字体大小）
    public static final String Set_Absolute_Position_Level = "1B24"; // 设置绝对打印位置
    public static final String Enable_User_Defined_Character = "1B25"; // 设置用户自定义字符

    public static final String Set_User_Defined_Character = "1B26"; // 选择用户定义的字库
    public static final String Set_Raster_Graphics = "1B2A"; // 选择位图模式 垂直水平均无拼接
    public static final String Set_Underline = "1B2D"; // 设置下划线

    public static final String Set_1_8_nInch_Space_Line = "1B30"; // 设置1/8英寸的行间距
    public static final String Set_1_6_nInch_Space_Line = "1B32"; // 设置1/6英寸的行间距
    public static final String Set_1_144_nInch_Space_Line = "1B33"; // 设置1/144英寸的行间距
    public static final String Back_home = "1B3C"; // 退格 未验证

    public static final String Cancle_User_Defined_Character = "1B3F"; // 重新设置用户字符区域

    public static final String Init_Print = "1B40"; // 打印机初始化

    public static final String Set_PageLen_by_line = "1B43"; // 设置页长度（打印行数）
    /**
     * This is Set_PageLen_by_line's code with 00 appended, so the two differ only in that trailing
     * byte.
     */
    public static final String Set_PageLen_by_inch = "1B4300"; // 设置页长度（打印英寸）未验证
    public static final String Set_HT_Value = "1B4400"; // 设置水平跳格 未验证

    public static final String Enable_Bold = "1B45"; // 设置加黑模式
    public static final String Enable_Double = "1B47"; // 设置双重打印
    public static final String Set_Double_HWA = "1B49"; // 设置双宽

    public static final String Print_Feed_n_144 = "1B4A"; // 将页面的下边框的期望值打印并回滚 未验证
    public static final String Print_Back_n_144 = "1B4B"; // 将印纸在水平方向上回滚 未验证

    public static final String Set_Right_Margin = "1B51"; // 设置右边界
    public static final String Set_International_Character_Set = "1B52"; // 选择
                                                                        // 国际字符集
                                                                        // 未验证

    public static final String Enable_Single_derection = "1B55"; // 设置单向打印
    /**
     * Carries the same comment as Set_Double_HWA but a different code, 1B57 against 1B49.
     */
    public static final String Enable_Double_Width = "1B57"; // 设置双宽
    public static final String Set_Relative_Position = "1B5C"; // 设置相对打印位置
    public static final String Set_overline = "1B5F"; // 设置上划线

    public static final String Set_Align = "1B61"; // 设置排列
    /**
     * Set_Sensor, Stop_Sensor, Enable_Panel_Switch and Money_Box_CMD all start with 1B63 and
     * differ only in their third byte.
     */
    public static final String Set_Sensor = "1B6333"; // 设置传感器
    public static final String Stop_Sensor = "1B6334"; // 停止传感器
    public static final String Enable_Panel_Switch = "1B6335"; // 使能面板按键

    public static final String Print_Feed_n = "1B64"; // 打印和走纸
    public static final String Print_Back_n = "1B65"; // 打印和退纸

    public static final String Set_Left_Margin = "1B6C"; // 设置左边界

    public static final String Money_Box_CMD = "1B6370"; // 钱箱控制指令

    public static final String Set_Character_Table = "1B74"; // 设置字符集
// -*************************************************************
// ------------------ 中文相关设置 --------------------------
    public static final String Set_Chinese_Character_Print_Mode = "1C21";// 设置1B注解
    /**
     * The Chinese-character group all starts with 1C.
     */
    public static final String Set_Chinese_Character__Mode = "1C26";// 设置1B注解
    public static final String Disable_Chinese_Character_Mode = "1C2E";// 取消中文字符模式
    public static final String Set_Chinese_Character_Underline = "1C2D";// 设置中文字符下划线
    public static final String Set_User_Define_Chinese_Character = "1C32";// 选择用户定义的自定义字符
    public static final String Cancle_User_Define_Chinese_Character = "1C3F";// 取消用户定义的自定义字符
    public static final String Set_Chinese_Character_Space = "1C53";// 设置中文字符的左右间的间距
    public static final String Set_Chinese_4Double = "1C57";// 设置中文四倍尺寸打印
// -*************************************************************
    public static final String Feed_to_start = "1D0C"; // 打印并返回走纸开始

    /**
     * Test_Cmd and Set_Black_Label share 1D28 and differ in their last byte; Pass_Status_to_Master
     * below starts with 1B instead.
     */
    public static final String Test_Cmd = "1D2841"; // 测试命令。显示一个自检内容

    public static final String Set_Black_Label = "1D2846"; // 设置黑标
    public static final String Set_Cut_Paper_Mode = "1D56"; // 设置走纸和切纸
    public static final String Realtime_Pass_Status = "1D04"; // 实时传递回送状态

    public static final String Pass_Status = "1D72"; // 传回送状态 (0-错误 1-正常 2-缺纸(缺纸不通讯))
    public static final String Pass_Status_to_Master = "1B7631"; // 传回送状态给主机

    // 打印浓度设置
    public static final byte[] Efforts0 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 9, 0};
    /**
     * Efforts0 to Efforts4 are identical except the last byte, which runs 0 to 4 in step with the
     * name. Their eleventh byte, 9, is the same value that the query PRINT_Efforts ends with.
     */
    public static final byte[] Efforts1 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 9, 1};
    public static final byte[] Efforts2 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 9, 2};
    public static final byte[] Efforts3 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 9, 3};
    public static final byte[] Efforts4 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 9, 4};

    // 黑标灵敏度设置
    public static final byte[] BLACK_S0 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 13, 3};
    /**
     * The name order does not follow the last byte: BLACK_S0 to S3 end in 3, 2, 1 and 0, while S4
     * to S7 end in 4 to 7. The eleventh byte, 13, matches the end of PRINT_BLACK_sens.
     */
    public static final byte[] BLACK_S1 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 13, 2};
    public static final byte[] BLACK_S2 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 13, 1};
    public static final byte[] BLACK_S3 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 13, 0};
    public static final byte[] BLACK_S4 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 13, 4};
    public static final byte[] BLACK_S5 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 13, 5};
    public static final byte[] BLACK_S6 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 13, 6};
    public static final byte[] BLACK_S7 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 13, 7};

    // 走纸灵敏度设置
    public static final byte[] FEED_S0 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 14, 7};
    /**
     * FEED_S0 and S1 end in 7 and 6, while S2 to S7 end in 0 to 5. The eleventh byte, 14, matches
     * the end of PRINT_feed_sens.
     */
    public static final byte[] FEED_S1 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 14, 6};
    public static final byte[] FEED_S2 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 14, 0};
    public static final byte[] FEED_S3 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 14, 1};
    public static final byte[] FEED_S4 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 14, 2};
    public static final byte[] FEED_S5 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 14, 3};
    public static final byte[] FEED_S6 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 14, 4};
    public static final byte[] FEED_S7 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 14, 5};

    // 查询指令
    public static final byte[] PRINT_VERSION = {27, 124, 0, 4, 0, 74, -75, 37, 33};
    /**
     * Each query here is a set array without its final byte, with 6 instead of 7 at index 3 and 34
     * instead of 49 at index 8. PRINT_VERSION is shorter and also differs at indices 5 to 7.
     */
    public static final byte[] PRINT_BLACK_STATUS = {27, 124, 0, 6, 0, 72, -73, 36, 34, 2, 12};
    public static final byte[] PRINT_Efforts = {27, 124, 0, 6, 0, 72, -73, 36, 34, 2, 9};
    public static final byte[] PRINT_BLACK_sens = {27, 124, 0, 6, 0, 72, -73, 36, 34, 2, 13};
    public static final byte[] PRINT_feed_sens = {27, 124, 0, 6, 0, 72, -73, 36, 34, 2, 14};
    public static final byte[] PRINT_radiating_time = {27, 124, 0, 6, 0, 72, -73, 36, 34, 2, 15};

    // 散热时间设置
    public static final byte[] radiating0 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 15, 2};
    /**
     * The name index does not match the last byte: radiating0 to radiating3 end in 2, 1, 0 and 3.
     */
    public static final byte[] radiating1 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 15, 1};
    public static final byte[] radiating2 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 15, 0};
    public static final byte[] radiating3 = {27, 124, 0, 7, 0, 72, -73, 36, 49, 2, 15, 3};
}
