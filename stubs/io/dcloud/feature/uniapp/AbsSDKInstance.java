// Stand-in for the uni-app runtime (host program): a page's instance, as modules see it.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public abstract class AbsSDKInstance {
    private final Context context;

    protected AbsSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Sends an event to every listener of the page's JavaScript; the runtime's page overrides it. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }
}
