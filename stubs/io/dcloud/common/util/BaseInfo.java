// Stand-in for the uni-app runtime (host program): paths that the runtime sets at start.
package io.dcloud.common.util;

public class BaseInfo {
    /** The app's document folder, ending in "/". */
    public static String sDocumentFullPath;
}
