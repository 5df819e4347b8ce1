// Stand-in for the AMap SDK (not served in the version this app calls): a province of the
// offline-map catalogue; its figures follow from its cities.
package com.amap.api.maps.offlinemap;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapProvince {
    String provinceName;
    String provinceCode;
    final List<OfflineMapCity> cityList = new ArrayList<>();

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public List<OfflineMapCity> getCityList() {
        return cityList;
    }

    public long getSize() {
        long size = 0;
        for (OfflineMapCity city : cityList) size += city.size;
        return size;
    }

    /** Downloaded once every city is; else the state of the first city that is on its way. */
    public int getState() {
        if (isDownloaded()) return OfflineMapManager.SUCCESS;
        for (OfflineMapCity city : cityList) {
            if (city.state != OfflineMapManager.SUCCESS && city.state != OfflineMapManager.NOT_DOWNLOADED) return city.state;
        }
        return OfflineMapManager.NOT_DOWNLOADED;
    }

    public int getCompleteCode() {
        int sum = 0;
        for (OfflineMapCity city : cityList) sum += city.completeCode;
        return cityList.isEmpty() ? 0 : sum / cityList.size();
    }

    boolean isDownloaded() {
        for (OfflineMapCity city : cityList) {
            if (city.installed == null) return false;
        }
        return true;
    }
}
