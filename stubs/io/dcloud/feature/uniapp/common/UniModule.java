// Stand-in for the uni-app runtime (host program): the base of a module; the runtime sets its page.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
