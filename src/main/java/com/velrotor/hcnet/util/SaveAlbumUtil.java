/*
 * Writes bitmaps to JPEG files and publishes existing image or video files to the device gallery.
 * Above Android P, the save methods copy the file's bytes into a new MediaStore entry on the
 * primary external volume and keep that entry pending until the copy ends. On P and below, they
 * ask the media scanner to index the file where it lies. A failed copy removes its entry, and
 * errors are printed rather than thrown, so callers learn of failure only from saveBitmap's return
 * value.
 */
package com.velrotor.hcnet.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SaveAlbumUtil {
	/**
	 * 保存图片至文件（JPEG）
	 *
	 * @param bitmap
	 * @param file
	 * @return true if the image was successfully written to the file.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String file) {
		// Always JPEG at quality 100, the top of the 0 to 100 range that compress accepts.
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(new File(file));
			// compress can return false without throwing; that value is returned after flushing
			// and closing, while any exception yields false.
			boolean written = bitmap.compress(format, quality, stream);
			stream.flush();
			stream.close();
			return written;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void saveImageToAlbum(Context context, String filePath) {
		// VOLUME_EXTERNAL_PRIMARY and IS_PENDING exist from API 29, the first level above P, so
		// only those devices take the MediaStore copy path.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			saveImageToMediaStore(context, filePath);
		} else {
			MediaScannerConnection.scanFile(context, new String[] { filePath }, new String[] { "image/jpeg" }, null);
		}
	}

	public static void saveVideoToAlbum(Context context, String filePath) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			saveVideoToMediaStore(context, filePath);
		} else {
			MediaScannerConnection.scanFile(context, new String[] { filePath }, new String[] { "video/mp4" }, null);
		}
	}

	private static void saveImageToMediaStore(Context context, String filePath) {
		long currentTimeMillis = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		// The name is the current millisecond count joined to a fixed suffix, such as
		// <millis>-photo.jpg, so repeated saves get distinct names unless two land in the same
		// millisecond.
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, "" + currentTimeMillis + "-" + "photo.jpg");
		values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
		// IS_PENDING 1 keeps the new entry hidden from other apps until it is cleared after the
		// copy.
		values.put(MediaStore.MediaColumns.IS_PENDING, 1);
		ContentResolver contentResolver = context.getContentResolver();
		Uri insert = contentResolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
				values);
		// The descriptor opens the new entry for writing, and try-with-resources closes it even if
		// the copy throws.
		try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(insert, "w", null)) {
			// Copy the bytes from the source file into destination
			InputStream in = new BufferedInputStream(new FileInputStream(filePath));
			OutputStream out = new BufferedOutputStream(new ParcelFileDescriptor.AutoCloseOutputStream(descriptor));
			final byte[] buf = new byte[2048];
			int count;
			// read returns -1 only at end of stream, so the loop stops there; each chunk of up to
			// 2048 bytes is written and flushed.
			while ((count = in.read(buf)) >= 0) {
				out.write(buf, 0, count);
				out.flush();
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Dropping the pending row on failure leaves no half-written item in the gallery.
			contentResolver.delete(insert, null, null);
			return;
		}
		// Runs only after the copy succeeded; a failed copy's entry is deleted above.
		values.clear();
		values.put(MediaStore.MediaColumns.IS_PENDING, 0);
		contentResolver.update(insert, values, null, null);
	}

	private static void saveVideoToMediaStore(Context context, String filePath) {
		long currentTimeMillis = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		int lastIndex = -1;
		if (!TextUtils.isEmpty(filePath)) {
			lastIndex = filePath.lastIndexOf(File.separator);
		}
		final String displayName;
		// Uses the file's own name when the path has a separator that is not its last character,
		// e.g. /data/rec/a.mp4 gives a.mp4. A path with no separator, a path ending in one, or an
		// empty or null path falls back to <millis>-video.mp4.
		if (lastIndex >= 0 && lastIndex < filePath.length() - 1) {
			displayName = filePath.substring(lastIndex + 1);
		} else {
			displayName = "" + currentTimeMillis + "-" + "video.mp4";
		}
		values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		values.put(MediaStore.Video.Media.IS_PENDING, 1);
		ContentResolver contentResolver = context.getContentResolver();
		Uri insert = contentResolver.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
				values);
		try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(insert, "w", null)) {
			// Copy the bytes from the source file into destination
			InputStream in = new BufferedInputStream(new FileInputStream(filePath));
			OutputStream out = new BufferedOutputStream(new ParcelFileDescriptor.AutoCloseOutputStream(descriptor));
			final byte[] buf = new byte[2048];
			int count;
			while ((count = in.read(buf)) >= 0) {
				out.write(buf, 0, count);
				out.flush();
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			contentResolver.delete(insert, null, null);
			return;
		}
		values.clear();
		values.put(MediaStore.Video.Media.IS_PENDING, 0);
		contentResolver.update(insert, values, null, null);
	}
}
