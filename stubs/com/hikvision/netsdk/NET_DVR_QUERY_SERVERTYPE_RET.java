// Stand-in for Hikvision's HCNetSDK (a device's SDK, not on any registry): the server found for a type.
package com.hikvision.netsdk;

public class NET_DVR_QUERY_SERVERTYPE_RET extends NET_DVR_ADDR_QUERY_RET {
    public String szSvrAddr;
    public int wSvrType;
}
