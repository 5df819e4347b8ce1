// Stand-in for Hikvision's HCNetSDK JNA binding (a device's SDK, not on any registry): a second way
// into the same simulated device as com.hikvision.netsdk.HCNetSDK.
package com.hcnetsdk.jna;

import com.hikvision.netsdk.HCNetSDK;

/**
 * Every method here forwards to the HCNetSDK stub singleton and shares its handles and last error,
 * whereas the real JNA binding calls the native library.
 */
public class HCNetSDKJNAInstance {
    private static final HCNetSDKJNAInstance instance = new HCNetSDKJNAInstance();

    public static HCNetSDKJNAInstance getInstance() {
        return instance;
    }

    public int NET_DVR_GetRealPlayerIndex(int lRealHandle) {
        return HCNetSDK.getInstance().NET_DVR_GetRealPlayerIndex(lRealHandle);
    }

    public boolean NET_DVR_OpenSound(int lRealHandle) {
        return HCNetSDK.getInstance().NET_DVR_OpenSound(lRealHandle);
    }

    public boolean NET_DVR_CloseSound() {
        return HCNetSDK.getInstance().NET_DVR_CloseSound();
    }

    public boolean NET_DVR_Volume(int lRealHandle, short wVolume) {
        return HCNetSDK.getInstance().NET_DVR_Volume(lRealHandle, wVolume);
    }

    public boolean NET_DVR_SetCapturePictureMode(int dwCaptureMode) {
        return HCNetSDK.getInstance().NET_DVR_SetCapturePictureMode(dwCaptureMode);
    }

    public boolean NET_DVR_CapturePicture(int lRealHandle, String sPicFileName) {
        return HCNetSDK.getInstance().NET_DVR_CapturePicture(lRealHandle, sPicFileName);
    }

    public boolean NET_DVR_CapturePictureBlock(int lRealHandle, String sPicFileName, int dwTimeOut) {
        return HCNetSDK.getInstance().NET_DVR_CapturePictureBlock(lRealHandle, sPicFileName, dwTimeOut);
    }

    public boolean NET_DVR_SaveRealData_V30(int lRealHandle, int dwTransType, String sFileName) {
        return HCNetSDK.getInstance().NET_DVR_SaveRealData_V30(lRealHandle, dwTransType, sFileName);
    }
}
