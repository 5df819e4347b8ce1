/*
 * Checks the map-snapshot plug-in against map components placed on the page. init counts them, and
 * takeSnapshot answers JSON with result, state and filePath, plus error on a bad index. head reads
 * the first bytes of the file named in filePath to tell PNG from JPEG.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class MapSnapshotTest extends PluginTest {
    private String dir() {
        return new File(host.application.getFilesDir(), "shots").getPath();
    }

    private byte[] head(JSONObject result, int length) throws Exception {
        return Arrays.copyOf(Files.readAllBytes(new File(result.getString("filePath")).toPath()), length);
    }

    @Test
    public void initCountsTheMapViewsOnThePage() throws Exception {
        call("new map a", "new map b");
        // Two maps created before init give a count of 2.
        assertEquals(2, ((JSONObject) result("map-snapshot init", "map-snapshot.init")).getIntValue("count"));
    }

    @Test
    public void takeSnapshotSavesPngOrJpeg() throws Exception {
        call("new map a", "new map b", "map-snapshot init");
        // mapIndex 1 picks the second map, and format png gives a PNG file.
        JSONObject png = (JSONObject) result("map-snapshot takeSnapshot [{\"mapIndex\":1,\"savePath\":\"" + dir() + "\",\"format\":\"png\"}]",
                "map-snapshot.takeSnapshot");
        assertTrue(png.getBooleanValue("result"));
        assertEquals(1, png.getIntValue("state"));
        // The file name is 17 digits followed by .png, inside savePath.
        assertTrue(png.getString("filePath").matches(dir() + "/\\d{17}\\.png"));
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head(png, 4));

        // Without format or mapIndex the file is a JPEG and its name ends in .jpeg.
        JSONObject jpeg = (JSONObject) result("map-snapshot takeSnapshot [{\"savePath\":\"" + dir() + "\",\"quality\":50}]",
                "map-snapshot.takeSnapshot");
        assertTrue(jpeg.getString("filePath").endsWith(".jpeg"));
        assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xd8}, head(jpeg, 2));
    }

    @Test
    public void withoutSavePathTheSnapshotAnswersItsStateAndNoFile() throws Exception {
        call("new map a", "map-snapshot init");
        // With no savePath the map is still shot (state 1), but result is false and filePath
        // empty.
        JSONObject result = (JSONObject) result("map-snapshot takeSnapshot [{}]", "map-snapshot.takeSnapshot");
        assertFalse(result.getBooleanValue("result"));
        assertEquals(1, result.getIntValue("state"));
        assertEquals("", result.getString("filePath"));
    }

    @Test
    public void aBadIndexAnswersStateZero() throws Exception {
        call("new map a", "map-snapshot init");
        // With a single map, index 5 answers state 0, no file, and an error naming the index.
        JSONObject result = (JSONObject) result("map-snapshot takeSnapshot [{\"mapIndex\":5,\"savePath\":\"" + dir() + "\"}]",
                "map-snapshot.takeSnapshot");
        assertFalse(result.getBooleanValue("result"));
        assertEquals(0, result.getIntValue("state"));
        assertEquals("", result.getString("filePath"));
        assertTrue(result.getString("error").contains("5"));
    }
}
