// Stand-in for the AMap SDK (not served in the version this app calls): its checked error.
package com.amap.api.maps;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
