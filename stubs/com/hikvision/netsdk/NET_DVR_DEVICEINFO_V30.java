// Stand-in for Hikvision's HCNetSDK (a device's SDK, not on any registry): what a login learns of the device.
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
    public String sSerialNumber;
    public byte byChanNum;
    public byte byStartChan;
}
