/*
 * Drives a thermal printer system service found through ServiceManager. Open, close, status,
 * black-label search, density and bitmap printing are direct binder calls that return the
 * service's code, or a CommonConstants error when the service is missing or throws. ESC commands
 * are handed to PrintWithESC. While no typeface is set, printStr turns text into hex strings of
 * packed 1-bit dot rows (buildLines for 12-dot text, FontUtil.mixPrint for 16 and 24) and queues
 * them with paper feeds in printPool. That queue is drained by waitForResult or, once an error
 * callback is registered, by a background StartPrintThread; with a typeface set, text and feeds go
 * to PrintWithVectorFonts instead. open must succeed first, because it creates printPool and sets
 * opened, and a successful close stops the worker and drops the queue.
 */
package com.quadarix.device.thermalPrinter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.manager.IThermalPrinterManager;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.device.util.HexDump;
import com.quadarix.font.util.FontUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 热敏打印接口类
 */
public class ThermalPrinterInterface extends BaseInterface {
	
	private static final String TAG = "ThermalPrinterInterface   ";
	/**
	 * Binder proxy for the printer service; null when the service lookup found nothing, in which
	 * case every service-backed method returns GET_SERVICE_MGR_ER instead of calling it.
	 */
	private IThermalPrinterManager printerManager;
	/**
	 * Integer scale factors rather than flags: packRows repeats each dot column doubleWidth times
	 * and each dot row doubleHeight times, and printWithDefaultFont divides by doubleHeight when
	 * it works out a line's width.
	 */
	private int doubleHeight = 1;
	private int doubleWidth = 1;
	/*字体类型*/
	private static Typeface typeface;
	/*字体大小*/
	private static int fontSize = 16;
	/*字体大小编码*/
	private static int fontSizeCode = 2;
	/*打印宽度*/
	private int printWidth = 384;
	/**
	 * Source of the 12-dot glyphs for characters outside 0-127; buildLines expands each one it
	 * returns to 192 bits.
	 */
	private Font_12_16_24 fontLibrary;
	/*行间距*/
	private int lineSpace = 4;
	/*字间距*/
	private int wordSpace = 0;
	/**
	 * Static, so the mode is shared by all instances; true routes printStr, feedPaper and
	 * waitForResult through the local dot-matrix queue, false routes them to vectorPrinter. Only
	 * setTypeface changes it.
	 */
	private static boolean useDefaultFont = true;
	/**
	 * Passing this null value to setTypeface is how applyDefaultAttributes switches back to
	 * dot-matrix printing.
	 */
	private static final Typeface defaultTypeface = null;
	private CrashHandler crashHandler;
	/**
	 * Each layout setter forwards its arguments to both vectorPrinter and defaultPrinter, so the
	 * two helpers stay in step whichever mode is active.
	 */
	private PrintWithVectorFonts vectorPrinter;
	private PrintWithDefaultFont defaultPrinter;
	private PrintWithESC escPrinter;

	/**
	 * printPool stays null here and is only created by open, so text cannot be queued until the
	 * device has been opened.
	 */
	public ThermalPrinterInterface() {
		super();
		crashHandler = CrashHandler.getInstance();
		bindService();
		fontLibrary = Font_12_16_24.getInstance();
		vectorPrinter = new PrintWithVectorFonts();
		defaultPrinter = new PrintWithDefaultFont();
		escPrinter = new PrintWithESC();
		fontLibrary.initIN();
		crashHandler.init();
		// Runs last because it calls into vectorPrinter and defaultPrinter, which must already
		// exist.
		applyDefaultAttributes();
		
	}

	@Override
	public void bindService() {
		// The service is looked up by name once, at construction; if it is not registered the
		// proxy ends up null and is not looked up again by the calls below.
		printerManager = IThermalPrinterManager.Stub.asInterface(ServiceManager.getService("ItepThermalPrinterService"));
	}

	@Override
	protected void openService() {
		// Goes through open(), so the service is opened in mode 0.
		open();
	}
	
