// Stand-in for the uni-app runtime (host program): the hook that the runtime calls for each plug-in at start.
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
