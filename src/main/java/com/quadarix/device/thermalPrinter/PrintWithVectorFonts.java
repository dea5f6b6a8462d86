/*
 * Renders text with an Android Typeface into a one-bit-per-pixel raster and queues it for a
 * thermal printer service reached over Binder. The setters store layout state such as size,
 * spacing, scale, alignment and margin, and some of it is static, so all instances share it.
 * printWithVectorFonts draws the text into a bitmap with StaticLayout, cuts the bitmap into
 * horizontal strips, packs each strip into a hex string and queues a print command. feedPaper
 * queues a paper feed. Nothing reaches the printer until waitForResult runs the queue in order and
 * empties it.
 */
package com.quadarix.device.thermalPrinter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.quadarix.device.base.BaseInterface;
import com.quadarix.device.log.CrashHandler;
import com.quadarix.device.manager.IThermalPrinterManager;
import com.quadarix.device.util.CommonConstants;
import com.quadarix.device.util.HexDump;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 矢量字体打印类，提供多种排版参数进行打印操作
 */
public class PrintWithVectorFonts extends BaseInterface {

	private CrashHandler crashHandler = CrashHandler.getInstance();

	/**
	 * Binder proxy to the printer service; it is null when the lookup in bindService finds
	 * nothing, and the print and feed paths check for that.
	 */
	private IThermalPrinterManager printerManager;
	/**
	 * Static, so every instance shares it; it holds the typeface, size and alignment set here and
	 * is used only to measure widths, while drawing uses a fresh TextPaint.
	 */
	private static Paint paint = new Paint();

	private static final String TAG = "PrintWithVectorFonts";

	/**
	 * Raster width in pixels: 384 minus the left margin, rounded down to a multiple of 8 so each
	 * row packs into whole bytes in bitmapToHex.
	 */
	private int printWidth = 384;// 打印宽度
	private boolean fakeBold = false;
	private boolean textSkew = false;
	private int doubleHeight;// 纵向放大倍数
	private int doubleWidth;// 横向放大倍数
	/**
	 * Kept at fontSize + lineSpace by both setFontSize and setLineSpaceWordSpace; it is also the
	 * row unit for cutting strips in splitBitmapByHeight.
	 */
	private static int lineHeight = 0;// 行高
	private int lineSpace;// 行间距
	private int wordSpace;// 字间距
	private static Typeface typeface;

	private static int fontSizeCode = 2;
	private static int fontSize = 16;
	private String alignment = "left";
	/**
	 * Queue of pending print and feed commands, filled by printWithVectorFonts and feedPaper and
	 * drained by waitForResult.
	 */
	private List<PrintCmd> commands;
	/**
	 * Sent to the service as the X offset of every printed strip.
	 */
	private int leftMargin = 0;

	public PrintWithVectorFonts() {
		super();
		// The service is looked up once, here, so the manager stays null if the lookup fails.
		bindService();
		commands = new ArrayList<PrintCmd>();
	}

	@Override
	protected void bindService() {
		printerManager = IThermalPrinterManager.Stub.asInterface(ServiceManager.getService("ItepThermalPrinterService"));

	}

	@Override
	protected void openService() {
	}

	/**
	 * 设置打印默认配置
	 * 
	 */
	public void setPrintDefaultBase(Typeface typeface) {
		// lineSpace is set before setFontSize so the lineHeight computed there uses 4, e.g. 16 + 4
		// = 20.
		doubleHeight = 1;
		doubleWidth = 1;
		lineSpace = 4;
		wordSpace = 0;
		setFontAlignment("left");
		setBoldAndSkew(false, false);
		setFontSize(fontSizeCode);
		setTypeface(typeface);

		setDoubleWH(doubleWidth, doubleHeight);
		setLineSpaceWordSpace(lineSpace, wordSpace);
		setLeftMargin(0);
	}

	/**
	 * 设置放大，最小放大一倍 不可以在单个bit中进行0.5倍打印
	 * 
	 * @param doubleWithFlag
	 * @param doubleHeightFlag
	 */
	public void setDoubleWH(int doubleWithFlag, int doubleHeightFlag) {
		crashHandler.logShowSwitch("d",
				TAG + "--setDoubleWH(int doubleWithFlag, int doubleHeightFlag)--" + doubleWithFlag + ","
						+ doubleHeightFlag);
		// Only one branch applies: (0, 3) sets the width to 1 and leaves the height unchanged, and
		// (2, 0) sets the height to 1 and leaves the width unchanged; both are stored only when
		// both are at least 1.
		if (doubleWithFlag < 1) {
			doubleWidth = 1;
		} else if (doubleHeightFlag < 1) {
			doubleHeight = 1;
		} else {
			doubleHeight = doubleHeightFlag;
			doubleWidth = doubleWithFlag;
		}
	}

