// Stand-in for Hikvision's HCNetSDK (a device's SDK, not on any registry): the device address that a resolve server gives.
package com.hikvision.netsdk;

public class NET_DVR_RESOLVE_DEVICEINFO {
    public String sGetIP;
    public int dwPort;
}
