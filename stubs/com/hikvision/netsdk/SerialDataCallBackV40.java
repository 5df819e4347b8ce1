// Stand-in for Hikvision's HCNetSDK (a device's SDK, not on any registry): receives what comes back on a transparent serial channel.
package com.hikvision.netsdk;

public interface SerialDataCallBackV40 {
    void fSerialDataCallBackV40(int lSerialHandle, int lChannel, byte[] pDataBuffer, int iDataSize);
}