	/**
	 * 字体样式设置
	 * 
	 * @param typeface
	 */
	public void setTypeface(Typeface typeface) {
		crashHandler.logShowSwitch("d", TAG + "--setTypeface()--");
		// This assigns the static field, so the typeface changes for all instances.
		this.typeface = typeface;
		paint.setTypeface(typeface);
	}

	/**
	 * 设置字体大小，需要结合字体字形来使用
	 * 
	 * @param typeSize
	 */
	public void setFontSize(int typeSize) {
		crashHandler.logShowSwitch("d", TAG + "--setFontSize(int typeSize)--" + typeSize);
		// Codes 1, 2 and 3 give 12, 16 and 24 px, and any other code falls back to 16; lineHeight
		// uses the current lineSpace, e.g. code 3 with lineSpace 4 gives 28.
		if (typeSize == 1) {
			fontSize = 12;
			lineHeight = fontSize + lineSpace;
			paint.setTextSize(fontSize);
		} else if (typeSize == 2) {
			fontSize = 16;
			lineHeight = fontSize + lineSpace;
			paint.setTextSize(fontSize);
		} else if (typeSize == 3) {
			fontSize = 24;
			lineHeight = fontSize + lineSpace;
			paint.setTextSize(fontSize);
		} else {
			fontSize = 16;
			lineHeight = fontSize + lineSpace;
			paint.setTextSize(fontSize);
		}
	}

	/**
	 * 设置打印数据的排版
	 * 
	 * @param alignment
	 */
	public void setFontAlignment(String alignment) {
		crashHandler.logShowSwitch("d", TAG + "--setPrintFontAlignmentBase()--" + alignment);
		this.alignment = alignment;
		// Anything other than center or right, including null, lays out left; the same string also
		// picks the StaticLayout alignment in stringToBitmapMultiline.
		if ("center".equals(alignment)) {
			paint.setTextAlign(Paint.Align.CENTER);
		} else if ("right".equals(alignment)) {
			paint.setTextAlign(Paint.Align.RIGHT);
		} else {
			paint.setTextAlign(Paint.Align.LEFT);
		}
	}

	/**
	 * 设置字体加粗，字体倾斜
	 * 
	 * @param fakeBold
	 *            是否加粗
	 * @param textSkew
	 *            是否字形倾斜
	 */
	public void setBoldAndSkew(boolean fakeBold, boolean textSkew) {
		crashHandler.logShowSwitch("d", TAG + "--setBoldAndSkew(boolean FakeBold, boolean TextSkew)--" + doubleWidth
				+ "," + doubleHeight);
		this.fakeBold = fakeBold;
		this.textSkew = textSkew;
	}

	/**
	 * 设置行间距和字间距,字间距只对布局有效
	 * 
	 * @param LineSpace
	 *            (4-127)
	 * @param WordSpace
	 *            (0-144)
	 */
	public void setLineSpaceWordSpace(int LineSpace, int WordSpace) {
		crashHandler.logShowSwitch("d",
				TAG + "--setLineSpaceWordSpace(int LineSpace, int WordSpace)--" + LineSpace + "," + WordSpace);

		// Out-of-range values are clamped and lineHeight is then recomputed below, e.g. 200 with
		// fontSize 16 gives lineSpace 127 and lineHeight 143.
		if (LineSpace >= 4 && LineSpace <= 127) {
			lineSpace = LineSpace;
			lineHeight = fontSize + LineSpace;
		} else if (LineSpace < 4) {
			lineSpace = 4;
		} else if (LineSpace > 127) {
			lineSpace = 127;
		}

		lineHeight = fontSize + lineSpace;
		// The clamped value is later applied as letter spacing in ems, wordSpace / fontSize, e.g.
		// 8 / 16 = 0.5.
		if (WordSpace >= 0 && WordSpace <= 144) {
			wordSpace = WordSpace;
		} else if (WordSpace < 0) {
			wordSpace = 0;
		} else if (WordSpace > 144) {
			wordSpace = 144;
		}
	}

