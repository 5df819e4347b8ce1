// Stand-in for the AMap SDK's map (a renderer, not rebuilt): plain; its screenshot is the view as drawn.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class AMap {
    /** Screenshot states: the map had not finished drawing, or it had. */
    public static final int SCREENSHOT_UNFINISHED = 0;
    public static final int SCREENSHOT_FINISHED = 1;

    private final View view;

    public AMap(View view) {
        this.view = view;
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    /** A map that has no size yet gives a null bitmap. */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        Bitmap bitmap = null;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }
        listener.onMapScreenShot(bitmap);
        listener.onMapScreenShot(bitmap, bitmap == null ? SCREENSHOT_UNFINISHED : SCREENSHOT_FINISHED);
    }
}
