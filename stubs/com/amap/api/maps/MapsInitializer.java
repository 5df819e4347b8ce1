// Stand-in for the AMap SDK (not served in the version this app calls): records the user's privacy
// consent, without which the SDK's services refuse to start.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private static boolean privacyContained;
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** True once the privacy terms were contained in the app, shown and agreed to. */
    public static boolean hasPrivacyConsent() {
        return privacyContained && privacyShown && privacyAgreed;
    }
}
