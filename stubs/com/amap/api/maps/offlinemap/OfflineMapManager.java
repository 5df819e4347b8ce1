// Stand-in for the AMap SDK's offline-map client and its server (neither can be had here): a small
// working replacement. The catalogue comes from catalogue.json beside this file; downloads run in
// steps on the main looper; the downloaded versions are kept in the app's files, as the SDK's files are.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapsInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class OfflineMapManager {
    /** Download states, as onDownload reports them and the items carry them. */
    public static final int ERROR = -1;
    public static final int LOADING = 0;
    public static final int UNZIP = 1;
    public static final int WAITING = 2;
    public static final int PAUSE = 3;
    public static final int SUCCESS = 4;
    public static final int STOP = 5;
    public static final int NOT_DOWNLOADED = 6;

    /** A download advances by this many percent every STEP_MS. */
    static final int STEP_PERCENT = 25;
    /**
     * Progress here is timed: 25 percent every 100 ms finishes a city in four steps, about 400 ms.
     * The SDK reports progress as data arrives from its servers.
     */
    static final long STEP_MS = 100;

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String name);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    public interface OfflineLoadedListener {
        void onVerifyComplete();
    }

    private final List<OfflineMapProvince> provinces = loadCatalogue();
    private final List<OfflineMapCity> queue = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable step = this::step;
    private final OfflineMapDownloadListener listener;
    private final File installedFile;
    private final Properties installed = new Properties();
    private OfflineLoadedListener loadedListener;
    private OfflineMapCity current;

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) throws AMapException {
        if (!MapsInitializer.hasPrivacyConsent()) {
            throw new AMapException("privacy terms not shown and agreed");
        }
        this.listener = listener;
        installedFile = new File(context.getFilesDir(), "amap_offline/installed.properties");
        if (installedFile.exists()) {
            try (InputStream in = new FileInputStream(installedFile)) {
                installed.load(in);
            } catch (IOException e) {
                throw new AMapException("offline data unreadable: " + e.getMessage());
            }
        }
        for (OfflineMapCity city : getOfflineMapCityList()) {
            city.installed = installed.getProperty(city.adcode);
            if (city.installed != null) {
                city.state = SUCCESS;
                city.completeCode = 100;
            }
        }
        // The check of the offline data ends once the caller has had the chance to set its listener.
        handler.post(() -> {
            if (loadedListener != null) loadedListener.onVerifyComplete();
        });
    }

    static List<OfflineMapProvince> loadCatalogue() {
        List<OfflineMapProvince> provinces = new ArrayList<>();
        try (InputStream in = OfflineMapManager.class.getResourceAsStream("catalogue.json")) {
            JSONArray array = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("provinces");
            for (int i = 0; i < array.size(); i++) {
                JSONObject p = array.getJSONObject(i);
                OfflineMapProvince province = new OfflineMapProvince();
                province.provinceName = p.getString("provinceName");
                province.provinceCode = p.getString("provinceCode");
                JSONArray cities = p.getJSONArray("cities");
                for (int j = 0; j < cities.size(); j++) {
                    JSONObject c = cities.getJSONObject(j);
                    OfflineMapCity city = new OfflineMapCity();
                    city.city = c.getString("city");
                    city.code = c.getString("code");
                    city.adcode = c.getString("adcode");
                    city.size = c.getLongValue("size");
                    city.latest = c.getString("version");
                    province.cityList.add(city);
                }
                provinces.add(province);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return provinces;
    }

    public void setOnOfflineLoadedListener(OfflineLoadedListener loadedListener) {
        this.loadedListener = loadedListener;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loadedListener = null;
        queue.clear();
        current = null;
    }

    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        ArrayList<OfflineMapCity> list = new ArrayList<>();
        for (OfflineMapProvince province : provinces) list.addAll(province.cityList);
        return list;
    }

    public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
        return new ArrayList<>(provinces);
    }

    public ArrayList<OfflineMapCity> getDownloadingCityList() {
        return new ArrayList<>(queue);
    }

    public ArrayList<OfflineMapProvince> getDownloadingProvinceList() {
        ArrayList<OfflineMapProvince> list = new ArrayList<>();
        for (OfflineMapProvince province : provinces) {
            for (OfflineMapCity city : province.cityList) {
                if (queue.contains(city)) {
                    list.add(province);
                    break;
                }
            }
        }
        return list;
    }

    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        ArrayList<OfflineMapCity> list = new ArrayList<>();
        for (OfflineMapCity city : getOfflineMapCityList()) {
            if (city.installed != null) list.add(city);
        }
        return list;
    }

    public ArrayList<OfflineMapProvince> getDownloadOfflineMapProvinceList() {
        ArrayList<OfflineMapProvince> list = new ArrayList<>();
        for (OfflineMapProvince province : provinces) {
            if (province.isDownloaded()) list.add(province);
        }
        return list;
    }

    public OfflineMapCity getItemByCityCode(String cityCode) {
        for (OfflineMapCity city : getOfflineMapCityList()) {
            if (city.code.equals(cityCode)) return city;
        }
        return null;
    }

    /** The name may be given with or without the trailing "市". */
    public OfflineMapCity getItemByCityName(String cityName) {
        for (OfflineMapCity city : getOfflineMapCityList()) {
            if (city.city.equals(cityName) || city.city.equals(cityName + "市")) return city;
        }
        return null;
    }

    /** Null unless every city of the province is downloaded. */
    public OfflineMapProvince getItemByProvinceName(String provinceName) {
        OfflineMapProvince province = findProvince(provinceName);
        return province != null && province.isDownloaded() ? province : null;
    }

    public void downloadByCityCode(String cityCode) throws AMapException {
        download(known(getItemByCityCode(cityCode), cityCode));
    }

    public void downloadByCityName(String cityName) throws AMapException {
        download(known(getItemByCityName(cityName), cityName));
    }

    public void downloadByProvinceName(String provinceName) throws AMapException {
        for (OfflineMapCity city : known(findProvince(provinceName), provinceName).cityList) download(city);
    }

    public void updateOfflineCityByCode(String cityCode) throws AMapException {
        update(known(getItemByCityCode(cityCode), cityCode));
    }

    public void updateOfflineCityByName(String cityName) throws AMapException {
        update(known(getItemByCityName(cityName), cityName));
    }

    public void updateOfflineMapProvinceByName(String provinceName) throws AMapException {
        for (OfflineMapCity city : known(findProvince(provinceName), provinceName).cityList) update(city);
    }

    /** Pauses the city being downloaded; the others wait until restart. */
    public void pause() {
        if (current == null) return;
        handler.removeCallbacks(step);
        report(current, PAUSE);
        current = null;
    }

    /** Paused cities wait again, and the first waiting one starts. */
    public void restart() {
        for (OfflineMapCity city : queue) {
            if (city.state == PAUSE) report(city, WAITING);
        }
        startNext();
    }

    /** Every city on its way stops and leaves the queue. */
    public void stop() {
        handler.removeCallbacks(step);
        current = null;
        for (OfflineMapCity city : new ArrayList<>(queue)) {
            queue.remove(city);
            report(city, STOP);
        }
    }

    public void remove(String cityName) {
        OfflineMapCity city = getItemByCityName(cityName);
        if (city == null || (city.installed == null && !queue.contains(city))) {
            listener.onRemove(false, cityName, city == null ? "no such city" : "not downloaded");
            return;
        }
        if (city == current) {
            handler.removeCallbacks(step);
            current = null;
        }
        queue.remove(city);
        city.installed = null;
        city.state = NOT_DOWNLOADED;
        city.completeCode = 0;
        installed.remove(city.adcode);
        save();
        listener.onRemove(true, city.city, "removed");
        startNext();
    }

    private <T> T known(T item, String name) throws AMapException {
        if (item == null) throw new AMapException("not in the offline-map catalogue: " + name);
        return item;
    }

    private OfflineMapProvince findProvince(String provinceName) {
        for (OfflineMapProvince province : provinces) {
            if (province.provinceName.equals(provinceName)) return province;
        }
        return null;
    }

    private void update(OfflineMapCity city) {
        boolean hasNew = city.installed != null && city.latest.compareTo(city.installed) > 0;
        listener.onCheckUpdate(hasNew, city.city);
        if (hasNew) download(city);
    }

    /** A city that is on its way, or downloaded at the newest version, is left as it is. */
    private void download(OfflineMapCity city) {
        if (queue.contains(city) || city.latest.equals(city.installed)) return;
        city.completeCode = 0;
        queue.add(city);
        report(city, WAITING);
        startNext();
    }

    private void startNext() {
        if (current != null) return;
        for (OfflineMapCity city : queue) {
            if (city.state == WAITING) {
                current = city;
                report(city, LOADING);
                handler.postDelayed(step, STEP_MS);
                return;
            }
        }
    }

    /**
     * Nothing is fetched: the percentage just grows on the timer. Reaching 100 marks the city
     * installed at the catalogue version and writes only that version to installed.properties,
     * where the SDK downloads and unpacks map data.
     */
    private void step() {
        OfflineMapCity city = current;
        city.completeCode = Math.min(100, city.completeCode + STEP_PERCENT);
        report(city, LOADING);
        if (city.completeCode < 100) {
            handler.postDelayed(step, STEP_MS);
            return;
        }
        report(city, UNZIP);
        city.installed = city.latest;
        installed.setProperty(city.adcode, city.installed);
        save();
        queue.remove(city);
        current = null;
        report(city, SUCCESS);
        startNext();
    }

    private void report(OfflineMapCity city, int state) {
        city.state = state;
        listener.onDownload(state, city.completeCode, city.city);
    }

    private void save() {
        installedFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(installedFile)) {
            installed.store(out, null);
        } catch (IOException e) {
            listener.onDownload(ERROR, 0, e.getMessage());
        }
    }
}
