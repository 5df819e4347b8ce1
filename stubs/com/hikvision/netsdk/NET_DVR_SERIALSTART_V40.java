// Stand-in for Hikvision's HCNetSDK (a device's SDK, not on any registry): which serial port a transparent channel opens (1: RS-232, 2: RS-485).
package com.hikvision.netsdk;

public class NET_DVR_SERIALSTART_V40 {
    public int dwSerialType;
}
