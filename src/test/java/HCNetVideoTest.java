/*
 * Drives the hcnet plug-in and its hcnet_video_view component through PluginTest's command lines
 * and checks the values they print. Before each test, play runs init, activation and login,
 * creates view v and opens a live preview on channel 1. It keeps the login's ret as user and the
 * preview handle as preview, and cleanup ends the SDK afterwards. Most assertions go through ok,
 * which runs one method on v and reads back the Boolean it printed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class HCNetVideoTest extends PluginTest {
    /**
     * The ret field of the JSON that NET_DVR_Login_V30 printed; the calls addressed by user and
     * channel take it.
     */
    int user;
    /**
     * Handle printed by NET_DVR_RealPlay_V40 for channel 1; the tests take a non-negative value as
     * an open preview.
     */
    int preview;

    @Before
    public void play() throws Exception {
        call("hcnet NET_DVR_Init", "hcnet NET_DVR_ActivateDevice [\"\", 0, \"Secret123\"]",
                "hcnet NET_DVR_Login_V30 [\"camera.local\", 8000, \"admin\", \"Secret123\"]", "new hcnet_video_view v");
        // last parses the JSON after ": " on the latest line starting with the prefix, so the
        // login prints an object and ret is read from it.
        user = ((JSONObject) last("hcnet.NET_DVR_Login_V30")).getIntValue("ret");
        preview = (Integer) result("v NET_DVR_RealPlay_V40 [" + user + ", {\"lChannel\":1}]", "v.NET_DVR_RealPlay_V40");
    }

    @After
    public void cleanup() throws Exception {
        call("hcnet NET_DVR_Cleanup");
    }

    boolean ok(String line) throws Exception {
        // The method is the text before the first space: "NET_DVR_StopRealPlay [3]" runs as "v
        // NET_DVR_StopRealPlay [3]", and its Boolean is read from the line printed under
        // "v.NET_DVR_StopRealPlay".
        return (Boolean) result("v " + line, "v." + line.split(" ")[0]);
    }

    private String file(String name) {
        // Paths lie in the Robolectric application's files directory, so the test can read back
        // what the plug-in wrote.
        return new File(host.application.getFilesDir(), name).getPath();
    }

    @Test
    public void theViewIsCreatedByTagAndSaysSoAfter100ms() throws Exception {
        // The two waits bracket 100 ms: the event is absent at 90 ms and has been printed by 110
        // ms.
        assertFalse(call("wait 90").contains("v event onViewCreated"));
        assertPrinted(call("wait 20"), "v event onViewCreated");
    }

    @Test
    public void livePreviewStopsAndIsStoppedWhenThePageIsDestroyed() throws Exception {
        assertTrue(preview >= 0);
        // Channel 9 answers -1, while channels 1 and 2 give handles.
        assertEquals(-1, (int) (Integer) result("v NET_DVR_RealPlay_V40 [" + user + ", {\"lChannel\":9}]", "v.NET_DVR_RealPlay_V40"));
        assertTrue(ok("NET_DVR_StopRealPlay [" + preview + "]"));
        // A handle stops once; stopping it again fails.
        assertFalse(ok("NET_DVR_StopRealPlay [" + preview + "]"));
        int second = (Integer) result("v NET_DVR_RealPlay_V40 [" + user + ", {\"lChannel\":2}]", "v.NET_DVR_RealPlay_V40");
        call("page destroy");
        // The page destroy has already stopped the second preview, so stopping it now fails.
        assertFalse(ok("NET_DVR_StopRealPlay [" + second + "]"));
    }

    @Test
    public void keyFramesPlayerIndexSoundAndVideoEffect() throws Exception {
        assertTrue(ok("NET_DVR_MakeKeyFrame [" + user + ", 1]"));
        assertTrue(ok("NET_DVR_MakeKeyFrameSub [" + user + ", 1]"));
        assertFalse(ok("NET_DVR_MakeKeyFrame [" + user + ", 0]"));
        assertEquals(0, result("v NET_DVR_GetRealPlayerIndex [" + preview + "]", "v.NET_DVR_GetRealPlayerIndex"));
        // Volume fails until OpenSound has run on this handle; afterwards 65535 is accepted.
        assertFalse(ok("NET_DVR_Volume [" + preview + ", 100]"));
        assertTrue(ok("NET_DVR_OpenSound [" + preview + "]"));
        assertTrue(ok("NET_DVR_Volume [" + preview + ", 65535]"));
        assertTrue(ok("NET_DVR_CloseSound"));
        // CloseSound takes no handle, and a second close fails.
        assertFalse(ok("NET_DVR_CloseSound"));
        assertTrue(ok("NET_DVR_ClientSetVideoEffect [" + preview + ", {\"byBrightnessLevel\":7,\"byHueLevel\":3}]"));
        // Brightness 11 is refused and leaves the earlier effect in place: the read-back holds 7
        // and 3, and the levels never set read as 0.
        assertFalse(ok("NET_DVR_ClientSetVideoEffect [" + preview + ", {\"byBrightnessLevel\":11}]"));
        JSONObject effect = (JSONObject) result("v NET_DVR_ClientGetVideoEffect [" + preview + "]", "v.NET_DVR_ClientGetVideoEffect");
        assertEquals("{\"ret\":true,\"VideoEffect\":{\"byBrightnessLevel\":7,\"byContrastLevel\":0,\"byHueLevel\":3,\"bySaturationLevel\":0}}",
                effect.toJSONString());
    }

    @Test
    public void zeroChannelPlay() throws Exception {
        int zero = (Integer) result("v NET_DVR_ZeroStartPlay [" + user + ", {\"lChannel\":1}, false]", "v.NET_DVR_ZeroStartPlay");
        assertTrue(zero >= 0);
        assertTrue(ok("NET_DVR_ZeroStopPlay [" + zero + "]"));
        assertFalse(ok("NET_DVR_ZeroStopPlay [" + zero + "]"));
    }

    @Test
    public void picturesInEitherModeAndRecordings() throws Exception {
        assertTrue(ok("NET_DVR_CapturePicture [" + preview + ", \"" + file("a.bmp") + "\"]"));
        assertTrue(ok("NET_DVR_SetCapturePictureMode [1]"));
        assertTrue(ok("NET_DVR_CapturePictureBlock [" + preview + ", \"" + file("b.jpg") + "\", 1000]"));
        // Mode 1 is accepted and mode 2 refused.
        assertFalse(ok("NET_DVR_SetCapturePictureMode [2]"));
        // A handle that was never opened fails and writes nothing; no c.jpg is found below.
        assertFalse(ok("NET_DVR_CapturePicture [" + (preview + 100) + ", \"" + file("c.jpg") + "\"]"));
        // The file heads tell the formats apart: "BM" starts a BMP and 0xFF 0xD8 starts a JPEG.
        assertArrayEquals(new byte[]{'B', 'M'}, Arrays.copyOf(Files.readAllBytes(new File(file("a.bmp")).toPath()), 2));
        assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xd8}, Arrays.copyOf(Files.readAllBytes(new File(file("b.jpg")).toPath()), 2));
        assertFalse(new File(file("c.jpg")).exists());

        assertTrue(ok("NET_DVR_SaveRealData [" + preview + ", \"" + file("a.mp4") + "\"]"));
        // A second recording on this preview is refused while the first runs; after one successful
        // StopSaveRealData, the same call succeeds.
        assertFalse(ok("NET_DVR_SaveRealData_V30 [" + preview + ", 2, \"" + file("b.mp4") + "\"]"));
        assertTrue(ok("NET_DVR_StopSaveRealData [" + preview + "]"));
        assertFalse(ok("NET_DVR_StopSaveRealData [" + preview + "]"));
        assertTrue(ok("NET_DVR_SaveRealData_V30 [" + preview + ", 2, \"" + file("b.mp4") + "\"]"));
        assertTrue(new File(file("a.mp4")).exists() && new File(file("b.mp4")).exists());
    }

    @Test
    public void ptzByPreviewHandleAndByUserAndChannel() throws Exception {
        // Calls by preview handle and the _Other and _EX calls by user and channel 2 are both
        // accepted.
        assertTrue(ok("NET_DVR_PTZControl [" + preview + ", 21, 0]"));
        assertTrue(ok("NET_DVR_PTZControlWithSpeed [" + preview + ", 21, 1, 3]"));
        assertTrue(ok("NET_DVR_PTZPreset [" + preview + ", 8, 2]"));
        assertTrue(ok("NET_DVR_PTZPreset_Other [" + user + ", 1, 39, 2]"));
        assertTrue(ok("NET_DVR_PTZPreset [" + preview + ", 9, 2]"));
        // With the preview handle, 39 is refused, though the _Other call above took 39 in the same
        // position.
        assertFalse(ok("NET_DVR_PTZPreset [" + preview + ", 39, 2]"));
        assertTrue(ok("NET_DVR_PTZCruise [" + preview + ", 37, 1, 1, 0]"));
        assertTrue(ok("NET_DVR_PTZTrack [" + preview + ", 35]"));
        assertTrue(ok("NET_DVR_PTZSelZoomIn [" + preview + ", {\"xTop\":1,\"xBottom\":9}]"));
        assertTrue(ok("NET_DVR_PTZControl_Other [" + user + ", 2, 21, 1]"));
        assertTrue(ok("NET_DVR_PTZControlWithSpeed_Other [" + user + ", 2, 21, 1, 5]"));
        assertTrue(ok("NET_DVR_PTZCruise_Other [" + user + ", 2, 37, 1, 1, 0]"));
        assertTrue(ok("NET_DVR_PTZTrack_Other [" + user + ", 2, 35]"));
        assertTrue(ok("NET_DVR_PTZSelZoomIn_EX [" + user + ", 2, {\"xTop\":1}]"));
        assertFalse(ok("NET_DVR_PTZControl [" + (preview + 100) + ", 21, 0]"));
    }
}
