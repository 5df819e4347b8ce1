// Stand-in for the uni-app runtime (host program): its registry of components by tag name.
package io.dcloud.feature.uniapp;

import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.HashMap;
import java.util.Map;

public class UniSDKEngine {
    private static final Map<String, Class<? extends UniComponent>> components = new HashMap<>();

    public static void registerUniComponent(String type, Class<? extends UniComponent> clazz) {
        components.put(type, clazz);
    }

    /** The class a page creates for a tag, or null when nothing registered it. */
    public static Class<? extends UniComponent> getComponent(String type) {
        return components.get(type);
    }
}
