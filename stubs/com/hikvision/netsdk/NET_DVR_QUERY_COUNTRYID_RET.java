// Stand-in for Hikvision's HCNetSDK (a device's SDK, not on any registry): the server found for a country.
package com.hikvision.netsdk;

public class NET_DVR_QUERY_COUNTRYID_RET extends NET_DVR_ADDR_QUERY_RET {
    public String szSvrAddr;
    public int wCountryID;
}
