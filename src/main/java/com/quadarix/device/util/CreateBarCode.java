/*
 * Renders text into Android bitmaps as QR codes or one-dimensional barcodes through the ZXing
 * MultiFormatWriter. Each public method encodes the content into a BitMatrix, copies the set
 * modules into an opaque-black pixel array, and builds a bitmap from that array. If encoding
 * fails, the error is logged through CrashHandler and the method returns null. The five-argument
 * createBarCode maps a numeric format code with toBarcodeFormat and can add a band with the
 * content text above the code, below it, or both.
 */
package com.quadarix.device.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.quadarix.device.log.CrashHandler;

/**
 * 功能描述：生成条形码 、二维码 类
 * 
 */
public class CreateBarCode {
	
	/**
	 * 文字内容生成二维码.
	 *
	 * @param contentStr 文字内容
	 * @param width 生成的二维码宽
	 * @param height 生成的二维码高
	 * @return 生成的二维码bitmap对象, or null when the writer rejects the content
	 */
	public Bitmap createQRCode(String contentStr, int width, int height) {
		BitMatrix matrix = null; 
		try {
			matrix = new MultiFormatWriter().encode(contentStr,
					BarcodeFormat.QR_CODE, width, height);
		} catch (WriterException | IllegalArgumentException e) {
			CrashHandler.getInstance().logShowSwitch("e",e.getLocalizedMessage());
			return null;
		}
		// The matrix's own size replaces the requested one because the writer may return a
		// different size; the pixel array and the bitmap are sized from it, so the index y * width
		// + x stays in range.
		width = matrix.getWidth();
		height = matrix.getHeight();
		// Pixels start at 0, which is fully transparent, and only set modules become opaque black;
		// the array is row-major, so for width 200 the module at x 3, y 2 lands at index 403.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				}
			}
		}
		// The QR bitmap uses ARGB_4444, while both barcode methods use ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_4444);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
	
	/**
	 * 文字内容生成条形码.
	 *
	 * @param contentStr 文字内容
	 * @param width 生成的条形码宽
	 * @param height 生成的条形码高
	 * @return 生成的条形码bitmap对象, or null when the writer rejects the content
	 */
	public Bitmap createBarCode(String contentStr, int width, int height) {
		BitMatrix matrix = null; 
		try {
			// Code 128 is fixed here; content it cannot encode makes the writer throw, and null is
			// returned.
			matrix = new MultiFormatWriter().encode(contentStr,
					BarcodeFormat.CODE_128, width, height);
		} catch (WriterException | IllegalArgumentException e) {
			CrashHandler.getInstance().logShowSwitch("e",e.getLocalizedMessage());
			return null;
		}
		width = matrix.getWidth();
		height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
	
	/**
	 * 创建一个条码
	 * 
	 * @param barcodeFormat 条码类型，0－8
	 * @param contentStr	生成条码的文本内容
	 * @param width	生成条码的位图bitmap的宽度
	 * @param height	生成条码的位图bitmap的高度
	 * @param textPosition	可选的：文本打印位置，0－3
	 * @return Bitmap对象, or null when the writer rejects the content
	 */
	public Bitmap createBarCode(int barcodeFormat, String contentStr, int width, int height , int textPosition) {
		BitMatrix matrix = null; 
		try {
			// The content must meet the rules of the chosen format, or the writer throws
			// WriterException or IllegalArgumentException and null is returned.
			matrix = new MultiFormatWriter().encode(contentStr,
					toBarcodeFormat(barcodeFormat),
					width, height);
		} catch (WriterException | IllegalArgumentException e) {
			CrashHandler.getInstance().logShowSwitch("e",e.getLocalizedMessage());
			return null;
		}
		width = matrix.getWidth();
		height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		// Any textPosition other than 1, 2 or 3 falls through to the plain bitmap, so 0 and
		// unknown values give the same result.
		if(textPosition == 0){
			return bitmap;
		}else if(textPosition == 1){
			// Text above: 25 rows are added and the code is drawn from y 25, with the text
			// baseline at 24 and centred at width / 2; a 300 by 100 code gives a 300 by 125
			// bitmap.
			Bitmap textBitmap = Bitmap.createBitmap(width, height + 25 , Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(textBitmap);
			Paint paint = new Paint();
			paint.setTextAlign(Paint.Align.CENTER);//文本居中
			paint.setTextSize(24);//设置文字大小。
			canvas.drawBitmap(bitmap, 0, 25, null);
			canvas.drawText(contentStr, width / 2, 24, paint);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			return textBitmap;
		}else if(textPosition == 2){
			// Text below: 24 rows are added and the baseline sits on the bottom edge, so a code
			// 100 high gets its text drawn at baseline 124.
			Bitmap textBitmap = Bitmap.createBitmap(width, height + 24 , Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(textBitmap);
			canvas.drawBitmap(bitmap, 0, 0, null);
			Paint paint = new Paint();
			paint.setTextAlign(Paint.Align.CENTER);//文本居中
			paint.setTextSize(24);//设置文字大小。
			canvas.drawText(contentStr, width / 2, textBitmap.getHeight(), paint);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			return textBitmap;
		}else if(textPosition == 3){
			// Text above and below: 49 rows are added and the code sits from y 25 between the two
			// text bands, with the second baseline at the bitmap's height; a code 100 high gives
			// 149 rows.
			Bitmap textBitmap = Bitmap.createBitmap(width, height + 49 , Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(textBitmap);
			Paint paint = new Paint();
			paint.setTextAlign(Paint.Align.CENTER);//文本居中
			canvas.save();
			paint.setTextSize(24);//设置文字大小。
			canvas.drawText(contentStr, width / 2, 24, paint);
			canvas.drawBitmap(bitmap, 0, 25, null);
			canvas.drawText(contentStr, width / 2, textBitmap.getHeight(), paint);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			return textBitmap;
		}
		return bitmap;
	}
	
	/**
	 * Maps codes 0 to 8, in order, to UPC-A, UPC-E, EAN-13, EAN-8, Code 39, ITF, Codabar, Code 93
	 * and Code 128; any other value, negative ones included, falls back to UPC-A.
	 */
	private BarcodeFormat toBarcodeFormat(int bf){
		BarcodeFormat format = BarcodeFormat.UPC_A;
		switch (bf) {
		case 0:
			format =  BarcodeFormat.UPC_A;
			break;
		case 1:
			format =  BarcodeFormat.UPC_E;
			break;
		case 2:
			format =  BarcodeFormat.EAN_13;
			break;
		case 3:
			format =  BarcodeFormat.EAN_8;
			break;
		case 4:
			format =  BarcodeFormat.CODE_39;
			break;
		case 5:
			format =  BarcodeFormat.ITF;
			break;
		case 6:
			format =  BarcodeFormat.CODABAR ;
			break;
		case 7:
			format =  BarcodeFormat.CODE_93;
			break;
		case 8:
			format =  BarcodeFormat.CODE_128;
			break;
		default:
			format =  BarcodeFormat.UPC_A;
			break;
		}
		return format;
	}
	
}
