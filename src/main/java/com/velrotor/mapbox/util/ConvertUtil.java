package com.velrotor.mapbox.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class ConvertUtil {

    /**
     * Decodes a base64 image, with or without a "data:image/...;base64," prefix; a string that is
     * no base64 image is read as an image file path. Null when neither gives a bitmap.
     */
    public static Bitmap convertToBitmap(String image) {
        if (image == null) return null;
        try {
            byte[] bytes = Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) return bitmap;
        } catch (IllegalArgumentException e) {
            // not base64: read below as a path
        }
        return BitmapFactory.decodeFile(image);
    }

    /**
     * The bitmap scaled to exactly width x height.
     */
    public static Bitmap imageScale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
