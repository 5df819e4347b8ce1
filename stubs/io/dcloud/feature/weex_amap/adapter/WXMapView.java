// Stand-in for the uni-app runtime (host program): its own map view, a plain frame holding an AMap.
package io.dcloud.feature.weex_amap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;

public class WXMapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public WXMapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xcd, 0xe6, 0xc7));
    }

    public AMap getMap() {
        return map;
    }
}
