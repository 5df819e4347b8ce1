/*
 * Drives the "crash-manager" module through the host: crash installs its own default
 * uncaught-exception handler and answers through a keep-alive callback, and test makes a crash
 * happen. Each crash is expected once as a "result" callback carrying errLog, once as the host's
 * "process crashed" line (so the earlier handler still runs), and, unless save2File is false, in a
 * report file under the external files directory.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class CrashManagerTest extends PluginTest {
    private File report() {
        // Report path the module is expected to write when save2File is true.
        return new File(host.application.getExternalFilesDir(null), "crash_report.txt");
    }

    @Test
    public void crashInstallsTheHandlerAndAnswersSuccess() throws Exception {
        assertPrinted(call("crash-manager crash [{\"sleepTime\":0,\"save2File\":false}]"),
                "crash-manager.crash invokeAndKeepAlive: {\"msg\":\"success\",\"ok\":true}");
        // The handler now installed belongs to the module, not to the host.
        assertEquals("com.ba.crash.AppCrashHandler", Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
    }

    @Test
    public void aCrashIsReportedSavedAndPassedOnToTheEarlierHandler() throws Exception {
        // 300 ms of wait outlasts the 200 ms sleepTime, so both the callback and the passed-on
        // crash are printed by then.
        call("crash-manager crash [{\"sleepTime\":200,\"save2File\":true}]", "crash-manager test", "wait 300");
        JSONObject result = (JSONObject) last("crash-manager.crash");
        assertEquals("result", result.getString("msg"));
        String errLog = result.getJSONObject("data").getString("errLog");
        assertTrue(errLog, errLog.contains("java.util.List.add") && errLog.contains("com.ba.crash.Manager"));
        assertTrue(host.out.stream().anyMatch(l -> l.startsWith("process crashed: java.lang.NullPointerException")));
        String saved = new String(Files.readAllBytes(report().toPath()));
        assertTrue(saved, saved.contains(errLog.trim()));

        call("crash-manager test", "wait 300");
        // A second crash adds to the report rather than replacing it: two crashes give a count of
        // two.
        assertEquals(2, new String(Files.readAllBytes(report().toPath())).split("\r\n").length - 1);
    }

    @Test
    public void aSecondCrashCallStillPassesTheCrashOnOnce() throws Exception {
        List<String> out = call("crash-manager crash [{\"sleepTime\":0,\"save2File\":false}]",
                "crash-manager crash [{\"sleepTime\":0,\"save2File\":false}]", "crash-manager test", "wait 300");
        // Even when crash is called twice, the chain passes each crash on once, not once per
        // install.
        assertEquals(1, out.stream().filter(l -> l.contains("\"msg\":\"result\"")).count());
        assertEquals(1, out.stream().filter(l -> l.startsWith("process crashed: java.lang.NullPointerException")).count());
    }

    @Test
    public void save2FileFalseWritesNoReport() throws Exception {
        call("crash-manager crash [{\"sleepTime\":0,\"save2File\":false}]", "crash-manager test", "wait 100");
        assertEquals("result", ((JSONObject) last("crash-manager.crash")).getString("msg"));
        assertFalse(report().exists());
    }

    @Test
    public void withoutOptionsTheReportIsSavedAndTheCrashWaitsOneSecond() throws Exception {
        long before = SystemClock.uptimeMillis();
        List<String> out = call("crash-manager crash", "crash-manager test", "wait 300");
        // Only 300 ms of wait is asked for, so the rest of the one second must pass inside the
        // crash handling.
        assertTrue(out.toString(), SystemClock.uptimeMillis() - before >= 1000);
        assertTrue(report().exists());
    }
}
