// Stand-in for Hikvision's HCNetSDK (a device's SDK, not on any registry): whether the device named is the one registered on a DDNS server (1) or not (0).
package com.hikvision.netsdk;

public class NET_DVR_CHECK_DDNS_RET extends NET_DVR_ADDR_QUERY_RET {
    public String szDevIP;
    public byte byDevStatus;
}
