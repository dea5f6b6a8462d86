/*
 * Checks that ThrowExceptionToCaller formats a code as eight upper-case hex digits followed by its
 * description. A code with no description still gets the prefix, with nothing after it.
 */
package com.quadarix.device.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ThrowExceptionTest {

    @Test
    public void codeIsShownInHexWithItsDescription() {
        ThrowException text = new ThrowException();

        assertEquals("错误码=0x0000000B: 参数长度错误", text.ThrowExceptionToCaller(0x0B));
        assertEquals("错误码=0x00000016: 读设备失败", text.ThrowExceptionToCaller(0x16));
        assertEquals("错误码=0x10000001: ", text.ThrowExceptionToCaller(0x10000001));
    }
}
