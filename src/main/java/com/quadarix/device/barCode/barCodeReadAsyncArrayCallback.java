/*
 * Receives the decoded result of an asynchronous barcode scan; it is called from the polling
 * thread.
 */
package com.quadarix.device.barCode;

import com.quadarix.device.bean.BarCode;

public interface barCodeReadAsyncArrayCallback
{

    /**
     * 异步条码扫描回调函数
     * 
     * @param info
     *            条码信息
     */
    public void callbackMethod(BarCode info);

}
