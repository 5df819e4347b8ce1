// Stand-in for Hikvision's HCNetSDK (a device's SDK, not on any registry): the device found on an IP server.
package com.hikvision.netsdk;

public class NET_DVR_QUERY_IPSERVER_RET extends NET_DVR_ADDR_QUERY_RET {
    public String szDevIP;
    public int wCmdPort;
    public int wResolveSvrPort;
}
