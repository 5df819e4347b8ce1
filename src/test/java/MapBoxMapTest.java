/*
 * Checks the mapbox_map_view component m through PluginTest's command lines, and also calls
 * MapBoxConverter and BitmapUtil directly. Before each test the view is created and setMapCallback
 * is called. After that, map events print as lines that start with EVENT and carry JSON with a
 * type and data. event reads the latest such line and asserts its type. Most map tests set the
 * camera to CENTER and then send "tap m x y" to a screen point. They check which event the tap
 * printed, so the tap positions only hold for that camera and the view's size.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.velrotor.mapbox.MapBoxConverter;
import com.velrotor.mapbox.util.BitmapUtil;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class MapBoxMapTest extends PluginTest {
    /**
     * Prefix of every line the map callback prints; the JSON after ": " holds type and data.
     */
    private static final String EVENT = "m.setMapCallback invokeAndKeepAlive: ";
    /**
     * Camera used by the tap tests; with it, a tap at 160,207 lands on this centre, as the camera
     * test checks.
     */
    private static final String CENTER = "{\"center\":{\"longitude\":116.39,\"latitude\":39.9},\"zoom\":12}";

    @Before
    public void placeTheMap() throws Exception {
        call("new mapbox_map_view m", "m setMapCallback");
    }

    private JSONObject event(String type) {
        JSONObject event = (JSONObject) last(EVENT);
        // The whole event is the failure message, so a wrong type shows what was printed instead.
        assertEquals(event.toJSONString(), type, event.getString("type"));
        return event;
    }

    private String id(String call) throws Exception {
        // The prefix is the first two words joined by a dot; for example, "m createPoint [...]"
        // reads the value printed under "m.createPoint".
        return (String) result(call, call.split(" ")[0] + "." + call.split(" ")[1]);
    }

    @Test
    public void theViewIsCreatedByTag() throws Exception {
        // host.out keeps every line since start, so the creation printed by placeTheMap is already
        // there.
        assertTrue(host.out.contains("m event onViewCreated"));
    }

    @Test
    public void setCameraByOptionsOrByFittingCoordinates() throws Exception {
        call("m setCamera [" + CENTER + "]");
        // Setting the camera prints onCameraChanged, and its data carries a begin key.
        assertTrue(event("onCameraChanged").getJSONObject("data").containsKey("begin"));
        call("tap m 160 207");
        JSONObject center = event("onMapClick").getJSONObject("data");
        assertEquals(116.39, center.getDoubleValue("longitude"), 0.01);
        assertEquals(39.9, center.getDoubleValue("latitude"), 0.01);

        // Fitting longitudes 116 to 117 with 10 px padding centres the view on 116.5, and a tap at
        // x 10 hits the west edge, 116.0.
        call("m setCamera [{\"coordinates\":[{\"longitude\":116.0,\"latitude\":39.0},{\"longitude\":117.0,\"latitude\":40.0}],"
                + "\"padding\":{\"top\":10,\"left\":10,\"bottom\":10,\"right\":10}}]", "tap m 160 207");
        assertEquals(116.5, event("onMapClick").getJSONObject("data").getDoubleValue("longitude"), 0.01);
        call("tap m 10 207");
        assertEquals(116.0, event("onMapClick").getJSONObject("data").getDoubleValue("longitude"), 0.01);
    }

    @Test
    public void pointsAndPolylinesTakeTheirTaps() throws Exception {
        call("m setCamera [" + CENTER + "]");
        assertEquals("p1", id("m createPoint [{\"pointId\":\"p1\",\"point\":{\"longitude\":116.39,\"latitude\":39.9},\"textField\":\"here\"}]"));
        // Without pointId, the point gets a generated id of 32 lower-case hex digits.
        assertTrue(id("m createPoint [{\"point\":{\"longitude\":116.4,\"latitude\":39.95}}]").matches("[0-9a-f]{32}"));
        assertEquals("l1", id("m createPolyline [{\"polylineId\":\"l1\",\"points\":[{\"longitude\":116.3,\"latitude\":39.89},"
                + "{\"longitude\":116.5,\"latitude\":39.89}]}]"));
        // A GeoJSON LineString passed as a string in geometry is accepted in place of points.
        assertTrue(id("m createPolyline [{\"geometry\":\"{\\\"type\\\":\\\"LineString\\\",\\\"coordinates\\\":[[116,40],[117,40]]}\"}]")
                .matches("[0-9a-f]{32}"));
        // At CENTER, 160,207 hits p1, and 100,283 hits l1, which runs along latitude 39.89.
        call("tap m 160 207");
        assertEquals("p1", event("onPointClick").getString("data"));
        call("tap m 100 283");
        assertEquals("l1", event("onPolylineClick").getString("data"));
        call("tap m 20 20");
        event("onMapClick");
        // Once the point or the polylines are deleted, the same taps print plain map clicks.
        call("m deletePoint [\"p1\"]", "tap m 160 207");
        event("onMapClick");
        call("m deleteAllPolylines", "tap m 100 283");
        event("onMapClick");
        call("m deleteAllPoints");
    }

    @Test
    public void aRepeatedIdReplacesTheEarlierPointOrPolyline() throws Exception {
        call("m setCamera [" + CENTER + "]",
                "m createPoint [{\"pointId\":\"p1\",\"point\":{\"longitude\":116.39,\"latitude\":39.9}}]",
                "m createPoint [{\"pointId\":\"p1\",\"point\":{\"longitude\":116.45,\"latitude\":39.95}}]",
                "m createPolyline [{\"polylineId\":\"l1\",\"points\":[{\"longitude\":116.3,\"latitude\":39.89},"
                        + "{\"longitude\":116.5,\"latitude\":39.89}]}]",
                "m createPolyline [{\"polylineId\":\"l1\",\"points\":[{\"longitude\":116.3,\"latitude\":39.95},"
                        + "{\"longitude\":116.5,\"latitude\":39.95}]}]");
        // The first positions of p1 and l1 each print exactly one line, a map click, so the second
        // create with the same id replaced the first rather than adding to it.
        for (String tap : new String[]{"tap m 160 207", "tap m 100 283"}) {
            assertEquals(tap, 1, call(tap).size());
            event("onMapClick");
        }
    }

    @Test
    public void snapshotWritesAJpegOfTheSizeAsked() throws Exception {
        String path = new File(host.application.getFilesDir(), "shots/day/map.jpg").getPath();
        // The test makes no folders, so this passes only if snapshot creates shots/day. It prints
        // the path it wrote, and the image has exactly the width and height asked for.
        assertEquals(path, result("m snapshot [{\"path\":\"" + path + "\",\"quality\":80,\"width\":100,\"height\":50}]", "m.snapshot"));
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xd8}, Arrays.copyOf(jpeg, 2));
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(100, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());
    }

    @Test
    public void anIconImageIsDecodedOrLeftOut() throws Exception {
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        String base64 = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        // An unreadable iconImage still creates the point; a PNG data URL sized to 8 by 8 is
        // accepted too; each call prints only its id.
        List<String> out = call("m createPoint [{\"pointId\":\"a\",\"point\":{},\"iconImage\":\"not an image\"}]",
                "m createPoint [{\"pointId\":\"b\",\"point\":{},\"iconImage\":\"" + base64 + "\",\"iconImageWidth\":8,\"iconImageHeight\":8}]");
        assertEquals(Arrays.asList("m.createPoint invoke: \"a\"", "m.createPoint invoke: \"b\""), out);
    }

    @Test
    public void thePageLifecycleReachesTheMap() throws Exception {
        String path = new File(host.application.getFilesDir(), "map.jpg").getPath();
        // While the page is stopped, the snapshot leaves the file empty. File.length also gives 0
        // for a missing file, and after start the file has content.
        call("page stop", "m snapshot [{\"path\":\"" + path + "\"}]");
        assertEquals(0, new File(path).length());
        call("page start", "m snapshot [{\"path\":\"" + path + "\"}]");
        assertTrue(new File(path).length() > 0);
        // After page destroy, a tap prints neither a thrown exception nor a map event.
        List<String> out = call("m createPoint [{\"point\":{}}]", "page destroy", "tap m 160 207");
        assertTrue(out.toString(), out.stream().noneMatch(l -> l.contains("threw") || l.startsWith(EVENT)));
    }

    @Test
    public void theConverterReadsMissingValuesAsZeroAndRefusesUnknownNames() {
        // A null point reads as longitude 0, latitude 0.
        assertEquals(Point.fromLngLat(0, 0), MapBoxConverter.convertToPoint(null));
        assertNull(MapBoxConverter.convertToDoubles(JSONObject.parseArray("[1, null]")).get(1));
        // A null zoom reads as 0 and a null center as (0, 0), while pitch, absent from the JSON,
        // stays null.
        CameraOptions camera = MapBoxConverter.convertToCameraOptions(JSONObject.parseObject("{\"zoom\":null,\"center\":null}"));
        assertEquals(0, camera.getZoom(), 0);
        assertEquals(Point.fromLngLat(0, 0), camera.getCenter());
        assertNull(camera.getPitch());
        // With a null context 12.7 gives 12, so the fraction is dropped.
        assertEquals(12, MapBoxConverter.dp2px(null, 12.7f));
        assertEquals(10, MapBoxConverter.convertToEdgeInsets(JSONObject.parseObject("{\"left\":10}")).getLeft(), 0);
        assertEquals("{\"latitude\":2.0,\"longitude\":1.0}", MapBoxConverter.convertPoint(Point.fromLngLat(1, 2)).toJSONString());
        assertEquals("{}", MapBoxConverter.convertPoint(null).toJSONString());
        // An unknown anchor name and a null anchor are both refused with an exception.
        for (String bad : new String[]{"{\"textAnchor\":\"MIDDLE\"}", "{\"iconAnchor\":null}"}) {
            try {
                MapBoxConverter.convertToPointAnnotationOptions(null, JSONObject.parseObject(bad));
                throw new AssertionError(bad);
            } catch (IllegalArgumentException | NullPointerException expected) {
                // refused
            }
        }
        try {
            MapBoxConverter.convertToPolylineAnnotationOptions(JSONObject.parseObject("{\"lineJoin\":\"round\"}"));
            throw new AssertionError("lineJoin round");
        } catch (IllegalArgumentException expected) {
            // names are the constants', in upper case
        }
    }

    @Test
    public void bitmapUtilCropsToTheAspectThenScales() {
        // A 400 by 300 source asked for 200 by 200 gives a square. A height of 0 keeps 4:3, so 200
        // wide gives 150 high, and a width of 0 with 150 high gives 200. 0 and -1 return the
        // source itself, and null gives null.
        Bitmap src = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Bitmap square = BitmapUtil.createScaledBitmap(src, 200, 200);
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        Bitmap wide = BitmapUtil.createScaledBitmap(src, 200, 0);
        assertEquals(150, wide.getHeight());
        assertEquals(200, BitmapUtil.createScaledBitmap(src, 0, 150).getWidth());
        assertSame(src, BitmapUtil.createScaledBitmap(src, 0, -1));
        assertNull(BitmapUtil.createScaledBitmap(null, 10, 10));
        String path = new File(host.application.getFilesDir(), "unscaled.jpg").getPath();
        // The source is saved with and without a quality, and it is still not recycled afterwards.
        BitmapUtil.saveBitmap(src, path, 0, 0, 90);
        BitmapUtil.saveBitmap(src, path, 0, 0);
        assertFalse(src.isRecycled());
    }
}
