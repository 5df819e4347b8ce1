// Stand-in for Hikvision's HCNetSDK (a device's SDK, not on any registry): a frame on the picture to zoom into.
package com.hikvision.netsdk;

public class NET_DVR_POINT_FRAME {
    public int xTop;
    public int yTop;
    public int xBottom;
    public int yBottom;
    public int bCounter;
}
