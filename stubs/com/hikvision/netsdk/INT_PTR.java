// Stand-in for Hikvision's HCNetSDK (a device's SDK, not on any registry): an int the SDK writes back.
package com.hikvision.netsdk;

public class INT_PTR {
    public int iValue;
}
