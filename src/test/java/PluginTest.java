import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Runs calls through the start (UniAppHost) as the runtime joins the plug-ins, and reads what it printed. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    final UniAppHost host = new UniAppHost();
    private Thread.UncaughtExceptionHandler jvmHandler;

    @Before
    public void startHost() throws Exception {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        host.start();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    /** Runs the lines and gives what they printed. */
    List<String> call(String... lines) throws Exception {
        int from = host.out.size();
        for (String line : lines) host.call(line);
        return new ArrayList<>(host.out.subList(from, host.out.size()));
    }

    /** The JSON after the last printed line that starts with prefix (as "prefix...: json"). */
    Object last(String prefix) {
        for (int i = host.out.size() - 1; i >= 0; i--) {
            String line = host.out.get(i);
            if (line.startsWith(prefix)) return JSON.parse(line.substring(line.indexOf(": ") + 2));
        }
        throw new AssertionError("nothing printed as " + prefix + " in " + host.out);
    }

    /** The JSON of the one line that a single call printed under prefix. */
    Object result(String line, String prefix) throws Exception {
        call(line);
        return last(prefix);
    }

    static void assertPrinted(List<String> out, String line) {
        assertTrue(line + " not in " + out, out.contains(line));
    }
}
