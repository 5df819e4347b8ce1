// Stand-in for Hikvision's HCNetSDK (a device's SDK, not on any registry): what a live preview shows and where.
package com.hikvision.netsdk;

import android.view.SurfaceHolder;

public class NET_DVR_PREVIEWINFO {
    public int lChannel;
    public int dwStreamType;
    public int bBlocked;
    public SurfaceHolder hHwnd;
}
