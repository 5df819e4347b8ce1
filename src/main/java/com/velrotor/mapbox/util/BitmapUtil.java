/*
 * Static helpers that write Android Bitmaps as JPEG files or PNG byte arrays, decode bytes back
 * into bitmaps of a bounded size, and rotate images upright. The sizing overloads of saveBitmap go
 * through createScaledBitmap, which center-crops the source to the target aspect ratio and scales
 * the crop in one createBitmap call. The path-based fixedImage reads the EXIF orientation, rotates
 * the decoded image and rewrites the same file through saveBitmap. No state is kept between calls.
 */
package com.velrotor.mapbox.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
	
	/**
	 * 将Bitmap保存成jpeg，同时按照此路径指定的地址下建立文件
	 * 
	 * @param path
	 *            :文件路径及文件名称
	 */
	public static void saveBitmap(Bitmap bm, String path) {
		try {
			File myCaptureFile = new File(path);// 文件对象
			FileOutputStream fos = new FileOutputStream(myCaptureFile);
			// Quality 100 is the highest JPEG setting; any exception while opening, compressing or
			// closing is printed and swallowed, so callers cannot tell whether the file was
			// written.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void saveBitmap(Bitmap bm, String path, int quality) {
		try {
			File myCaptureFile = new File(path);// 文件对象
			FileOutputStream fos = new FileOutputStream(myCaptureFile);
			bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将Bitmap保存成jpeg，同时按照此路径指定的地址下建立文件
	 * 
	 * @param path
	 *            :文件路径及文件名称
	 * @param bmpWidth
	 *            :生成图片的宽
	 * @param bmpHeight
	 *            :生成图片的高
	 */
	public static void saveBitmap(Bitmap bm, String path,int bmpWidth,int bmpHeight, int quality) {
		try {
			Bitmap scaleBitmap = createScaledBitmap(bm, bmpWidth, bmpHeight);
			File myCaptureFile = new File(path);// 文件对象
			FileOutputStream fos = new FileOutputStream(myCaptureFile);
			scaleBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
			// Only the intermediate bitmap is recycled: createScaledBitmap hands back the caller's
			// own bitmap when neither size is positive, and recycling that would destroy the
			// caller's image.
			if (scaleBitmap != bm) scaleBitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将Bitmap保存成jpeg，同时按照此路径指定的地址下建立文件
	 * 
	 * @param path
	 *            :文件路径及文件名称
	 * @param bmpWidth
	 *            :生成图片的宽
	 * @param bmpHeight
	 *            :生成图片的高
	 */
	public static void saveBitmap(Bitmap bm, String path,int bmpWidth,int bmpHeight) {
		try {
			Bitmap scaleBitmap = createScaledBitmap(bm, bmpWidth, bmpHeight);
			File myCaptureFile = new File(path);// 文件对象
			FileOutputStream fos = new FileOutputStream(myCaptureFile);
			// This overload always encodes at quality 75.
			scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
			fos.flush();
			fos.close();
			if (scaleBitmap != bm) scaleBitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Center-crops src to the bmpWidth:bmpHeight ratio and scales the crop to exactly that size;
	 * with only one positive size, the other is derived from src's ratio and nothing is cropped;
	 * returns src unchanged when neither size is positive and null when src is null.
	 */
	public static Bitmap createScaledBitmap(Bitmap src, int bmpWidth,int bmpHeight) {
		if (bmpWidth <= 0 && bmpHeight <= 0) return src;
		if (src != null) {
			int w = src.getWidth();
			int h = src.getHeight();
			
			int sw, sh;
			if (bmpWidth > 0 && bmpHeight > 0) {
				double wratio = (double) w / h;
				double iratio = (double) bmpWidth / bmpHeight;
				
				// Example: src 400x300 (ratio 1.33) with target 200x200 (ratio 1) takes the first
				// branch, so sw = 300, sh = 300, and the crop starts at left = 50; the scale is
				// then 200/300 on both axes.
				if (wratio > iratio) {
					sw = (int)(iratio * h);
					sh = h;
				} else {
					sh = (int)(w / iratio);
					sw = w;
				}
			} else {
				sw = w;
				sh = h;
				if (bmpWidth > 0) {
					// Multiplying before dividing keeps integer precision, e.g. src 400x300 with
					// bmpWidth 200 gives bmpHeight = 300 * 200 / 400 = 150.
					bmpHeight = h * bmpWidth / w;
				} else {
					bmpWidth = w * bmpHeight / h;
				}
			}
			
			int left = 0;
			if (w > sw) 
				left = (w - sw) / 2;
			
			int top = 0;
			if (h > sh)
				top = (h - sh) / 2;
			
			Matrix matrix = new Matrix();
			// The x and y factors are set separately so the crop lands on the exact requested size
			// even after int truncation of sw or sh.
			matrix.setScale((float)bmpWidth / sw, (float)bmpHeight / sh);
			
			return Bitmap.createBitmap(src, left, top, sw, sh, matrix, false);
		} else
			return null;
	}
	
	public static byte[] bitmapToBytes(Bitmap bmp, int quality){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so compress ignores the quality argument for this format.
		bmp.compress(Bitmap.CompressFormat.PNG, quality, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Fits the decoded image inside 640x640 while keeping its ratio; the smaller factor picks the
	 * limiting side, e.g. 1280x960 gives min(0.5, 0.667) = 0.5 and so 640x480, while a 320x240
	 * image is enlarged by 2 to the same size.
	 */
	public static Bitmap bytesToBitmap(byte[] datas, Rect rect){
		Bitmap bm = BitmapFactory.decodeByteArray(datas, 0,datas.length);
		if (bm != null){
			int bmpWidth = bm.getWidth();
			int bmpHeight = bm.getHeight();
			float ratio = Math.min(640/(float)bmpWidth, 640/(float)bmpHeight);
			return Bitmap.createScaledBitmap(bm, (int)(ratio * bmpWidth), (int)(ratio * bmpHeight), false);
		} else
			return null;
	}
	
	public static Bitmap bytesToBitmap(byte[] datas, int reqWidth, int reqHeight) {
		Bitmap bm = BitmapFactory.decodeByteArray(datas, 0,datas.length);
		if (bm != null) {
			int w = bm.getWidth();
			int h = bm.getHeight();
			// Same fit as above but against reqWidth x reqHeight, so small images are scaled up as
			// well as large ones down.
			float ratio = Math.min((float)reqWidth / w, (float)reqHeight / h);
			return Bitmap.createScaledBitmap(bm, (int)(ratio * w), (int)(ratio * h), false);
		} else
			return null;
	}

    /**
     * A landscape bitmap is turned to portrait, 90 degrees by default or 270 when isFront is set,
     * with filtering for a smoother result; portrait, square or null bitmaps come back as given.
     */
    public static Bitmap fixedImage(Bitmap bitmap, boolean isFront) {
        if (bitmap != null) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                Matrix matrix = new Matrix();
                int degree = 90;
                if (isFront) degree = 270;
                matrix.postRotate(degree);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() ,bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }
	
	/**
	 * Only the three pure rotation tags cause work; any other orientation value, flips included,
	 * or an unreadable EXIF leaves the file alone. Because a Bitmap carries no EXIF data, the
	 * rewritten file loses the orientation tag, so running this again does not rotate twice.
	 */
	public static void fixedImage(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		ExifInterface ei = null;
		try {
			ei = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}

		int degree = 0;
		if (ei != null) {
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
			}

			if (degree != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				Bitmap fixedBitmap =  Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() ,bitmap.getHeight(), matrix, true);
				BitmapUtil.saveBitmap(fixedBitmap, path);
				// Both bitmaps are recycled only after saveBitmap has finished encoding the
				// rotated one.
				bitmap.recycle();
				fixedBitmap.recycle();
			}
		}
	}

}
