// Stand-in for the uni-app runtime (host program): the screen that the WeChat app opens with a
// share or sign-in result. The runtime's share plug-in reads that result; this plain one only opens.
package io.dcloud.share.mm;

import android.app.Activity;

public class AbsWXCallbackActivity extends Activity {
}
