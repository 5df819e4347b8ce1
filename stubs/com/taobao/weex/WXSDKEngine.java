// Stand-in for the uni-app runtime (host program): the older engine's name for the component registry.
package com.taobao.weex;

import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class WXSDKEngine {
    public static void registerComponent(String type, Class<? extends UniComponent> clazz) {
        UniSDKEngine.registerUniComponent(type, clazz);
    }
}