	/**
	 * 功能：打开打印设备
	 * 参数：none
	 * 返回：ErrCode ErrCode == 0 表示成功， ErrCode != 0 表示失败
	 */
	public int open(){
		
		crashHandler.logShowSwitch("d", TAG + "--open()--");
		int result = 0;
		// close sets printPool to null, so a reopen builds a fresh, empty queue here.
		if(printPool == null){
			printPool = new ArrayList<PrintCmd>();
		}
		try{
			if (printerManager != null) {
				result = printerManager.ThermalOpen(0);
				// The worker thread starts here only if a callback was registered before opening;
				// otherwise showErrorCode starts it later.
				if(result==0){
					opened = true;
					if(errorCallback != null){
						startPrintThread();
					}
				}
			}else{
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			// Any failure, including a RemoteException from the binder, is reduced to
			// GET_SERVICE_MID_ER and the device stays marked closed.
			result = CommonConstants.GET_SERVICE_MID_ER;
			crashHandler.logShowSwitch("e",TAG + "--" + e.getLocalizedMessage());
		}
		return result;
	}
	
	/**
	 * 功能：打开打印设备
	 * 参数：mode 打开模式
	 * 返回：ErrCode ErrCode == 0 表示成功， ErrCode != 0 表示失败
	 */
	public int open(int mode){
		crashHandler.logShowSwitch("d", TAG + "--open(int mode)--"+mode);
		int result = 0;
		if(printPool == null){
			printPool = new ArrayList<PrintCmd>();
		}
		try{
			if (printerManager != null) {
				// Same flow as open(), except the caller's mode goes to the service instead of 0.
				result = printerManager.ThermalOpen(mode);
				if(result==0){
					opened = true;
					if(errorCallback != null){
						startPrintThread();
					}
				}
			}else{
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e",TAG + "--" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}
	
	/**
	 * 功能：关闭打印设备
	 * 参数：none
	 * 返回：ErrCode ErrCode == 0表示成功， ErrCode != 0 表示失败
	 */
	public int close() {
		// close(int) only logs the timeout, so the 20 passed here has no effect on the close
		// itself.
		return close(20);
	}
	
	/**
	 * 功能：关闭打印设备
	 * 参数：timeout 超时时间（当前未使用）
	 * 返回：ErrCode ErrCode == 0 表示成功， ErrCode != 0表示失败
	 */
	public int close(int timeout){
		crashHandler.logShowSwitch("d", TAG + "--close(int timeout)--"+timeout);
		int result = 0;
		try{
			if (printerManager != null) {
				result = printerManager.ThermalClose();
				if(result==0){
					// Order matters: the worker must be stopped before printPool is nulled,
					// because its loop locks printPool and would throw on a null reference. If the
					// join is interrupted, the catch below returns GET_SERVICE_MID_ER even though
					// the service reported a successful close.
					opened = false;
					stopPrintThread();
					printPool = null;
				}
			}else{
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e",TAG + "--" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}
	
	/**
	 * 功能：进纸什么都不打印，主要用于调整打印位置。
	 * 参数：point 进纸点数
	 *       timeout 超时时间
	 * 返回：ErrCode ErrCode == 0 表示成功， ErrCode != 0 表示失败
	 */
	public int feedPaper(int point, int timeout){
		crashHandler.logShowSwitch("d", TAG + "--feedPaper(int point, int timeout)--"+"point:"+point);
		int result = 0;
		// In vector mode the feed is handed over at once and nothing is queued here.
		if(!useDefaultFont){
			return vectorPrinter.feedPaper(point, timeout);
		}
		if(opened == true){
			// The feed is only queued; the paper moves when waitForResult or the worker thread
			// reaches this entry, so it keeps its place among queued text lines.
			FeedPaperData feedPaperData = new FeedPaperData();
			feedPaperData.type = PrintCmd.CMD_TYPE_FEED_PAPER;
			feedPaperData.setPoint(point);
			feedPaperData.setTimeout(timeout);
			synchronized (printPool) {
				printPool.add(feedPaperData);
			}
		}else{
			// Reached before a successful open, when opened is still false.
			result = CommonConstants.COMMON_ER_NOT_OPEN;
		}
		return result;
	}
	
	/**
	 * 功能：查询打印机状态
	 * 参数：isRealTimeCheck 
	 * 返回：打印机状态码
	 */
	public int getStatus(int isRealTimeCheck){
		crashHandler.logShowSwitch("d", TAG + "--getStatus()--");
		int result = 0;
		try{
			if (printerManager != null) {
				ensureServiceAlive(printerManager.asBinder(),TAG);
				// Returns the service's status value unchanged, so callers must tell a status code
				// apart from the GET_SERVICE_* error codes set in the other branches.
				result = printerManager.ThermalStatus(isRealTimeCheck);
			}else{
				result =CommonConstants.GET_SERVICE_MGR_ER;
				
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e",TAG + "--getStatus()--" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}
	
	/**
	 * 功能：查找黑标
	 * 参数：mode 查找模式
	 * 返回：ErrCode ErrCode == 0 表示成功， ErrCode != 0 表示失败
	 */
	public int findBlackLabel(int mode){
		crashHandler.logShowSwitch("d", TAG + "--findBlackLabel()--");
		int result = 0;
		try{
			if (printerManager != null) {
				ensureServiceAlive(printerManager.asBinder(),TAG);
				// The mode is passed straight to the service; this class does not interpret it.
				result = printerManager.ThermalFindBlackLabel(mode);
			}else{
				result =CommonConstants.GET_SERVICE_MGR_ER;
				
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e",TAG + "--findBlackLabel()--" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}
	
	/**
	 * 功能：设置打印颜色深度
	 * 参数：density 浓度
	 *       speed 速度
	 * 返回：ErrCode ErrCode == 0 表示成功， ErrCode != 0 表示失败
	 */
	public int setDensity(int density,int speed){
		crashHandler.logShowSwitch("d", TAG + "--setDensity()--"+"density:"+density);
		int result = 0;
		try{
			if (printerManager != null) {
				ensureServiceAlive(printerManager.asBinder(),TAG);
				// Density and speed are sent unchecked; any range checking is left to the service.
				result = printerManager.ThermalSetDensity(density,speed);
			}else{
				result =CommonConstants.GET_SERVICE_MGR_ER;
				
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e",TAG + "--setDensity()--" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}
	
	/**
	 * 功能：设置打印默认参数
	 * 参数：null
	 * 返回：null
	 */
	public void setDefAttr() {
		applyDefaultAttributes();
	}
	/**
	 * Resets every layout setting to its start value: left alignment, no bold or skew, 16-dot
	 * size, dot-matrix mode, normal width and height, line space 4, word space 0, and no margin,
	 * which restores printWidth to 384.
	 */
	private void applyDefaultAttributes() {
		crashHandler.logShowSwitch("d", TAG + "--setPrintDefaultBase()--");
		doubleHeight = 1;
		doubleWidth = 1;
		setFontAlignment("left");
		setBoldAndSkew(false, false);
		setFontSize(2);
		// setTypeface(null) switches to dot-matrix mode but leaves the static typeface untouched,
		// so the vector helper below still receives the last non-null typeface that was set.
		setTypeface(defaultTypeface);
		setDoubleWH(doubleWidth, doubleHeight);
		setLineSpaceWordSpace(4, 0);
		setLeftMargin(0);
		crashHandler.logShowSwitch("d", TAG + "--isDefaultFont--"+useDefaultFont);
		vectorPrinter.setPrintDefaultBase(typeface);
		defaultPrinter.setPrintDefaultBase();
	}
	
	/**
	 * printWithDefaultFont compares this with "center" and "right"; any other string, null
	 * included, lays lines out left-aligned.
	 */
	private String alignment = "left";
	/**
	 * 功能：设置文本对齐的方式。
	 * 参数：align 取值：left，center，right。
	 * 返回：null
	 */
	public void setFontAlignment(String align){
		crashHandler.logShowSwitch("d", TAG + "--setFontAlignment()--"+align);
		vectorPrinter.setFontAlignment(align);
		defaultPrinter.setFontAlignment(align);
		alignment = align;
	}
	
	/**
	 * 功能：设置字库，默认字库不使用矢量。
	 * 参数：typeface 字库，设置为null时使用默认字库，即点阵打印
	 * 返回：null
	 */
	public void setTypeface(Typeface typeface){
		crashHandler.logShowSwitch("d", TAG + "--setTypeface()--");
		// A null typeface only changes the mode; the stored typeface is kept, so passing a
		// non-null typeface later switches straight back to vector printing.
		if(null==typeface){
			crashHandler.logShowSwitch("d", TAG + "----点阵打印");
			useDefaultFont = true;
			defaultPrinter.setTypeface(typeface);
		}else{
			crashHandler.logShowSwitch("d", TAG + "----矢量打印");
			// typeface is static, so the assignment through this affects every instance.
			this.typeface = typeface;
			vectorPrinter.setTypeface(typeface);
			useDefaultFont = false;
		}
		crashHandler.logShowSwitch("d", TAG + "--isDefaultFont--"+useDefaultFont);
	}
	
	/**
	 * 功能：设置字体粗体和斜体
	 * 参数：FakeBold:true粗体; TextSkew: true斜体; 都设置false则正常
	 * 返回：null
	 */
	public void setBoldAndSkew(boolean FakeBold, boolean TextSkew){
		crashHandler.logShowSwitch("d", TAG + "--setBoldAndSkew(boolean FakeBold, boolean TextSkew)--"+doubleWidth+","+doubleHeight);
		vectorPrinter.setBoldAndSkew(FakeBold, TextSkew);
		defaultPrinter.setBoldAndSkew(FakeBold, TextSkew);
		// fakeBold is read by buildLines to thicken 8x12 glyphs and is passed to FontUtil.mixPrint
		// for the larger sizes.
		this.fakeBold = FakeBold;
		textSkew = TextSkew;
	}
	
	/**
	 * 功能：设置字体宽高缩放
	 * 参数：doubleWithFlag 是否宽加倍
	 * 参数：doubleHeightFlag 是否高加倍
	 * 返回：null
	 */
	public void setDoubleWH(int doubleWithFlag, int doubleHeightFlag){
		crashHandler.logShowSwitch("d", TAG + "--setDoubleWH(int doubleWithFlag, int doubleHeightFlag)--"+doubleWithFlag+","+doubleHeightFlag);
		vectorPrinter.setDoubleWH(doubleWithFlag, doubleHeightFlag);
		defaultPrinter.setDoubleWH(doubleWithFlag, doubleHeightFlag);
		// Values are stored exactly as given, so 2 doubles and 3 triples a dimension in the
		// dot-matrix renderer.
		doubleHeight = doubleHeightFlag;
		doubleWidth = doubleWithFlag;
	}
	
	/**
	 * 功能：设置左边距
	 * 参数：leftMargin 左边距宽度值
	 * 返回：null
	 */
	public void setLeftMargin(int leftMargin){
		crashHandler.logShowSwitch("d", TAG + "--setLeftMargin  leftMargin:"+leftMargin);
		// A margin of 384 or more is ignored entirely, leaving the old margin and printWidth in
		// place.
		if(leftMargin < 384){
			vectorPrinter.setLeftMargin(leftMargin);
			defaultPrinter.setLeftMargin(leftMargin);
			this.leftMargin = leftMargin;
			// The usable width is rounded down to a whole number of bytes, e.g. margin 10 gives
			// 374, and 374 % 8 = 6 leaves 368.
			printWidth = 384-leftMargin;
			int last = printWidth % 8 ;
			if(last != 0){
				printWidth = printWidth - last;
			}
		}
		
	}
	
	/**
	 * 功能：设置字体大小
	 * 参数：typeSize, 1 12dot, 2 16dot, 3 24dot
	 * 返回：null
	 */
	public void setFontSize(int typeSize){
		crashHandler.logShowSwitch("d", TAG + "--setFontSize(int typeSize)--"+typeSize);
		vectorPrinter.setFontSize(typeSize);
		defaultPrinter.setFontSize(typeSize);
		// Maps the size code to dot height; any code other than 1, 2 or 3 falls back to 16, so
		// printWithDefaultFont always finds one of its three branches.
		if(typeSize==1){
			fontSize = 12;
		}else if(typeSize==2){
			fontSize = 16;
		}else if(typeSize==3){
			fontSize = 24;
		}else{
			fontSize = 16;
		}
	}
	
	/**
	 * 功能：打印文本
	 * 参数：data 要打印的文本
	 *       strikeThroughFlag 删除线
	 *       underlineFragh 下划线
	 *       timeout 超时时间
	 * 返回：ErrCode 0表示成功
	 */
	public int printStr(String data, boolean strikeThroughFlag, boolean underlineFragh, int timeout) throws ThremalPrinterException{
		int result = 0;
		if(printerManager != null){
			ensureServiceAlive(printerManager.asBinder(),TAG);
			crashHandler.logShowSwitch("d", TAG + "--printStr()--"+"data:"+data);
			// In dot-matrix mode this only queues the rendered lines, so the returned 0 does not
			// mean anything has printed yet.
			if(useDefaultFont){
				result = printWithDefaultFont(data, strikeThroughFlag,
						underlineFragh, timeout);
			}else{
				// The vector helper takes the underline flag before the strikethrough flag, the
				// reverse of this method's parameters.
				result = vectorPrinter.printWithVectorFonts(data, underlineFragh, strikeThroughFlag, timeout);
			}
		}else{
			System.out.println(">>>>>>>>>>>>>>>result:"+HexDump.toHexString(result));
			result = CommonConstants.GET_SERVICE_MGR_ER;
		}
		
		return result;
	}
	
	/**
	 * 功能：打印图片
	 * 参数: bmp 图片
	 *       x 在X方向的偏移量(0-383)
	 *       y 在Y方向的偏移量(0-254) 
	 *       timeout：打印超时时间
	 * 返回: 0 表示成功， 非 0 表示失败
	 **/
	public int printBmp(Bitmap bmp,int x, int y, int timeout)throws Exception{
		crashHandler.logShowSwitch("d", TAG + "--printBmp()--");
		int result = 0;
		// A null bmp throws NullPointerException here, before any of the range checks.
		int bmp_with = bmp.getWidth();
		int bmp_height = bmp.getHeight();
		Bitmap bmpSrc = bmp.copy(Bitmap.Config.ARGB_4444,true);//生成一个和原图一样的图片
		Canvas cv = new Canvas(bmpSrc);
		cv.drawBitmap(bmp, 0, 0, null);//把原来的图片画上去
		
		// Widths are padded up to a multiple of 8 so that each dot row fills whole bytes, e.g. 100
		// becomes 104.
		if(bmp_with%8!=0){   //处理宽度不是8的倍数无法打印的问题
			bmp_with = bmp_with + (8-bmp_with%8);
		}
		
		// The fresh bitmap starts fully transparent, so the padding columns stay transparent and
		// bitmapToHex leaves their bits at 0, i.e. blank.
		Bitmap newBMP = Bitmap.createBitmap(bmp_with, bmp_height, Bitmap.Config.ARGB_4444);//生成一张新的符合要求的位图
		cv.setBitmap(newBMP);//设置成新图片的画布
		cv.drawBitmap(bmpSrc,new Rect(0, 0, bmp_with, bmp_height), new Rect(0, 0, bmp_with, bmp_height), null);//把原图加入新画布
		
		// The offset checks run only after the copies are made, so bad offsets still cost the
		// bitmap work before the exception.
		if(x>383 || x<0){
			throw new Exception("x轴偏移量取值(0-384)!");
		}
		if(y>254 || y<0){
			throw new Exception("Y轴偏移量取值(0-255)!");
		}
		// Compares the padded width, so a 380-dot image becomes 384 and is rejected as soon as any
		// left margin shrinks printWidth.
		if(bmp_with > printWidth){
			crashHandler.logShowSwitch("e", TAG + "--printBmp_hexStringPixelsArray:打印内容超过指定长度!");
			throw new Exception("打印内容超过指定长度!");
		}
		
		// Only opaque pure-black pixels become printed dots; grey or coloured pixels print as
		// white.
		String hexStringPixelsArray = bitmapToHex(newBMP);
		crashHandler.logShowSwitch("e", TAG + "--printBmp_hexStringPixelsArray:"+hexStringPixelsArray);
		 try{
			if (printerManager != null) {
				ensureServiceAlive(printerManager.asBinder(),TAG);
				// The hex data, padded width and height go to the service as one job; nothing
				// passes through printPool.
				result = printerManager.ThermalPrintBmp(hexStringPixelsArray,bmp_with, 
						bmp_height, x, y, timeout);
			}else{
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e",TAG + "--printBmp()--" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		 return result;
	}
	
	
	/**
	 * 功能：把位图转换为16进制的字符串,所要打印的黑色的点位转为 1
	 * 参数：bitmap 位图
	 * 返回：hexString 点阵对应的16进制字符串
	 */
	private String bitmapToHex(Bitmap bm) {
		// Packs pixels in row-major order, eight per byte with the first pixel in the high bit. A
		// bit is set only when alpha is non-zero and RGB is all zero: 0xFF000000 gives 1, while
		// 0xFF010000 and 0x00000000 give 0.
		int w = bm.getWidth();
		int h = bm.getHeight();
		int[] pixels = new int[w * h];
		bm.getPixels(pixels,0,w,0,0,w,h);
		int j=0,k=0,l=0,n=0,o=0,p=0,q=0,r=0;
		int size = pixels.length;
		// size rounded down to a multiple of 8; from printBmp the width is already padded, so size
		// equals size2 and each row starts on a byte boundary, e.g. 104x2 pixels gives 26 bytes.
		int size2 = (size >>3)<<3;
		byte[] byteary2;
		
		if(size == size2){
			byteary2 = new byte[size>>3];
		}else{
			byteary2 = new byte[(size>>3)+1];
		}
		
		for(int i=0; i<size2; i+=8){   //不足8位的剩下不处理
			j = (pixels[i] & 0xFF000000)!=0 ? ((pixels[i] & 0x00FFFFFF)==0 ? (0x80):(0x00)):(0x00); 
			k = (pixels[i+1] & 0xFF000000)!=0 ? ((pixels[i+1] & 0x00FFFFFF)==0 ? (0x40):(0x00)):(0x00);
			l = (pixels[i+2] & 0xFF000000)!=0 ? ((pixels[i+2] & 0x00FFFFFF)==0 ? (0x20):(0x00)):(0x00);
			n = (pixels[i+3] & 0xFF000000)!=0 ? ((pixels[i+3] & 0x00FFFFFF)==0 ? (0x10):(0x00)):(0x00);
			o = (pixels[i+4] & 0xFF000000)!=0 ? ((pixels[i+4] & 0x00FFFFFF)==0 ? (0x08):(0x00)):(0x00);
			p = (pixels[i+5] & 0xFF000000)!=0 ? ((pixels[i+5] & 0x00FFFFFF)==0 ? (0x04):(0x00)):(0x00);
			q = (pixels[i+6] & 0xFF000000)!=0 ? ((pixels[i+6] & 0x00FFFFFF)==0 ? (0x02):(0x00)):(0x00);
			r = (pixels[i+7] & 0xFF000000)!=0 ? ((pixels[i+7] & 0x00FFFFFF)==0 ? (0x01):(0x00)):(0x00);
			byteary2[i>>3]=(byte)((j|k|l|n|o|p|q|r)&0xFF);
		}
		// 大小不是8的倍数，处理剩余数据
		if(size > size2){
			j=k=l=n=o=p=q=r=0;
			// Leftover pixels fill the high bits of one extra byte, and the bits they don't reach
			// stay 0.
			for(int i=0; i<size-size2; i++){
				switch (i) {
				case 0:
					j = (pixels[i+size2] & 0xFF000000)!=0 ? ((pixels[i+size2] & 0x00FFFFFF)==0 ? (0x80):(0x00)):(0x00);
					break;
				case 1:
					k = (pixels[i+size2] & 0xFF000000)!=0 ? ((pixels[i+size2] & 0x00FFFFFF)==0 ? (0x40):(0x00)):(0x00);
					break;
				case 2:
					l = (pixels[i+size2] & 0xFF000000)!=0 ? ((pixels[i+size2] & 0x00FFFFFF)==0 ? (0x20):(0x00)):(0x00);
					break;
				case 3:
					n = (pixels[i+size2] & 0x0FF00000)!=0 ? ((pixels[i+size2] & 0x00FFFFFF)==0 ? (0x10):(0x00)):(0x00);
					break;
				case 4:
					o = (pixels[i+size2] & 0xFF000000)!=0 ? ((pixels[i+size2] & 0x00FFFFFF)==0 ? (0x08):(0x00)):(0x00);
					break;
				case 5:
					p = (pixels[i+size2] & 0xFF000000)!=0 ? ((pixels[i+size2] & 0x00FFFFFF)==0 ? (0x04):(0x00)):(0x00);
					break;
				case 6:
					q = (pixels[i+size2] & 0xFF000000)!=0 ? ((pixels[i+size2] & 0x00FFFFFF)==0 ? (0x02):(0x00)):(0x00);
					break;
				default:
					break;
				}
			}
			byteary2[size>>3]=(byte)((j|k|l|n|o|p|q|r)&0xFF);
		}
		return HexDump.toHexString(byteary2);
	}

	/**
	 * 功能：打印图片 转换为16进制的字符串进行打印
	 * 参数：hexStringPixelsArray 图片
	 *       bmpWith 图片宽度
	 *       bmpHeight 图片高度
	 *       y 在Y方向的偏移量
	 *       x 在X方向的偏移量
	 *       timeout 打印超时时间
	 * 返回：ErrCode,ErrCode == 0 表示成功， 非 0 表示失败
	 */
	private int printHexData(String hexStringPixelsArray,int bmpWith, 
			int bmpHeight, int y, int x, int timeout)throws ThremalPrinterException{
		int result = 0;
		try{
			if (printerManager != null) {
				ensureServiceAlive(printerManager.asBinder(),TAG);
				// printHexData takes y before x but the service takes x before y; callers such as
				// the worker pass offsetY then offsetX to match this order.
				result = printerManager.ThermalPrintBmp(hexStringPixelsArray,bmpWith, 
						bmpHeight, x, y, timeout);
			}else{
				result = CommonConstants.GET_SERVICE_MGR_ER;
				System.out.println(">>>>>>>>>>>>>>>result:"+HexDump.toHexString(result));
			}
		} catch (RemoteException e) {
			result = CommonConstants.GET_SERVICE_MID_ER;
			System.out.println(">>>>>>>>>>>>>>>result:"+HexDump.toHexString(result));
			crashHandler.logShowSwitch("e",TAG + "--print()--" + e.getLocalizedMessage());
		}
		return result;
	}
	//data必须是打印点阵数据
	/**
	 * 功能：打印图片
	 * 参数：data 图片点阵数据
	 *       w_byte 图片宽度
	 * 返回：ErrCode == 0时表示打印成功，ErrCode != 0 表示操作不成功
	 */
	public int bitmapPrint(byte[] data, int w_byte,int height, int timeout)throws ThremalPrinterException{
		// The data is sent at offset 0,0 and w_byte goes to the service unchanged as the width
		// argument.
		return printHexData(HexDump.toHexString(data), w_byte, height,0, 0, timeout);
	}
	
	/**
	 * 功能：设置行间距和字间距
	 * 参数：lineS行间距(4-127) wordS 字间距(0-144)
	 * 返回：null
	 */
	public void setLineSpaceWordSpace(int lineS, int wordS){
		crashHandler.logShowSwitch("d", TAG + "--setLineSpaceWordSpace(int LineSpace, int WordSpace)--"+lineS+","+wordS);
		vectorPrinter.setLineSpaceWordSpace(lineS, wordS);
		defaultPrinter.setLineSpaceWordSpace(lineS, wordS);
		 // Only the local copies are clamped, to 4..127 and 0..144 (e.g. 200 becomes 127); both
		 // helpers above receive the raw values.
		 if(lineS >= 4 && lineS <= 127){
			 lineSpace = lineS;
		 }else if(lineS < 4){
			 lineSpace = 4;
		 }else if(lineS > 127){
			 lineSpace = 127;
		 }
		 
		 if(wordS >= 0 && wordS <= 144){
			 wordSpace = wordS;
		 }else if(wordS < 0){
			 wordSpace = 0;
		 }else if(wordS > 144){
			 wordSpace = 144;
		 }
	}

	/**
	 * 功能：Esc指令喂入打印缓冲区
	 * 参数 data:Esc指令
	 * 返回：结果码
	 */
	public int ESCTransform(byte[] data) {
		int result = 0;
		// A RemoteException is printed, and the caller then gets 268435458.
		try {
			// A thin wrapper; only RemoteException is turned into an error code, and any other
			// exception reaches the caller.
			result = escPrinter.ESCTransform(data);
		} catch (RemoteException e) {
			e.printStackTrace();
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}

	/**
	 * 功能：开始执行Esc指令打印
	 * 参数：none
	 * 返回：结果码
	 */
	public int startPrinting() {
		int result = 0;
		try {
			// Same wrapper pattern: the ESC helper's result is returned as is, and a
			// RemoteException becomes GET_SERVICE_MID_ER.
			result = escPrinter.StartPrinting();
		} catch (RemoteException e) {
			e.printStackTrace();
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}

	/**
	 * 功能：清空Esc指令打印缓冲区。
	 * 参数：none
	 * 返回：结果码
	 */
	public int clearPrintPool() {
		int result = 0;
		try {
			// This empties the ESC helper's buffer, not this class's printPool.
			result = escPrinter.ClearPrintPool();
		} catch (RemoteException e) {
			e.printStackTrace();
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}

	/**
	 * 功能：获取Esc指令缓冲打印结果
	 * 参数: cmdID 打印指令序号
	 * 返回：打印结果
	 */
	public int getESCPrintResult(int cmdID) {
		int result = 0;
		try {
			// cmdID is passed through untouched to look up the result for that command.
			result = escPrinter.getESCPrintResult(cmdID);
		} catch (RemoteException e) {
			e.printStackTrace();
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}

	/**
	 * 功能：打印手写签名
	 * 参数：bmp    图片
	 *       x      在x方向上的偏移量
	 *       y      在Y方向上的 偏移量
	 *       timeout 打印超时时间
	 *返回: 0 表示成功， 非 0 表示失败
	 **/
	public int printSignBmp(Bitmap bmp,int x, int y, int timeout)throws Exception{
		crashHandler.logShowSwitch("d", TAG + "--printSignBmp()--");
		int result = 0;
		int bmp_with = bmp.getWidth();
		int bmp_height = bmp.getHeight();
		Bitmap bmpSrc = bmp.copy(Bitmap.Config.ARGB_4444,true);//生成一个和原图一样的图片
		Canvas cv = new Canvas(bmpSrc);
		cv.drawBitmap(bmp, 0, 0, null);//把原来的图片画上去
		
		// Same padding and validation as printBmp; only the pixel encoding step below differs.
		if(bmp_with%8!=0){   //处理宽度不是8的倍数无法打印的问题
			bmp_with = bmp_with + (8-bmp_with%8);
		}
		
		Bitmap newBMP = Bitmap.createBitmap(bmp_with, bmp_height, Bitmap.Config.ARGB_4444);//生成一张新的符合要求的位图
		cv.setBitmap(newBMP);//设置成新图片的画布
		cv.drawBitmap(bmpSrc,new Rect(0, 0, bmp_with, bmp_height), new Rect(0, 0, bmp_with, bmp_height), null);//把原图加入新画布
		
		if(x>383 || x<0){
			throw new Exception("x轴偏移量取值(0-384)!");
		}
		if(y>254 || y<0){
			throw new Exception("Y轴偏移量取值(0-255)!");
		}
		if(bmp_with > printWidth){
			crashHandler.logShowSwitch("e", TAG + "--printBmp_hexStringPixelsArray:打印内容超过指定长度!");
			throw new Exception("打印内容超过指定长度!");
		}
		// Unlike printBmp, the image is binarised first. Every pixel that is neither transparent nor
		// opaque pure white prints as black, while printBmp prints only pure black.
		String hexStringPixelsArray = bitmapToHexPacked(thresholdBitmap(newBMP,bmp_with, bmp_height,254));
		crashHandler.logShowSwitch("e", TAG + "--printBmp_hexStringPixelsArray:"+hexStringPixelsArray);
		 try{
			if (printerManager != null) {
				ensureServiceAlive(printerManager.asBinder(),TAG);
				result = printerManager.ThermalPrintBmp(hexStringPixelsArray,bmp_with, 
						bmp_height, x, y, timeout);
			}else{
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e",TAG + "--printBmp()--" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		 return result;
	}
	
	//二值化：颜色分量高于阈值的像素变白，其余变黑，再按目标尺寸取缩略图
    private static Bitmap thresholdBitmap(Bitmap bitmap, int targetWidth,int targetHeight,int threshold) {
        // The threshold is applied to red, green and blue separately: with 254, a component must
        // be exactly 255 to stay white, so 0xFFFEFFFF becomes 0xFF00FFFF and then black.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixels[] = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < height; i++){
            for (int j = 0; j < width; j++){
                int grey = pixels[width * i + j];

                // For alpha of 0x80 or more the shift sign-extends and gives a negative number,
                // e.g. 0xFF gives -1. Shifting back by 24 below still restores the same top byte,
                // and the alpha == 0 test is unaffected.
                int alpha = ((grey & 0xFF000000) >> 24);
                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                if (red > threshold) {
                    red = 0xFF;
                } else {
                    red = 0;
                }
                if (blue > threshold) {
                    blue = 0xFF;
                } else {
                    blue = 0;
                }
                if (green > threshold) {
                    green = 0xFF;
                } else {
                    green = 0;
                }
                pixels[width * i + j] = (alpha << 24) | (red << 16) | (green << 8) | blue;

                // A pixel stays white if it is opaque pure white (packed value -1) or fully
                // transparent, as the padding columns are. Everything else becomes opaque black.
                if(pixels[width * i + j] == -1 || alpha == 0){
                    pixels[width * i + j] = 0xffffffff;
                }else{
                    pixels[width * i + j] = 0xff000000;
                }
            }
        }

        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        newBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        // Called with the padded size of the source, so the thumbnail has the same dimensions as
        // the image passed in.
        return ThumbnailUtils.extractThumbnail(newBitmap, targetWidth, targetHeight);
    }

    //图片转16进制
	private String bitmapToHexPacked(Bitmap bm) {
		// Same packing as bitmapToHex; after thresholding every pixel is 0xFFFFFFFF or 0xFF000000,
		// so each black pixel becomes exactly one set bit.
		int w = bm.getWidth();
		int h = bm.getHeight();
		int[] pixels = new int[w * h];
		bm.getPixels(pixels,0,w,0,0,w,h);
		int j=0,k=0,l=0,n=0,o=0,p=0,q=0,r=0;
		int size = pixels.length;
		int size2 = (size >>3)<<3;
		byte[] byteary2;
		
		if(size == size2){
			byteary2 = new byte[size>>3];
		}else{
			byteary2 = new byte[(size>>3)+1];
		}
		
		for(int i=0; i<size2; i+=8){   //不足8位的剩下不处理
			j = (pixels[i] & 0xFF000000)!=0 ? ((pixels[i] & 0x00FFFFFF)==0 ? (0x80):(0x00)):(0x00);
			k = (pixels[i+1] & 0xFF000000)!=0 ? ((pixels[i+1] & 0x00FFFFFF)==0 ? (0x40):(0x00)):(0x00);
			l = (pixels[i+2] & 0xFF000000)!=0 ? ((pixels[i+2] & 0x00FFFFFF)==0 ? (0x20):(0x00)):(0x00);
			n = (pixels[i+3] & 0xFF000000)!=0 ? ((pixels[i+3] & 0x00FFFFFF)==0 ? (0x10):(0x00)):(0x00);
			o = (pixels[i+4] & 0xFF000000)!=0 ? ((pixels[i+4] & 0x00FFFFFF)==0 ? (0x08):(0x00)):(0x00);
			p = (pixels[i+5] & 0xFF000000)!=0 ? ((pixels[i+5] & 0x00FFFFFF)==0 ? (0x04):(0x00)):(0x00);
			q = (pixels[i+6] & 0xFF000000)!=0 ? ((pixels[i+6] & 0x00FFFFFF)==0 ? (0x02):(0x00)):(0x00);
			r = (pixels[i+7] & 0xFF000000)!=0 ? ((pixels[i+7] & 0x00FFFFFF)==0 ? (0x01):(0x00)):(0x00);
			byteary2[i>>3]=(byte)((j|k|l|n|o|p|q|r)&0xFF);
		}
		// 大小不是8的倍数，处理剩余数据
		if(size > size2){
			j=k=l=n=o=p=q=r=0;
			for(int i=0; i<size-size2; i++){
				switch (i) {
				case 0:
					j = (pixels[i+size2] & 0xFF000000)!=0 ? ((pixels[i+size2] & 0x00FFFFFF)==0 ? (0x80):(0x00)):(0x00);
					break;
				case 1:
					k = (pixels[i+size2] & 0xFF000000)!=0 ? ((pixels[i+size2] & 0x00FFFFFF)==0 ? (0x40):(0x00)):(0x00);
					break;
				case 2:
					l = (pixels[i+size2] & 0xFF000000)!=0 ? ((pixels[i+size2] & 0x00FFFFFF)==0 ? (0x20):(0x00)):(0x00);
					break;
				case 3:
					n = (pixels[i+size2] & 0x0FF00000)!=0 ? ((pixels[i+size2] & 0x00FFFFFF)==0 ? (0x10):(0x00)):(0x00);
					break;
				case 4:
					o = (pixels[i+size2] & 0xFF000000)!=0 ? ((pixels[i+size2] & 0x00FFFFFF)==0 ? (0x08):(0x00)):(0x00);
					break;
				case 5:
					p = (pixels[i+size2] & 0xFF000000)!=0 ? ((pixels[i+size2] & 0x00FFFFFF)==0 ? (0x04):(0x00)):(0x00);
					break;
				case 6:
					q = (pixels[i+size2] & 0xFF000000)!=0 ? ((pixels[i+size2] & 0x00FFFFFF)==0 ? (0x02):(0x00)):(0x00);
					break;
				default:
					break;
				}
			}
			byteary2[size>>3]=(byte)((j|k|l|n|o|p|q|r)&0xFF);
		}
		return HexDump.toHexString(byteary2);
	}

	/**
	 * Static copies of the current line flags, set by printWithDefaultFont just before rendering
	 * and read by packRows to draw the line rows.
	 */
	private static boolean strikeThrough=false;//是否要加删除线
	private static boolean underline=false;//是否要加下划线
	/**
	 * Added to every dot-matrix line's x offset, after alignment has been worked out within
	 * printWidth.
	 */
	private int leftMargin = 0;//左边距
	private boolean fakeBold = false;
	private boolean textSkew = false;
	
	/**
	 * 功能：强制关闭打印设备
	 * 参数：none
	 * 返回：ErrCode
	 */
	public int forcesClose(){
		int result = 0;
		try{
			if (printerManager != null) {
				// Queued work is discarded before closing, so nothing left in the queue is
				// printed; the rest follows close(int).
				if(printPool != null && printPool.size()!=0){
					synchronized (printPool) {
						printPool.clear();
					}
				}
				result = printerManager.ThermalClose();
				if(result==0){
					opened = false;
					stopPrintThread();
					printPool = null;
				}
			}else{
				result = CommonConstants.GET_SERVICE_MGR_ER;
			}
		} catch (Exception e) {
			crashHandler.logShowSwitch("e",TAG + "--" + e.getLocalizedMessage());
			result = CommonConstants.GET_SERVICE_MID_ER;
		}
		return result;
	}
	
	/**
	 * Called from the worker thread, not the caller's thread, with the non-zero code the service
	 * returned for a queued command.
	 */
	public interface ThermalPrinterErrorCallback{
		public void onThermalPrinterError(int errorCode);
	}
	
	/**
	 * While null, open does not start the worker, and queued work only prints through
	 * waitForResult.
	 */
	ThermalPrinterErrorCallback errorCallback = null;
	/**
	 * FIFO of PrintCmd entries shared by caller threads and the worker; null before open and after
	 * a successful close.
	 */
	private List<PrintCmd> printPool;
	
	/**
	 * 功能：为打印机设置错误返回接口
	 * 参数：callback 异步返回接口，参看 ThermalPrinterErrorCallback 类
	 * 返回：null
	 */
	public void showErrorCode(ThermalPrinterErrorCallback callback){
		// startPrintThread does nothing unless the device is open and no worker exists, so calling
		// this repeatedly never starts a second thread.
		errorCallback = callback;
		// The callback fires from StartPrintThread, which prints the queue as it fills. It starts
		// here once the printer is open, or on a successful open with a callback already set, and
		// a successful close stops it.
		startPrintThread();
	}
	
	/**
	 * Most recent service result from a queued command; throwError builds its exception from this
	 * field.
	 */
	private int lastResult = 0;
	public class StartPrintThread extends Thread{
        /**
         * Despite its name, true means keep running: run loops while it is true, and
         * stopPrintThread sets it to false.
         */
        volatile boolean stop = true;
        int index;
        public boolean isStop() {
            return stop;
        }

        public void setStop(boolean stop) {
            this.stop = stop;
        }

        @Override
        public void run() {
            // Polls the queue continuously, handling at most one entry per pass, always the head.
            while (stop){
                int size;
                int type = -1;
                // Only the size and head type are read under the lock; the command itself runs
                // without holding it, so callers can keep queuing during a slow print.
                synchronized (printPool) {
                     size = printPool.size();
                    if(size!=0){
                        type = printPool.get(0).type;
                    }
                }
                if(size!=0){
                    if(type == PrintCmd.CMD_TYPE_PRINT){
                        PrintData print_data = new PrintData();
                        try {
                            print_data = (PrintData) printPool.get(0);
                            // The head is sent before it is removed, so it stays in the queue
                            // while the service is printing it.
                            lastResult = printHexData(print_data.data, print_data.wide,
                                    print_data.height, print_data.offsetY,
                                    print_data.offsetX, print_data.timeout);
                            synchronized (printPool) {
                                size = printPool.size();
                            }
                            if(size!=0){
                                synchronized (printPool) {
                                    // Re-checks the size because another thread may have cleared
                                    // the queue during the print, which would make remove(0)
                                    // throw.
                                    printPool.remove(0);
                                }
                            }
                            // On failure the callback gets the code, all remaining queued work is
                            // dropped, and throwError throws. The catch below only logs it, so the
                            // loop keeps running for later work.
                            if(lastResult != 0){
                                if(errorCallback != null){
                                    errorCallback.onThermalPrinterError(lastResult);
                                }
                                synchronized (printPool) {
                                    printPool.clear();
                                }
                                throwError(lastResult);
                            }
                        } catch (ThremalPrinterException e) {
                            e.printStackTrace();
                        }
                    }else if(type == PrintCmd.CMD_TYPE_FEED_PAPER){
                        FeedPaperData feedpaper_data = new FeedPaperData();
                        try {
                            feedpaper_data = (FeedPaperData) printPool.get(0);
                            if (printerManager != null) {
                                // Feeds run in queue order between text lines; the head is removed
                                // only when the proxy exists.
                                lastResult = printerManager.ThermalFeedPaper(feedpaper_data.point,feedpaper_data.timeout);
                                synchronized (printPool) {
                                    size = printPool.size();
                                }
                                if(size!=0){
                                    synchronized (printPool) {
                                        printPool.remove(0);
                                    }
                                }
                                if(lastResult != 0){
                                    if(errorCallback != null){
                                        errorCallback.onThermalPrinterError(lastResult);
                                    }
                                    synchronized (printPool) {
                                        printPool.clear();
                                    }
                                    throwError(lastResult);
                                }
                            }
                        } catch (RemoteException e) {
                            crashHandler.logShowSwitch("e",TAG + "--" + e.getLocalizedMessage());
                        } catch (ThremalPrinterException e) {
                            crashHandler.logShowSwitch("e",TAG + "--" + e.getLocalizedMessage());
                        }
                    }else if(type == PrintCmd.CMD_TYPE_PRINT_BMP){
                        PrintBmpData printBmP_data = new PrintBmpData();
                        try {
                            printBmP_data = (PrintBmpData) printPool.get(0);
                            if (printerManager != null) {
                                // Handles bitmap entries by sending their stored hex pixels, size
                                // and offsets straight to the service.
                                lastResult = printerManager.ThermalPrintBmp(printBmP_data.hexStringPixelsArray,
                                        printBmP_data.bmpWith, printBmP_data.bmpHeight,
                                        printBmP_data.x, printBmP_data.y, printBmP_data.timeout);
                                synchronized (printPool) {
                                    size = printPool.size();
                                }
                                if(size!=0){
                                    synchronized (printPool) {
                                        printPool.remove(0);
                                    }
                                }
                                if(lastResult != 0){
                                    if(errorCallback != null){
                                        errorCallback.onThermalPrinterError(lastResult);
                                    }
                                    synchronized (printPool) {
                                        printPool.clear();
                                    }
                                    throwError(lastResult);
                                }
                            }
                        } catch (RemoteException e) {
                            crashHandler.logShowSwitch("e",TAG + "--" + e.getLocalizedMessage());
                        } catch (ThremalPrinterException e) {
                            crashHandler.logShowSwitch("e",TAG + "--" + e.getLocalizedMessage());
                        }
                    }
                }

            }
        }
    }
	private StartPrintThread printThread;

	private void startPrintThread() {
		// Needs both no existing worker and an open device, so a callback set before open waits
		// for open to start the thread.
		if(printThread == null && opened){
			printThread = new StartPrintThread();
			printThread.start();
		}
	}

	private void stopPrintThread() throws InterruptedException {
		if(printThread != null){
			// join waits for the command in progress to finish, since the flag is only checked at
			// the top of each pass.
			printThread.setStop(false);
			printThread.join();
			printThread = null;
		}
	}
	
	private void throwError(int ErrorCode) throws ThremalPrinterException{
		// Every caller passes lastResult, so the exception carries the same code either way.
		throw new ThremalPrinterException(lastResult);
	}
	
	/**
	 * Set only by a successful open and cleared only by a successful close or forcesClose.
	 */
	private boolean opened = false;
	/**
	 * 功能：执行打印缓冲区中的全部指令并等待结束
	 * 参数：none
	 * 返回：0 表示成功，否则为错误码
	 */
	public int waitForResult() throws ThremalPrinterException{
		int result = 0;
		// In vector mode the helper's own buffer is run instead; printPool is not touched.
		if(!useDefaultFont){
			result = vectorPrinter.waitForResult();
		}else{
			// Runs synchronously on the caller's thread; printPool must exist, so call only after
			// a successful open. Entries other than print and feed are not sent here and are
			// dropped by the final clear.
			for(int i=0; i<printPool.size(); i++){
	    		int type = printPool.get(i).type;
	    		if(type == PrintCmd.CMD_TYPE_PRINT){
	    			PrintData print_data = new PrintData();
	        		try {
	        			print_data = (PrintData) printPool.get(i);
            			// Same y-before-x order as the worker when calling printHexData.
            			lastResult = printHexData(print_data.data, print_data.wide, print_data.height, 
            					print_data.offsetY, print_data.offsetX, print_data.timeout);
            			// Clearing the pool makes size() zero, which ends the loop, so nothing
            			// after the failed entry is sent and its code is returned.
            			if(lastResult != 0){
            				printPool.clear();
            				result = lastResult;
            			}
					} catch (ThremalPrinterException e) {
						e.printStackTrace();
					}
	    		}else if(type == PrintCmd.CMD_TYPE_FEED_PAPER){
	    			FeedPaperData feedpaper_data = new FeedPaperData();
	        		try {
	        			 feedpaper_data = (FeedPaperData) printPool.get(i);
	        			 if (printerManager != null) {
	        				 // A feed is skipped without error when the proxy is null, and later
	        				 // entries still run.
	        				 lastResult = printerManager.ThermalFeedPaper(feedpaper_data.point,feedpaper_data.timeout);
	        				 if(lastResult != 0){
	        					 printPool.clear();
	        					 result = lastResult;
	        				 }
	        			 }
					} catch (RemoteException e) {
						crashHandler.logShowSwitch("e",TAG + "--" + e.getLocalizedMessage());
						printPool.clear();
						result = CommonConstants.GET_SERVICE_MID_ER;
					}
	    		}
	    	}
	    	// The pool is emptied whether or not everything succeeded, so each call starts from an
	    	// empty queue.
	    	printPool.clear();
		}
    	
		return result;
	}
	
	public int printWithDefaultFont(String data,boolean strikeThroughFlag,
			boolean underlineFragh, int timeout)throws ThremalPrinterException{
		// This only queues lines, and nothing reaches the printer until waitForResult or a
		// StartPrintThread runs the pool. So the result is 0, or 8 before a successful open(),
		// as in feedPaper.
		int result = 0;
		if(!opened){
			return CommonConstants.COMMON_ER_NOT_OPEN;
		}
    	int height = 0;  //打印的高度
    	int offsetX = 0;
    	int offsetY = 0;
    	int wide = 0;
    	int byteLength=0;
    	// Snapshots of the word and line spacing, clamped by setLineSpaceWordSpace; the line
    	// spacing becomes each line's y offset.
    	int w_Byte=wordSpace;
    	int h_Byte=lineSpace;
    	strikeThrough = strikeThroughFlag;
    	underline = underlineFragh;
    	List<String> listPixels = new ArrayList<String>();
    	if(fontSize==12){
    		// 12-dot text is rendered locally; each returned string is one printed line, already
    		// wrapped to printWidth.
    		List<String> strs = buildLines(data, w_Byte);
    		for(int i=0;i<strs.size();i++){
    			String hexString = strs.get(i);
    			byteLength = hexString.length();
    			// Each dot row is width/8 bytes, i.e. width/4 hex chars, repeated over
    			// 12*doubleHeight rows, so length = 3*doubleHeight*width. For example, 144 chars
    			// at normal height gives 48 dots.
    			wide = byteLength/(1*3*doubleHeight);   //根据实际位图的宽度计算
    			height = 12*doubleHeight;
    			offsetY=h_Byte;

    			if("center".equals(alignment)){
    				// Centering within printWidth, then shifting by the margin, e.g. printWidth
    				// 384 and wide 96 give (384-96)/2 = 144, and "right" would give 288.
    				offsetX = (printWidth-wide)/2+leftMargin; //居中对齐
    			}else if("right".equals(alignment)){
    				offsetX = printWidth-wide+leftMargin;   //居右对齐
    			}else{
    				offsetX = 0 + leftMargin;  //默认居左
    			}
    			PrintData printData = new PrintData();
				printData.type = PrintCmd.CMD_TYPE_PRINT;
				printData.setData(strs.get(i));
				printData.setWide(wide);
				printData.setHeight(height);
				printData.setOffsetY(offsetY);
				printData.setOffsetX(offsetX);
				printData.setTimeout(timeout);
				printPool.add(printData);
    		}
    		
    	}else if(fontSize==16){
    		// 16-dot text is rendered by FontUtil, which receives every current attribute,
    		// including printWidth for wrapping.
    		List<String> strs=FontUtil.mixPrint(data, 16,w_Byte,doubleWidth,doubleHeight,underlineFragh,strikeThroughFlag,fakeBold,printWidth);
    		for(int i=0;i<strs.size();i++){
    			String hexString=strs.get(i);
    			byteLength = hexString.length();
    			// Same width rule as the 12-dot case: a 16-row line has height/4 = 4 hex chars per
    			// 8 dots of width for each doubled row.
    			wide = byteLength/(1*4*doubleHeight);  //根据实际位图的宽度计算
    			height = 16*doubleHeight;
    			offsetY=h_Byte;
    			if("center".equals(alignment)){
    				offsetX = (printWidth-wide)/2+leftMargin;
    			}else if("right".equals(alignment)){
    				offsetX = printWidth-wide+leftMargin;
    			}else{
    				offsetX = 0+leftMargin;
    			}
    			PrintData printData = new PrintData();
				printData.type = PrintCmd.CMD_TYPE_PRINT;
				printData.setData(strs.get(i));
				printData.setWide(wide);
				printData.setHeight(height);
				printData.setOffsetY(offsetY);
				printData.setOffsetX(offsetX);
				printData.setTimeout(timeout);
				printPool.add(printData);
				
    		}
        }else if(fontSize==24){
    		List<String> strs=FontUtil.mixPrint(data, 24,w_Byte,doubleWidth,doubleHeight,underlineFragh,strikeThroughFlag,fakeBold,printWidth);
    		for(int i=0;i<strs.size();i++){
    			String hexString=strs.get(i);
    			byteLength = hexString.length();
    			// With 24 rows the divisor is 24/4 = 6 per doubled row.
    			wide = byteLength/(1*6*doubleHeight);  //根据实际位图的宽度计算
    			height = 24*doubleHeight;
    			offsetY=h_Byte;
    			if("center".equals(alignment)){
    				offsetX = (printWidth-wide)/2+leftMargin;
    			}else if("right".equals(alignment)){
    				offsetX = printWidth-wide+leftMargin;
    			}else{
    				offsetX = 0+leftMargin;
    			}
    			PrintData printData = new PrintData();
				printData.type = PrintCmd.CMD_TYPE_PRINT;
				printData.setData(strs.get(i));
				printData.setWide(wide);
				printData.setHeight(height);
				printData.setOffsetY(offsetY);
				printData.setOffsetX(offsetX);
				printData.setTimeout(timeout);
				printPool.add(printData);
    		}
    	}
		
    	return result;
	}
	
	/**
	 * 功能：把data按行转成12点阵的16进制字符串
	 * 参数：data 要打印的字符串
	 *       wordSpaceValue 字间距
	 * 返回：各行点阵的16进制字符串
	 */
	private List<String> buildLines(String data,int wordSpaceValue) {
		List<String> result = new ArrayList<String>();
		byte[][] pixels = null;
		int length = 0;
		// Splits on CRLF, LF or CR; Java's split drops trailing empty strings, so newlines at the
		// end of data add no blank lines.
		String [] datas = data.split("\r\n|\n|\r");
		for (String str : datas) {
			
			// The empty string ends with str only when str is empty, so an empty line is replaced
			// by one space and still prints as a blank line.
			if("".endsWith(str)){
				str = " ";//打印换行
			}
			length = 0;
			int len = str.length();
			char[] c = str.toCharArray();

			pixels = new byte[str.length()][];
			for (int i=0; i < len; i++) {

				// Characters 0-127 use the 8x12 table and count toward length, which wrapLines
				// treats as 6-dot-wide glyphs; every other character is 12 dots wide.
				if(c[i] < 128){  //为0-127时说明是英文字符
					length++;
					byte[] tempB = getFontBytes(String.valueOf(c[i]));
					// Bold is faked by ORing each glyph row with itself shifted right one dot,
					// e.g. 0x18 becomes 0x1C, so strokes grow one dot to the right.
					if(fakeBold){
						for(int column = 0; column <tempB.length; column++){
							int b = tempB[column] ;
							b |= b>>1;
							tempB[column] = (byte) b;
						}
					}
					pixels[i] = expandBits(96, tempB);
				} else {  //中文字符
					// Non-ASCII glyphs come as 12 rows of 16 bits, so they expand to 192 entries;
					// packRows recognises them by that length.
					pixels[i] = expandBits(192, fontLibrary.returnString(12,String.valueOf(c[i])));
				}
			}
			// Each source line is wrapped on its own, so a line break in data always starts a new
			// printed line.
			List<String> lines = wrapLines(pixels,length, wordSpaceValue);  
			result.addAll(lines);
			length = 0;
			pixels = null;
		}
	
		return result;
	}
	/**
	 * 功能：根据输入字符串获取相应点阵
	 * 参数：data 要打印的字符串
	 * 返回：byte[] 与data对应的打印点阵，byte[]为一维数组
	 */
	private byte[] getFontBytes(String data) {
		byte[] oneStringByteArray=null;
		byte[] referByte = null;
		try {
			// For characters below 128 the GB2312 encoding is a single byte equal to the character
			// code, which indexes the 8x12 table.
			oneStringByteArray = data.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			crashHandler.logShowSwitch("e",TAG + "--" + e.getLocalizedMessage());
		}
		for(int i=0; i<oneStringByteArray.length; i++){
			int key = oneStringByteArray[i];
			// A copy is returned so the bold thickening in buildLines never alters the shared font
			// table.
			referByte = EnFont8x12.FontSystem8x12[key].clone();
		}
		return referByte;
	}
	
	/**
	 * 功能：根据打印宽度把一行字符的点阵数据拆分成多行
	 * 参数：rows 每个字符的点阵数据
	 *       length 英文字符个数
	 *       wordSpaceValue 字间距
	 * 返回：各行点阵的16进制字符串
	 */

	private List<String> wrapLines(byte[][] rows,int length, int wordSpaceValue) {
		String str = "";
		List<String> strs = new ArrayList<String>();
		// Each glyph counts 12 dots and each ASCII one loses 6, plus word space per glyph. For
		// example, 3 ASCII and 1 CJK at normal width with no spacing give (576-216)/12 = 30.
		int real_width = (rows.length*12*12 - length*6*12)/12 * doubleWidth + rows.length*wordSpaceValue;
		
		
		// Greedy wrapping: widths are summed glyph by glyph, and when adding one overflows
		// printWidth the glyphs before it form a line and it starts the next.
		if(real_width > printWidth){
			int index_ = 0;
			int w_ = 0;
			for(int index=0; index<rows.length; index++){
				if(rows[index].length == 192){
					w_ = w_ + 12 * doubleWidth + wordSpaceValue ;
					// The index > index_ test keeps at least one glyph per line, so a glyph wider
					// than printWidth still prints, alone on its line.
					if(w_ > printWidth && index > index_){
						int last_index = index;
						// The width passed excludes the overflowing glyph that triggered the
						// break, matching the rows index_ to index-1 being packed.
						str = packRows(rows, w_-12 * doubleWidth-wordSpaceValue, index_, last_index, 16, 8, 12,wordSpaceValue);
						strs.add(str);
						index_ = last_index;   //存储上一行最后一个
						w_ = 12 * doubleWidth + wordSpaceValue;
					}
				}else{
					w_ = w_ + 6 * doubleWidth + wordSpaceValue;
					if(w_ > printWidth && index > index_){
						int last_index = index;
						str = packRows(rows, w_-6 * doubleWidth-wordSpaceValue, index_, last_index, 16, 8, 12,wordSpaceValue);
						strs.add(str);
						index_ = last_index;   //存储上一行最后一个
						w_ = 6 * doubleWidth + wordSpaceValue;
					}
				}
				
			}
			// Flushes whatever glyphs remain after the last break as the final line.
			strs.add(packRows(rows, w_, index_, rows.length, 16, 8, 12,wordSpaceValue));
		}else{
			str = packRows(rows, real_width, 0, rows.length, 16, 8, 12,wordSpaceValue);
			strs.add(str);
		}
		
		return strs;
	}
	/**
	 * Turns packed bytes into one entry per bit, high bit first, e.g. 0xA0 gives 1,0,1,0,0,0,0,0;
	 * bits/8 source bytes are read. If data is shorter, the exception is logged and the rest stay
	 * 0.
	 */
	private static byte[] expandBits(int bits, byte[] data) {
		byte[] attLowBits = new byte[bits];
		try{
			int index = 0;
			for (int i = 0; i < bits; i+=8) {
				if (i != 0 && i%8 == 0) {
					index += 1;
				}
				attLowBits[i] += ((data[index] >> 7) & 0x01) == 1 ? 1 : 0;
				attLowBits[i + 1] += ((data[index] >> 6) & 0x01) == 1 ? 1
						: 0;
				attLowBits[i + 2] += ((data[index] >> 5) & 0x01) == 1 ? 1
						: 0;
				attLowBits[i + 3] += ((data[index] >> 4) & 0x01) == 1 ? 1
						: 0;
				attLowBits[i + 4] += ((data[index] >> 3) & 0x01) == 1 ? 1
						: 0;
				attLowBits[i + 5] += ((data[index] >> 2) & 0x01) == 1 ? 1
						: 0;
				attLowBits[i + 6] += ((data[index] >> 1) & 0x01) == 1 ? 1
						: 0;
				attLowBits[i + 7] += ((data[index] >> 0) & 0x01) == 1 ? 1
						: 0;
			}
		}catch (Exception e){
			CrashHandler.getInstance().logShowSwitch("e",e.getLocalizedMessage());
		}
		return attLowBits;
	}
	private String packRows(byte[][] rows,int w_,int start_row,int end_row,int cnUnitW,int enUnitW,int unitH,int wordSpaceValue){
		String str="";
		byte[][] refer_Array=new byte[unitH][];
		byte[] real_byte;
		//cnUnitW、enUnitW为中文、英文字符每行的点数，unitH为字符高度
		//将一列横向的点阵重新按顺排列
		for(int index=0;index<unitH;index++){
			//放置指针
			int pointer=0;
			// Each dot row is sized up to a whole number of bytes; the padding entries stay 0, so
			// w_ 30 becomes 32.
			if(w_%8!=0){
				real_byte=new byte[w_+(8-w_%8)];
			}else{
				real_byte=new byte[w_];
			}

			for(int start=start_row;start<end_row;start++){
				// CJK glyph rows are 16 bits, of which the first cnUnitW-4 = 12 are printed; ASCII
				// rows are 8 bits, of which the first unitH/2 = 6 are printed.
				if(rows[start].length==cnUnitW*unitH){
					//循环纵列
					for(int c_index=0;c_index<cnUnitW-4;c_index++){
						//删除线、下划线所在行
						if(underline&&index==unitH-1||strikeThrough&&index==unitH/2){
							for(int k=0;k<doubleWidth;k++){
								// On the underline row (unitH-1) or the strikethrough row
								// (unitH/2) every column is set, including the word-space gap, so
								// the line runs unbroken across the glyphs.
								real_byte[pointer+k]=1;
							}
							pointer+=doubleWidth;
							if(c_index==cnUnitW-4-1){
								for(int k=0;k<wordSpaceValue;k++){
									real_byte[pointer+k]=1;
								}
								pointer+=wordSpaceValue;
							}
						}else{
							for(int k=0;k<doubleWidth;k++){
								// Each glyph column is repeated doubleWidth times to widen it.
								real_byte[pointer+k]=rows[start][c_index+index*cnUnitW];
							}
							pointer+=doubleWidth;
							if(c_index==cnUnitW-4-1){
								for(int k=0;k<wordSpaceValue;k++){
									real_byte[pointer+k]=0;
								}
								pointer+=wordSpaceValue;
							}

						}
					}
				}else {
					//循环纵列
					for(int c_index=0;c_index<unitH/2;c_index++){
						//删除线、下划线所在行
						if(underline&&index==unitH-1||strikeThrough&&index==unitH/2){
							for(int k=0;k<doubleWidth;k++){
								real_byte[pointer+k]=1;
							}
							pointer+=doubleWidth;
							if(c_index==unitH/2-1){
								for(int k=0;k<wordSpaceValue;k++){
									real_byte[pointer+k]=1;
								}
								pointer+=wordSpaceValue;
							}
						}else{
							for(int k=0;k<doubleWidth;k++){
								// ASCII rows are 8 entries apart (enUnitW) in the expanded glyph,
								// even though only 6 columns are copied.
								real_byte[pointer+k]=rows[start][c_index+index*enUnitW];
							}
							pointer+=doubleWidth;
							if(c_index==unitH/2-1){
								for(int k=0;k<wordSpaceValue;k++){
									real_byte[pointer+k]=0;
								}
								pointer+=wordSpaceValue;
							}
						}
					}
				}

				// The finished dot row is stored only after the last glyph of the line has been
				// appended.
				if(start==end_row-1){
					//保存该行点阵
					refer_Array[index]=real_byte;
					real_byte=null;
				}

			}
			//每8个点合成一个字节
            byte[] octets = new byte[refer_Array[index].length/8];

			// Groups of 8 entries become one byte, high bit first; the padded length guarantees
			// i+7 stays in range.
			for (int i = 0; i < refer_Array[index].length; i++) {
				if(i==0||i%8==0){
					int c_1 = 0;
					int c_2 = 0;
					int c_3 = 0;
					int c_4 = 0;
					int c_5 = 0;
					int c_6 = 0;
					int c_7 = 0;
					int c_8 = 0;
					int high = refer_Array[index][i]<<7
							| refer_Array[index][i + 1] << 6
							| refer_Array[index][i + 2] << 5
							| refer_Array[index][i + 3] << 4
							| refer_Array[index][i + 4] << 3
							| refer_Array[index][i + 5] << 2
							| refer_Array[index][i + 6] << 1
							| refer_Array[index][i + 7];
					octets[i/8] = (byte) (high & 0xff);
				}
			}
			// Repeating the hex for one dot row doubleHeight times doubles it vertically; rows are
			// appended top to bottom into one string of unitH*doubleHeight rows.
			for(int index2=0;index2<doubleHeight;index2++){
				str += HexDump.toHexString(octets);
			}
			octets = null;
		}
		refer_Array=null;

		return str;
	}
}
