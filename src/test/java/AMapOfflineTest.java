/*
 * Drives the "amap-offline" module through the host to check privacy consent gating, event
 * delivery, item lookups, download progress, pause, restart and stop, remove, update checks and
 * destroy. Each test starts with consent withdrawn and ends by destroying AMapOfflineManager, so
 * no manager state carries between tests. consent() grants both flags and calls init, whose
 * keep-alive callback then carries the events that EVENTS matches. Events are also expected as the
 * onOfflineMapEvent global event with the same payload.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.alralio.amapoffline.AMapOfflineManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class AMapOfflineTest extends PluginTest {
    /**
     * Prefix of the lines printed by the keep-alive callback that init receives.
     */
    private static final String EVENTS = "amap-offline.init invokeAndKeepAlive: ";

    @Before
    public void noConsentYet() throws Exception {
        // Both flags false, so a test gets a working manager only after calling consent() or
        // granting consent itself.
        call("amap-offline updatePrivacyShow [false,false]", "amap-offline updatePrivacyAgree [false]");
    }

    @After
    public void dropManager() {
        AMapOfflineManager.destroy();
    }

    private void consent() throws Exception {
        // Show and agree are granted before init, which is the call that builds the manager and
        // registers the event callback.
        call("amap-offline updatePrivacyShow [true,true]", "amap-offline updatePrivacyAgree [true]", "amap-offline init");
    }

    /** The status of every onDownload event for the city, in order. */
    private String downloads(List<String> out, String city) {
        StringBuilder states = new StringBuilder();
        for (String line : out) {
            // A line counts when it has the prefix, is an onDownload event and names the city
            // anywhere; for each one the offlineMap object gives "status:completeCode", e.g.
            // "0:25", joined by spaces.
            if (line.startsWith(EVENTS) && line.contains("\"onDownload\"") && line.contains(city)) {
                JSONObject event = JSONObject.parseObject(line.substring(EVENTS.length())).getJSONObject("offlineMap");
                states.append(event.getIntValue("status")).append(':').append(event.getIntValue("completeCode")).append(' ');
            }
        }
        return states.toString().trim();
    }

    private int size(String call, String prefix) throws Exception {
        // The result must be a JSON array; a null result fails here.
        return ((JSONArray) result(call, prefix)).size();
    }

    @Test
    public void privacyConsentGatesTheManagerAndALaterCallRetries() throws Exception {
        // Without consent, and still after only the show flag, the city list is empty.
        assertEquals(0, size("amap-offline getOfflineMapCityList", "amap-offline.getOfflineMapCityList returned"));
        call("amap-offline updatePrivacyShow [true,true]");
        assertEquals(0, size("amap-offline getOfflineMapCityList", "amap-offline.getOfflineMapCityList returned"));
        // Once agree and init follow, six cities are listed and onVerifyComplete reaches both the
        // callback and the global event.
        List<String> out = call("amap-offline updatePrivacyAgree [true]", "amap-offline init", "amap-offline getOfflineMapCityList");
        assertEquals(6, ((JSONArray) last("amap-offline.getOfflineMapCityList returned")).size());
        assertPrinted(out, EVENTS + "{\"event\":\"onVerifyComplete\"}");
        assertPrinted(out, "event onOfflineMapEvent: {\"event\":\"onVerifyComplete\"}");
    }

    @Test
    public void eventsGoToTheCallbackAndAsTheGlobalEventInOneShape() throws Exception {
        consent();
        List<String> out = call("amap-offline getOfflineMapProvinceList", "amap-offline getItemByCityCode [\"020\"]");
        JSONObject list = (JSONObject) last(EVENTS);
        assertEquals("onGetOfflineMapProvinceList", list.getString("event"));
        assertEquals(3, list.getIntValue("size"));
        assertEquals(3, list.getJSONArray("offlineMap").size());
        // The first printed line is the callback event; with its prefix swapped, the same payload
        // must appear as the global event.
        assertPrinted(out, out.get(0).replace(EVENTS, "event onOfflineMapEvent: "));

        call("amap-offline setOfflineMapCallback", "amap-offline downloadByCityCode [\"0756\"]");
        // After setOfflineMapCallback, download events arrive on that new callback, and unlike
        // list events they carry no size key.
        JSONObject download = (JSONObject) last("amap-offline.setOfflineMapCallback invokeAndKeepAlive");
        assertEquals("onDownload", download.getString("event"));
        assertEquals("珠海市", download.getJSONObject("offlineMap").getString("name"));
        assertTrue(download.toString(), !download.containsKey("size"));
    }

    @Test
    public void nativePageOpens() throws Exception {
        // Neither page call needs consent; the host's idle() opens the started activity and prints
        // "opened".
        assertPrinted(call("amap-offline gotoNativePage"), "opened com.amap.api.maps.offlinemap.OfflineMapActivity");
        assertPrinted(call("amap-offline startOfflineMap"), "opened com.amap.api.maps.offlinemap.OfflineMapActivity");
    }

    @Test
    public void itemLookUps() throws Exception {
        consent();
        assertEquals("广州市", ((JSONObject) result("amap-offline getItemByCityCode [\"020\"]", "amap-offline.getItemByCityCode")).getString("city"));
        assertEquals("0755", ((JSONObject) result("amap-offline getItemByCityName [\"深圳\"]", "amap-offline.getItemByCityName")).getString("code"));
        assertEquals("0755", ((JSONObject) result("amap-offline getItemByCityName [\"深圳市\"]", "amap-offline.getItemByCityName")).getString("code"));
        // An unknown code gives null, and so does a province that has not been downloaded; after
        // its download the province item lists two cities.
        assertNull(result("amap-offline getItemByCityCode [\"999\"]", "amap-offline.getItemByCityCode"));
        assertNull(result("amap-offline getItemByProvinceName [\"浙江省\"]", "amap-offline.getItemByProvinceName"));
        call("amap-offline downloadByProvinceName [\"浙江省\"]", "wait 1500");
        JSONObject province = (JSONObject) result("amap-offline getItemByProvinceName [\"浙江省\"]", "amap-offline.getItemByProvinceName");
        assertEquals(2, province.getJSONArray("cityList").size());
    }

    @Test
    public void downloadsByCodeNameAndProvinceRunToSuccess() throws Exception {
        consent();
        List<String> out = call("amap-offline downloadByCityCode [\"010\"]", "amap-offline downloadByCityName [\"广州\"]",
                "amap-offline downloadByProvinceName [\"浙江省\"]", "amap-offline downloadByCityName [\"拉萨\"]");
        // Four downloads are asked for, but only four cities and three provinces show as
        // downloading, and 拉萨 later reports no download events at all.
        assertEquals(4, size("amap-offline getDownloadingCityList", "amap-offline.getDownloadingCityList"));
        assertEquals(3, size("amap-offline getDownloadingProvinceList", "amap-offline.getDownloadingProvinceList"));
        out.addAll(call("wait 3000"));
        // Each city goes through the same sequence: progress in steps of 25 up to 100, then two
        // more status changes at 100.
        assertEquals("2:0 0:0 0:25 0:50 0:75 0:100 1:100 4:100", downloads(out, "北京市"));
        assertEquals("2:0 0:0 0:25 0:50 0:75 0:100 1:100 4:100", downloads(out, "宁波市"));
        assertEquals("", downloads(out, "拉萨"));
        assertEquals(0, size("amap-offline getDownloadingCityList", "amap-offline.getDownloadingCityList"));
        assertEquals(4, size("amap-offline getDownloadOfflineMapCityList", "amap-offline.getDownloadOfflineMapCityList"));
        JSONArray provinces = (JSONArray) result("amap-offline getDownloadOfflineMapProvinceList", "amap-offline.getDownloadOfflineMapProvinceList");
        assertEquals(2, provinces.size());
        assertEquals("北京", provinces.getJSONObject(0).getString("provinceName"));
    }

    @Test
    public void pauseRestartAndStop() throws Exception {
        consent();
        call("amap-offline downloadByCityName [\"广州\"]", "amap-offline downloadByCityName [\"深圳\"]", "wait 150");
        List<String> out = call("amap-offline pause", "wait 500");
        // After 150 ms the first city has reached 25 when paused, and the second, queued behind
        // it, has printed nothing yet.
        assertEquals("3:25", downloads(out, "广州市"));
        assertEquals("", downloads(out, "深圳市"));
        out = call("amap-offline restart", "wait 150");
        // Restart resumes the paused city from 25 rather than from 0.
        assertEquals("2:25 0:25 0:50", downloads(out, "广州市"));
        out = call("amap-offline stop", "wait 1000");
        // Stop leaves both cities at their progress with the same status, and neither counts as
        // downloaded.
        assertEquals("5:50", downloads(out, "广州市"));
        assertEquals("5:0", downloads(out, "深圳市"));
        assertEquals(0, size("amap-offline getDownloadOfflineMapCityList", "amap-offline.getDownloadOfflineMapCityList"));
    }

    @Test
    public void removeReportsWhatItRemoved() throws Exception {
        consent();
        call("amap-offline downloadByCityName [\"珠海\"]", "wait 800", "amap-offline remove [\"珠海\"]");
        // A successful remove reports the full city name; removing the same city again reports
        // success false.
        assertEquals("{\"success\":true,\"name\":\"珠海市\",\"describe\":\"removed\"}", ((JSONObject) last(EVENTS)).getString("offlineMap"));
        assertEquals(0, size("amap-offline getDownloadOfflineMapCityList", "amap-offline.getDownloadOfflineMapCityList"));
        call("amap-offline remove [\"珠海\"]");
        assertEquals(false, ((JSONObject) last(EVENTS)).getJSONObject("offlineMap").getBoolean("success"));
    }

    @Test
    public void updatesCheckTheDownloadedVersionAndDownloadANewerOne() throws Exception {
        // The installed-versions file is written before consent so that the manager, built by
        // init, can read it.
        File installed = new File(host.application.getFilesDir(), "amap_offline/installed.properties");
        installed.getParentFile().mkdirs();
        Files.write(installed.toPath(), "440400=20250101\n330100=20261101\n".getBytes());
        consent();
        List<String> out = call("amap-offline updateOfflineCityByName [\"珠海市\"]", "wait 800");
        assertPrinted(out, EVENTS + "{\"offlineMap\":{\"hasNew\":true,\"name\":\"珠海市\"},\"event\":\"onCheckUpdate\"}");
        // The first city has a newer version, so the check is followed by a download that ends in
        // 4:100 and changes the reported version.
        assertTrue(downloads(out, "珠海市").endsWith("4:100"));
        assertEquals("20261001", ((JSONObject) result("amap-offline getItemByCityCode [\"0756\"]", "amap-offline.getItemByCityCode")).getString("version"));
        out = call("amap-offline updateOfflineCityByCode [\"0756\"]", "amap-offline updateOfflineMapProvinceByName [\"浙江省\"]", "wait 800");
        assertPrinted(out, EVENTS + "{\"offlineMap\":{\"hasNew\":false,\"name\":\"珠海市\"},\"event\":\"onCheckUpdate\"}");
        assertPrinted(out, EVENTS + "{\"offlineMap\":{\"hasNew\":false,\"name\":\"杭州市\"},\"event\":\"onCheckUpdate\"}");
        // A city reported without a newer version is not downloaded.
        assertEquals("", downloads(out, "杭州市"));
    }

    @Test
    public void destroyDropsTheCallbackAndTheNextCallBuildsAFreshManager() throws Exception {
        consent();
        call("amap-offline downloadByCityName [\"珠海\"]", "wait 800", "amap-offline destroy");
        List<String> out = call("amap-offline getDownloadOfflineMapCityList");
        // After destroy the old init callback gets nothing, but the next call builds a manager
        // that still sees the one earlier download and still fires the global event.
        assertTrue(out.toString(), out.stream().noneMatch(l -> l.startsWith(EVENTS)));
        assertEquals(1, ((JSONArray) last("amap-offline.getDownloadOfflineMapCityList returned")).size());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("event onOfflineMapEvent: ") && l.contains("onGetDownloadOfflineMapCityList")));
    }
}
