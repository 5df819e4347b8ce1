// Stand-in for the uni-app runtime (host program): a page's instance, with the components on it.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public class UniSDKInstance extends AbsSDKInstance {
    public UniSDKInstance(Context context) {
        super(context);
    }

    /** Sends a component's event to the page's JavaScript; the runtime's page overrides it. */
    public void fireEvent(String elementRef, String type, Map<String, Object> data) {
    }
}