	/**
	 * 设置打印左边距
	 * 
	 * @param leftMargin
	 */
	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
		// Example: a margin of 10 gives 374, and 374 % 8 = 6 trims it to 368.
		printWidth = 384 -leftMargin;
		int c = printWidth % 8;
		if(c != 0){
			printWidth = printWidth-c;
		}
	}

	/**
	 * 测量文本宽度
	 * 
	 * @param paint
	 * @param text
	 */
	private int measureTextWidth(Paint paint, String text) {
		// Sums each character's width rounded up, using the shared paint, so the doubleWidth scale
		// and letter spacing are not counted; e.g. two 7.2 px glyphs measure 16. Null or empty
		// text gives 0.
		int width = 0;
		if (text != null && text.length() > 0) {
			int len = text.length();
			float[] widths = new float[len];
			paint.getTextWidths(text, widths);
			for (int j = 0; j < len; j++) {
				width += (int) Math.ceil(widths[j]);
			}
		}
		return width;
	}

	/**
	 * 测量打印高度
	 * 
	 * @param text
	 */
	@TargetApi(21)
	private int measureTextHeight(String text) {
		// Uses the same size, typeface, scale and letter spacing as the drawing paint and wraps at
		// printWidth; left alignment is enough because alignment does not change the height.
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(fontSize);
		textPaint.setTypeface(typeface);
		textPaint.setTextScaleX(doubleWidth);
		float wordSp = (float) wordSpace / fontSize;// 做计算使用，与实际的空格+wordSp
		textPaint.setLetterSpacing(wordSp);
		StaticLayout layout = null;
		// The spacing multiplier stretches each row from fontSize to lineHeight, e.g. 20 / 16 =
		// 1.25.
		float lineSp = (float) lineHeight / fontSize;// 行间距系数
		layout = new StaticLayout(text, textPaint, printWidth, Layout.Alignment.ALIGN_NORMAL, lineSp, 0.0f, true);
		// Adds a fifth of lineHeight below the text, e.g. 4 px at a lineHeight of 20.
		return (int) (layout.getHeight() + lineHeight * 0.2);// 高度增加20%
	}

	/**
	 * 走纸
	 * 
	 * @param point
	 * @param timeout
	 * @return
	 */
	public int feedPaper(int point, int timeout) {
		// Only queues the feed; the returned 0 says nothing about the printer, whose result comes
		// from waitForResult.
		int result = 0;
		FeedPaperData fd = new FeedPaperData();
		fd.type = PrintCmd.CMD_TYPE_FEED_PAPER;
		fd.setPoint(point);
		fd.setTimeout(timeout);
		commands.add(fd);
		return result;
	}

	/**
	 * 打印文字
	 * 
	 * @param msg
	 *            打印数据
	 * @param isUnderline
	 *            是否需要下划线打印
	 * @param isDelline
	 *            是否需要删除线
	 */
	public int printWithVectorFonts(String msg, boolean isUnderline, boolean isDelline, int timeout)
			throws ThremalPrinterException {
		Bitmap bitmap;
		ArrayList<String> list;
		int result = 0;
		// 将文本转化成图片
		bitmap = stringToBitmapMultiline(msg, isUnderline, isDelline);

		list = splitBitmapByHeight(bitmap, 150); // 分割图片，将图片按高度分为n个图片进行打印
		// Each strip is checked against the service and queued, not printed; on a missing service
		// or any exception the loop stops, but strips already queued stay in commands.
		for(int i =0;i<list.size();i++){
			try {
				if (printerManager == null) {
					crashHandler.logShowSwitch("d", TAG + "--printWithVectorFonts()--" + HexDump.toHexString(result));
					result = CommonConstants.GET_SERVICE_MGR_ER;
					break;
				}
				ensureServiceAlive(printerManager.asBinder(), TAG);
				// Must match splitBitmapByHeight: 150 rows of lineHeight per strip, and the last
				// strip takes the rest, e.g. 7000 - 2 * 3000 = 1000 at a lineHeight of 20.
				int h = 150 * lineHeight;
				if(i == list.size()-1){
					h = bitmap.getHeight() - i * h;
				}
				PrintData pd = new PrintData();
				pd.type=PrintCmd.CMD_TYPE_PRINT;
				pd.setData(list.get(i));
				pd.setWide(bitmap.getWidth());
				pd.setHeight(h);
				pd.setOffsetY(0);
				pd.setOffsetX(leftMargin);
				pd.setTimeout(timeout);
				commands.add(pd);
				crashHandler.logShowSwitch("d", TAG + "--printWithVectorFonts()--" + HexDump.toHexString(result));
			} catch (Exception e) {
				result = CommonConstants.GET_SERVICE_MID_ER;
				crashHandler.logShowSwitch("e", TAG + "--printWithVectorFonts()--" + e.getLocalizedMessage());
				break;
			}
			if(result !=0){
				break;
			}
		}
		
		System.out.println(">>>>>>>>>>>>>>>result:"+HexDump.toHexString(result));
		return result;
	}

	/**
	 * 缩放图片
	 * 
	 * @param bmp
	 *            bitmap
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	private Bitmap scaleBitmap(Bitmap bmp, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
	}

	/**
	 * Status code of the most recent service call made by waitForResult.
	 */
	private int lastResult=0;
	/**
	 * Runs queued commands in order: type 0 prints a bitmap, type 1 feeds paper. The queue is
	 * always empty afterwards. A RemoteException on feed is logged and stops the queue like a
	 * failing code.
	 */
	public int waitForResult() throws ThremalPrinterException{
		int result = 0;
		// Clearing commands after a failure drops its size to 0, which ends this loop, so the
		// later commands are discarded.
		for(int i =0;i<commands.size();i++){
			Log.e(TAG, "mPrintData size"+commands.size());
			int type = commands.get(i).type;
			if(type == PrintCmd.CMD_TYPE_PRINT){
				PrintData pd = new PrintData();
				try {
					pd = (PrintData) commands.get(i);
					lastResult= printBmp(pd.data, pd.wide, pd.height, pd.offsetY, pd.offsetX, pd.timeout);
					if(lastResult !=0){
						commands.clear();
						result = lastResult;
					}
				} catch (ThremalPrinterException e) {
					e.printStackTrace();
				}
			}else if(type == PrintCmd.CMD_TYPE_FEED_PAPER){
				FeedPaperData fd = new FeedPaperData();
				try {
					fd = (FeedPaperData)commands.get(i);
					// With no service the feed is skipped and result is unchanged.
					if (printerManager!=null) {
						lastResult = printerManager.ThermalFeedPaper(fd.point, fd.timeout);
						if (lastResult != 0) {
							result = lastResult;
							commands.clear();
						}
					}
				} catch (RemoteException e) {
					crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
					result = CommonConstants.GET_SERVICE_MID_ER;
					commands.clear();
				}
			}
		}
		commands.clear();
		return result;
	}

	/**
	 * Returns the service's status code, GET_SERVICE_MGR_ER when there is no service, or
	 * GET_SERVICE_MID_ER on a RemoteException.
	 */
	private int printBmp(String data, int wide, int height, int offsetY, int offsetX, int timeout) throws ThremalPrinterException {
		int result = 0;
		try {
			if (printerManager != null) {
				ensureServiceAlive(printerManager.asBinder(),TAG);
				// The service takes offsetX before offsetY, the reverse of this method's parameter
				// order.
				result = printerManager.ThermalPrintBmp(data, wide, height, offsetX, offsetY, timeout);
			} else {
				result = CommonConstants.GET_SERVICE_MGR_ER;
				System.out.println(">>>>>>>>>>>>>>>result:"+HexDump.toHexString(result));
			}
		} catch (RemoteException e) {
			result = CommonConstants.GET_SERVICE_MID_ER;
			System.out.println(">>>>>>>>>>>>>>>result:"+HexDump.toHexString(result));
			crashHandler.logShowSwitch("e", TAG + "--print()--" + e.getLocalizedMessage());
		} 
		return result;
	}

	/**
	 * 将字符串转化为Bitmap
	 * 
	 * @param data
	 *            打印数据
	 * @param isUnderline
	 *            是否需要下划线打印
	 * @param isDelline
	 *            是否需要删除线
	 * @return Bitmap
	 */
	@TargetApi(21)
	public Bitmap stringToBitmapMultiline(String data, boolean isUnderline, boolean isDelline)
			throws ThremalPrinterException {
		crashHandler.logShowSwitch("d", TAG + "--stringToBitmapMultiline()--" + "data:" + data);
		// A fresh paint per call built from the stored size, typeface and style flags; doubleWidth
		// stretches glyphs through the text scale, while doubleHeight is applied later by scaling
		// the bitmap.
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(fontSize);
		textPaint.setTypeface(typeface);
		textPaint.setTextScaleX(doubleWidth);

		if (isDelline) {
			textPaint.setStrikeThruText(isDelline); // 删除线
		} else {
			textPaint.setStrikeThruText(false);
		}
		if (isUnderline) {
			textPaint.setUnderlineText(isUnderline); // 下划线
		} else {
			textPaint.setUnderlineText(false);
		}
		if (fakeBold) {
			textPaint.setFakeBoldText(fakeBold); // 字体加粗
		} else {
			textPaint.setFakeBoldText(false);
		}
		if (textSkew) {
			// A negative skew leans the glyphs to the right.
			textPaint.setTextSkewX(-0.3f); // 设置字体倾斜度值
		} else {
			textPaint.setTextSkewX(0); // 设置字体倾斜度值
		}

		// Text without line breaks goes into a single StaticLayout, which still wraps at
		// printWidth; text with breaks is handled line by line below.
		if (!data.contains("\n") && !data.contains("\r")) {
			// 测量打印宽度
			int width = measureTextWidth(paint, data);
			// 测量打印高度
			int height = measureTextHeight(data);
			// Transparent background: bitmapToHex later sets bits only for non-transparent pure
			// black pixels, so blank areas print nothing.
			Bitmap bmp = Bitmap.createBitmap(printWidth, height, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bmp);
			canvas.drawColor(Color.TRANSPARENT);
			float wordSp = (float) wordSpace / fontSize;// 做计算使用，与实际的空格+wordSp
			textPaint.setLetterSpacing(wordSp);
			StaticLayout layout = null;
			float lineSp = (float) lineHeight / fontSize;// 行间距系数
			if ("center".equals(alignment)) {
				layout = new StaticLayout(data, textPaint, printWidth, Layout.Alignment.ALIGN_CENTER, lineSp, 0.0f, true);
			} else if ("right".equals(alignment)) {
				layout = new StaticLayout(data, textPaint, printWidth, Layout.Alignment.ALIGN_OPPOSITE, lineSp, 0.0f, true);
			} else {
				layout = new StaticLayout(data, textPaint, printWidth, Layout.Alignment.ALIGN_NORMAL, lineSp, 0.0f, true);
			}
			layout.draw(canvas);

			// Only the height is stretched, e.g. a 48 px bitmap at doubleHeight 2 becomes 96 px;
			// the width stays printWidth.
			if (doubleHeight != 1) {
				bmp = scaleBitmap(bmp, printWidth, height*doubleHeight);
			}
			return bmp;
		}
		Bitmap bmp = null;
		int bmpH = 0;
		// Splits on CRLF, CR or LF, and String.split drops trailing empty pieces.
		String[] lines = data.split("\r\n|\r|\n");
		int textLen = data.length();
		// Text made only of line breaks, such as two LFs, splits to nothing; turning each break
		// into a space plus LF gives one single-space line per break, so the paper still advances.
		if (lines.length == 0 && textLen != 0) {
			data =data.replaceAll("\r\n", "\n");
			data =data.replaceAll("\r", "\n");
			data =data.replaceAll("\n", " \n");
			lines = data.split("\n|\r\n|\r");
		}
		
		// 测量打印高度
		int height = 0;
		// Height is estimated per line: an empty line takes one lineHeight, a line with spaces is
		// measured by StaticLayout because word wrapping may add rows, and any other line takes
		// one lineHeight per printWidth of width, e.g. width 500 at 384 gives 2 rows.
		for (int i = 0; i < lines.length; i++) {
			int width = measureTextWidth(paint, lines[i]);
			if (width == 0) {
				height += lineHeight * 1;
			} else if (lines[i].contains(" ")) {
				height += measureTextHeight(lines[i]);
			} else {
				height += lineHeight * Math.ceil(1.0 * width / printWidth);
			}
			// The extra fifth of lineHeight is added once, after the last line; the compound
			// assignment truncates the double to int.
			if(i == lines.length -1){
				height+=lineHeight*0.2;//高度增加20%
			}
		}
		bmp = Bitmap.createBitmap(printWidth, height, Bitmap.Config.ARGB_4444);
		// Each line gets its own layout, drawn on the shared bitmap and shifted down by bmpH, the
		// height used so far.
		for (int i = 0; i < lines.length; i++) {
			StaticLayout layout = null;
			int lineWidth = measureTextWidth(paint, lines[i]);
			if (lineWidth == 0) {
				bmpH += lineHeight * 1;
				continue;
			}
			Canvas canvas = new Canvas(bmp);
			canvas.drawColor(Color.TRANSPARENT);
			
			float lineSp = (float) lineHeight / fontSize;
			if ("center".equals(alignment)) {
				layout = new StaticLayout(lines[i], textPaint, printWidth, Layout.Alignment.ALIGN_CENTER, lineSp, 0.0f, true);
			} else if ("right".equals(alignment)) {
				layout = new StaticLayout(lines[i], textPaint, printWidth, Layout.Alignment.ALIGN_OPPOSITE, lineSp, 0.0f, true);
			} else {
				layout = new StaticLayout(lines[i], textPaint, printWidth, Layout.Alignment.ALIGN_NORMAL, lineSp, 0.0f, true);
			}
			canvas.translate(0, bmpH);
			// bmpH advances by the width-based row estimate, even for lines whose height came from
			// StaticLayout above.
			bmpH += lineHeight * Math.ceil(1.0* lineWidth / printWidth);
			layout.draw(canvas);
		}
		
		if (doubleHeight != 1) {
			bmp = scaleBitmap(bmp, printWidth, height*doubleHeight);
		}
		return bmp;
	}
	
	/**
	 * 
	 * @param bitmap
	 * @param h 行数为单位 默认一个lineHeight高度
	 * @return
	 */
	private ArrayList<String> splitBitmapByHeight(Bitmap bitmap,int h) {
		// Number of strips of h rows of lineHeight each, e.g. 7000 px at 150 x 20 gives ceil(7000
		// / 3000) = 3.
		int total = (int) Math.ceil(1.0*bitmap.getHeight() / (h*lineHeight));
		String  data = "";
		ArrayList<String> list = new ArrayList<String>();
		int y=0;
		for(int i =0;i<total;i++){
			
			int aH = h*lineHeight;
			if(i == total -1){
				// The last strip takes what remains, so the strips cover the bitmap exactly.
				aH = bitmap.getHeight() - y;
			}
			Bitmap img = Bitmap.createBitmap(bitmap,0,y,bitmap.getWidth(),aH);
			y += h*lineHeight;
			data = bitmapToHex(img);
			list.add(data);
		}
		return list;
	}
	
	/**
	 * Writes the bitmap as a PNG into a fixed directory; each failing step is logged and the next
	 * step still runs.
	 */
	private void saveBitmap(String fileName, Bitmap bitmap){
		File file = new File("/data/itep/tmp/"+fileName+".png");
		try {
			file.createNewFile();
		} catch (IOException e1) {
			crashHandler.logShowSwitch("e", TAG + "--" + e1.getLocalizedMessage());
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		try {
			out.flush();
		} catch (IOException e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
		}
		try {
			out.close();
		} catch (IOException e) {
			crashHandler.logShowSwitch("e", TAG + "--" + e.getLocalizedMessage());
		}
	}
	/**
	 * Convert Bitmap to Hex
	 * 
	 * @param bitmap
	 * @return Hex-String
	 */
	private String bitmapToHex(Bitmap bitmap) {
		// Packs pixels row by row at one bit each, eight per byte, with the first pixel in the
		// high bit; a bit is set only when the alpha is non-zero and the RGB is zero. Since
		// printWidth is a multiple of 8, rows fill whole bytes, e.g. 384 x 24 pixels give 1152
		// bytes.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		byte[] gray = null;
		int a0 = 0;
		int a1 = 0;
		int a2 = 0;
		int a3 = 0;
		int a4 = 0;
		int a5 = 0;
		int a6 = 0;
		int a7 = 0;
		int j = pixels.length;
		// Pixels up to the last full group of eight, e.g. 1003 pixels give 1000.
		int alignedLen = (j >> 3) << 3;// 按8像素对齐的长度
		int i;
		if (j == alignedLen) {
			gray = new byte[j >> 3];
		} else {
			gray = new byte[(j >> 3) + 1];
		}
		for (i = 0; i < alignedLen; i += 8) {
			a0 = ((pixels[i] & 0xFF000000) != 0) && ((pixels[i] & 0x00FFFFFF) == 0x00000000) ? 0x80 : 0x00; // 1000 0000
			a1 = ((pixels[i + 1] & 0xFF000000) != 0) && ((pixels[i + 1] & 0x00FFFFFF) == 0x00000000) ? 0x40 : 0x00; // 0100 0000
			a2 = ((pixels[i + 2] & 0xFF000000) != 0) && ((pixels[i + 2] & 0x00FFFFFF) == 0x00000000) ? 0x20 : 0x00; // 0010 0000
			a3 = ((pixels[i + 3] & 0xFF000000) != 0) && ((pixels[i + 3] & 0x00FFFFFF) == 0x00000000) ? 0x10 : 0x00; // 0001 0000
			a4 = ((pixels[i + 4] & 0xFF000000) != 0) && ((pixels[i + 4] & 0x00FFFFFF) == 0x00000000) ? 0x08 : 0x00; // 0000 1000
			a5 = ((pixels[i + 5] & 0xFF000000) != 0) && ((pixels[i + 5] & 0x00FFFFFF) == 0x00000000) ? 0x04 : 0x00; // 0000 0100
			a6 = ((pixels[i + 6] & 0xFF000000) != 0) && ((pixels[i + 6] & 0x00FFFFFF) == 0x00000000) ? 0x02 : 0x00; // 0000 0010
			a7 = ((pixels[i + 7] & 0xFF000000) != 0) && ((pixels[i + 7] & 0x00FFFFFF) == 0x00000000) ? 0x01 : 0x00; // 0000 0001

			gray[i >> 3] = (byte) ((a0 | a1 | a2 | a3 | a4 | a5 | a6 | a7) & 0xFF);
		}
		// At most seven pixels remain; they fill one extra byte from the high bit down, and the
		// unused low bits stay 0.
		if (j > alignedLen) {
			a0 = 0;
			a1 = 0;
			a2 = 0;
			a3 = 0;
			a4 = 0;
			a5 = 0;
			a6 = 0;
			a7 = 0;

			for (i = 0; i < j - alignedLen; i++) {
				switch (i) {
				case 0: {
					a0 = ((pixels[i + alignedLen] & 0xFF000000) != 0) && ((pixels[i + alignedLen] & 0x00FFFFFF) == 0x00000000) ? 0x80
							: 0x00;
					break;
				}
				case 1: {
					a1 = ((pixels[i + alignedLen] & 0xFF000000) != 0) && ((pixels[i + alignedLen] & 0x00FFFFFF) == 0x00000000) ? 0x40
							: 0x00;
					break;
				}
				case 2: {
					a2 = ((pixels[i + alignedLen] & 0xFF000000) != 0) && ((pixels[i + alignedLen] & 0x00FFFFFF) == 0x00000000) ? 0x20
							: 0x00;
					break;
				}
				case 3: {
					a3 = ((pixels[i + alignedLen] & 0x0FF00000) != 0) && ((pixels[i + alignedLen] & 0x00FFFFFF) == 0x00000000) ? 0x10
							: 0x00;
					break;
				}
				case 4: {
					a4 = ((pixels[i + alignedLen] & 0xFF000000) != 0) && ((pixels[i + alignedLen] & 0x00FFFFFF) == 0x00000000) ? 0x08
							: 0x00;
					break;
				}
				case 5: {
					a5 = ((pixels[i + alignedLen] & 0xFF000000) != 0) && ((pixels[i + alignedLen] & 0x00FFFFFF) == 0x00000000) ? 0x04
							: 0x00;
					break;
				}
				case 6: {
					a6 = ((pixels[i + alignedLen] & 0xFF000000) != 0) && ((pixels[i + alignedLen] & 0x00FFFFFF) == 0x00000000) ? 0x02
							: 0x00;
					break;
				}
				default:
					break;
				}
			}

			gray[j >> 3] = (byte) ((a0 | a1 | a2 | a3 | a4 | a5 | a6 | a7) & 0xFF);
		}
		return HexDump.toHexString(gray);
	}
	
}
