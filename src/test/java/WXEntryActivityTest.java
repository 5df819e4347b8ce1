/*
 * Builds WXEntryActivity under Robolectric and checks three things: the manifest gives it
 * DCloudTranslucentTheme, the theme in effect is translucent, and the app name resource reads
 * appty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.res.TypedArray;

import com.evtazo.appty.R;
import com.evtazo.appty.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void opensAsTheManifestDeclaresIt() throws Exception {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // getActivityInfo gives the declared theme; the lines after it read the theme the running
        // activity actually has.
        assertEquals(R.style.DCloudTranslucentTheme,
                activity.getPackageManager().getActivityInfo(new ComponentName(activity, WXEntryActivity.class), 0).theme);
        TypedArray theme = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        assertTrue(theme.getBoolean(0, false));
        assertEquals("appty", activity.getString(R.string.app_name));
    }
}
