// Stand-in for Hikvision's HCNetSDK (a device's SDK, not on any registry): receives a preview's stream data.
package com.hikvision.netsdk;

public interface RealPlayCallBack {
    void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
