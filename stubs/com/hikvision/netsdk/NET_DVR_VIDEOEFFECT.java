// Stand-in for Hikvision's HCNetSDK (a device's SDK, not on any registry): picture levels of a preview, each 0 to 10.
package com.hikvision.netsdk;

public class NET_DVR_VIDEOEFFECT {
    public int byBrightnessLevel;
    public int byContrastLevel;
    public int bySaturationLevel;
    public int byHueLevel;
}
