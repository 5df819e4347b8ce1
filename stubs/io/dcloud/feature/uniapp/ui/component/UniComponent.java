// Stand-in for the uni-app runtime (host program): the base of a native component placed on a page.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

public abstract class UniComponent<T extends View> {
    private final UniSDKInstance instance;
    private final AbsComponentData data;
    private T host;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        this.instance = instance;
        this.data = basicComponentData;
    }

    protected abstract T initComponentHostView(Context context);

    /** The runtime calls this once to build the component's view. */
    public void createViewImpl() {
        host = initComponentHostView(instance.getContext());
    }

    public T getHostView() {
        return host;
    }

    public String getRef() {
        return data.getRef();
    }

    public void fireEvent(String type) {
        instance.fireEvent(getRef(), type, null);
    }

    public void onActivityDestroy() {
    }

    public void destroy() {
    }
}
