// Stand-in for the AMap SDK (not served in the version this app calls): a city of the offline-map catalogue.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
    String city;
    String code;
    String adcode;
    long size;
    /** The catalogue's newest version, and the one on this device (null until downloaded). */
    String latest;
    String installed;
    int state = OfflineMapManager.NOT_DOWNLOADED;
    int completeCode;

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public String getAdcode() {
        return adcode;
    }

    public long getSize() {
        return size;
    }

    /** The version on this device once downloaded, else the catalogue's. */
    public String getVersion() {
        return installed != null ? installed : latest;
    }

    public int getState() {
        return state;
    }

    public int getCompleteCode() {
        return completeCode;
    }
}
