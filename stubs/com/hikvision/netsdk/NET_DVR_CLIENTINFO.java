// Stand-in for Hikvision's HCNetSDK (a device's SDK, not on any registry): what a zero-channel preview asks for.
package com.hikvision.netsdk;

public class NET_DVR_CLIENTINFO {
    public int lChannel;
    public int lLinkMode;
}
