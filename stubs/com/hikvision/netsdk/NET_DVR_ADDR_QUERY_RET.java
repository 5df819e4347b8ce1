// Stand-in for Hikvision's HCNetSDK (a device's SDK, not on any registry): the base of the address look-up results.
package com.hikvision.netsdk;

public class NET_DVR_ADDR_QUERY_RET {
}
