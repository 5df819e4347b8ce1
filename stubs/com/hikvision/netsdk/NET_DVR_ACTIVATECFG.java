// Stand-in for Hikvision's HCNetSDK (a device's SDK, not on any registry): the first password of a device.
package com.hikvision.netsdk;

public class NET_DVR_ACTIVATECFG {
    public byte[] sPassword = new byte[16];
}
