package com.velrotor.mapbox.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velrotor.mapbox.MapBoxManager;

/**
 * The base of the map views: MapBoxManager passes it the lifecycle of the activity it is shown in,
 * until that activity is destroyed.
 */
public class MapBoxBaseView extends FrameLayout {

    public MapBoxBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MapBoxManager.getInstance().addView(this);
    }

    public void onActivityStarted() {
    }

    public void onActivityStoped() {
    }

    public void onActivityDestroyed() {
        MapBoxManager.getInstance().removeView(this);
    }
}
