/*
 * Exposes calls on the HCNetSDK singleton to uni-app JavaScript as module methods, one wrapper per
 * SDK function, each named after the function it forwards to. Every wrapper passes its arguments
 * through and captures the SDK's return value, then invokes the callback once with it, but only
 * when a callback was given. Wrappers whose SDK call fills an output struct create that struct
 * fresh and reply with a JSON object holding the return value under "ret" plus the struct
 * converted by fastjson. Struct inputs arrive as JSONObjects and become SDK structs through
 * HCNetConverter or fastjson field mapping, and byte-buffer lengths are clamped by boundedSize. No
 * state is kept between calls: handles returned by the SDK go back to JavaScript and must be
 * passed in again as arguments.
 */
package com.velrotor.hcnet;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.hikvision.netsdk.NET_DVR_ACTIVATECFG;
import com.hikvision.netsdk.NET_DVR_ADDR_QUERY_COND;
import com.hikvision.netsdk.NET_DVR_ADDR_QUERY_RET;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_POINT_FRAME;
import com.hikvision.netsdk.NET_DVR_RESOLVE_DEVICEINFO;
import com.hikvision.netsdk.NET_DVR_SERIALSTART_V40;
import com.hikvision.netsdk.SerialDataCallBackV40;
import com.velrotor.hcnet.util.CallbackUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class HCNetModule extends UniModule {

    /**
     * The result is reported only as a Boolean; the SDK's error code for a false result is read
     * separately through NET_DVR_GetLastError.
     */
    @UniJSMethod
    public void NET_DVR_Init(UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_Init();
        if (callback != null) {
            callback.invoke(data);
        }
    }

    /**
     * Counterpart of NET_DVR_Init. The module does not track whether Init was called, so ordering
     * is left to the JavaScript side.
     */
    @UniJSMethod
    public void NET_DVR_Cleanup(UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_Cleanup();
        if (callback != null) {
            callback.invoke(data);
        }
    }

    /**
     * These setters forward their numeric arguments unchanged, and this layer does no range or
     * unit checking.
     */
    @UniJSMethod
    public void NET_DVR_SetConnectTime(int nWaitTime, UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_SetConnectTime(nWaitTime);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_SetReconnect(int nWaitTime, boolean bEnableRecon, UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_SetReconnect(nWaitTime, bEnableRecon);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_SetRecvTimeOut(int nRecvTimeOut, UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_SetRecvTimeOut(nRecvTimeOut);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_GetLastError(UniJSCallback callback) {
        // Replies with the SDK's last error code as an Integer, useful after any wrapper here
        // replies false.
        Integer data = HCNetSDK.getInstance().NET_DVR_GetLastError();
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_GetErrorMsg(UniJSCallback callback) {
        // A fresh INT_PTR is handed to the SDK and discarded afterwards; only the returned message
        // string reaches the callback.
        String data = HCNetSDK.getInstance().NET_DVR_GetErrorMsg(new INT_PTR());
        if (callback != null) {
            callback.invoke(data);
        }
    }

    /**
     * The same netType picks both the condition struct and the result struct. For example, netType
     * 6 pairs NET_DVR_QUERY_IPSERVER_COND with NET_DVR_QUERY_IPSERVER_RET.
     */
    @UniJSMethod
    public void NET_DVR_GetAddrInfoByServer(int netType, JSONObject netCond, UniJSCallback callback) {
        NET_DVR_ADDR_QUERY_COND pCond = HCNetConverter.convertToNET_DVR_ADDR_QUERY_COND(netType, netCond);
        NET_DVR_ADDR_QUERY_RET pRet = HCNetConverter.convertToNET_DVR_ADDR_QUERY_RET(netType);
        Boolean data = HCNetSDK.getInstance().NET_DVR_GetAddrInfoByServer(netType, pCond, pRet);
        if (callback != null) {
            JSONObject ret = new JSONObject();
            ret.put("ret", data);
            // pRet is serialized even when the call returned false, so JavaScript should check ret
            // before using its fields. Its keys follow the struct's fields as fastjson reads them.
            ret.put("pRet", JSON.toJSON(pRet));
            callback.invoke(ret);
        }
    }

    /**
     * The name and serial lengths are passed exactly as JavaScript gives them, without any check
     * against the actual string lengths.
     */
    @UniJSMethod
    public void NET_DVR_GetDVRIPByResolveSvr_EX(String sServerIP, short wServerPort, String sDVRNameID, short wDVRNameLen, String sDVRSerialNumber, short wDVRSerialLen, UniJSCallback callback) {
        // Output struct the SDK fills; it is sent back under lpDeviceInfo whatever the result.
        NET_DVR_RESOLVE_DEVICEINFO DeviceInfo = new NET_DVR_RESOLVE_DEVICEINFO();

        Boolean data = HCNetSDK
                .getInstance()
                .NET_DVR_GetDVRIPByResolveSvr_EX(
                        sServerIP,
                        wServerPort,
                        sDVRNameID,
                        wDVRNameLen,
                        sDVRSerialNumber,
                        wDVRSerialLen,
                        DeviceInfo);
        if (callback != null) {
            JSONObject ret = new JSONObject();
            ret.put("ret", data);
            ret.put("lpDeviceInfo", JSON.toJSON(DeviceInfo));
            callback.invoke(ret);
        }
    }

    @UniJSMethod
    public void NET_DVR_ActivateDevice(String sJsonConfig, int lDeviceSerialHandle, String sPassword, UniJSCallback callback) {
        NET_DVR_ACTIVATECFG dwActivateCfg = new NET_DVR_ACTIVATECFG();
        // A null or empty password leaves the struct's password bytes as constructed. A longer
        // password is cut to the array length; with a 16-byte field, a 20-byte password keeps its
        // first 16 bytes.
        if (!TextUtils.isEmpty(sPassword)) {
            // getBytes uses the platform default charset, so a non-ASCII character can take
            // several bytes of the field.
            byte[] passwordBytes = sPassword.getBytes();
            System.arraycopy(passwordBytes, 0, dwActivateCfg.sPassword, 0, Math.min(passwordBytes.length, dwActivateCfg.sPassword.length));
        }
        Boolean data = HCNetSDK.getInstance().NET_DVR_ActivateDevice(sJsonConfig, lDeviceSerialHandle, dwActivateCfg);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_Login_V30(String sDVRIP, int wDVRPort, String sUserName, String sPassword, UniJSCallback callback) {
        NET_DVR_DEVICEINFO_V30 DeviceInfo = new NET_DVR_DEVICEINFO_V30();

        // The SDK's integer result is replied under ret together with the filled device info. This
        // layer keeps no copy, so any later call needing it must get it back from JavaScript.
        Integer data = HCNetSDK.getInstance().NET_DVR_Login_V30(sDVRIP, wDVRPort, sUserName, sPassword, DeviceInfo);
        if (callback != null) {
            JSONObject ret = new JSONObject();
            ret.put("ret", data);
            ret.put("DeviceInfo", JSON.toJSON(DeviceInfo));
            callback.invoke(ret);
        }
    }

    @UniJSMethod
    public void NET_DVR_Logout_V30(int uiID, UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_Logout_V30(uiID);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    /**
     * PTZ wrappers forward channel, command, stop and speed values unchanged. Each _Other variant
     * takes exactly one more int than its base wrapper and passes it to the SDK call as well.
     */
    @UniJSMethod
    public void NET_DVR_PTZControl(int userId, int channel, int dwPTZCommand, UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_PTZControl(userId, channel, dwPTZCommand);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_PTZControl_Other(int userId, int channel, int dwPTZCommand, int dwStop, UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_PTZControl_Other(userId, channel, dwPTZCommand, dwStop);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_PTZControlWithSpeed(int userId, int channel, int dwPTZCommand, int dwStop, UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(userId, channel, dwPTZCommand, dwStop);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_PTZControlWithSpeed_Other(int userId, int channel, int dwPTZCommand, int dwStop, int dwSpeed, UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed_Other(userId, channel, dwPTZCommand, dwStop, dwSpeed);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_PTZPreset(int userId, int channel, int dwPTZPresetCmd, UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_PTZPreset(userId, channel, dwPTZPresetCmd);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_PTZPreset_Other(int userId, int channel, int dwPTZPresetCmd, int dwPresetIndex, UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_PTZPreset_Other(userId, channel, dwPTZPresetCmd, dwPresetIndex);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    /**
     * Route and point are Java bytes (range -128 to 127), and wInput is a short (range -32768 to
     * 32767).
     */
    @UniJSMethod
    public void NET_DVR_PTZCruise(int userId, int channel, byte byCruiseRoute, byte byCruisePoint, short wInput, UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_PTZCruise(userId, channel, byCruiseRoute, byCruisePoint, wInput);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_PTZCruise_Other(int userId, int channel, int dwPTZCruiseCmd, byte byCruiseRoute, byte byCruisePoint, short wInput, UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_PTZCruise_Other(userId, channel, dwPTZCruiseCmd, byCruiseRoute, byCruisePoint, wInput);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_PTZTrack(int userId, int channel, UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_PTZTrack(userId, channel);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_PTZTrack_Other(int userId, int channel, int dwPTZTrackCmd, UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_PTZTrack_Other(userId, channel, dwPTZTrackCmd);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_PTZSelZoomIn(int userId, JSONObject struSelectZoomInCfg, UniJSCallback callback) {
        // fastjson maps the JSON keys onto NET_DVR_POINT_FRAME fields by name, so keys must match
        // the struct's field names to take effect.
        NET_DVR_POINT_FRAME selectZoomInCfg = JSON.toJavaObject(struSelectZoomInCfg, NET_DVR_POINT_FRAME.class);

        Boolean data = HCNetSDK.getInstance().NET_DVR_PTZSelZoomIn(userId, selectZoomInCfg);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_PTZSelZoomIn_EX(int userId, int channel, JSONObject struPointFrame, UniJSCallback callback) {
        NET_DVR_POINT_FRAME pointFrame = JSON.toJavaObject(struPointFrame, NET_DVR_POINT_FRAME.class);

        Boolean data = HCNetSDK.getInstance().NET_DVR_PTZSelZoomIn_EX(userId, channel, pointFrame);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_SerialStart_V40(int lUserID, JSONObject lpInitParam, UniJSCallback fSerialDataCallBackV40, UniJSCallback callback) {
        // The start parameters are built by fastjson field mapping, the same way as the zoom
        // frames.
        NET_DVR_SERIALSTART_V40 initParam = JSON.toJavaObject(lpInitParam, NET_DVR_SERIALSTART_V40.class);

        // The anonymous listener holds the JavaScript callback, so each chunk of serial data the
        // SDK delivers later is forwarded. This is separate from the one-time reply carrying the
        // SDK's Integer result.
        Integer data = HCNetSDK.getInstance().NET_DVR_SerialStart_V40(lUserID, initParam, new SerialDataCallBackV40() {

            @Override
            public void fSerialDataCallBackV40(int lSerialHandle, int lChannel, byte[] pDataBuffer, int iDataSize) {
                JSONObject data = new JSONObject();
                data.put("lSerialHandle", lSerialHandle);
                data.put("lChannel", lChannel);
                data.put("pDataBuffer", pDataBuffer);
                data.put("iDataSize", iDataSize);

                // Delivery goes through CallbackUtil.onKeepAliveCallback under the label
                // fSerialDataCallBackV40, once per chunk the SDK reports.
                CallbackUtil.onKeepAliveCallback("fSerialDataCallBackV40", data, fSerialDataCallBackV40);
            }
        });
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_SerialSend(int lSerialHandle, int lChannel, byte[] pSendBuf, int dwBufSize, UniJSCallback callback) {
        // The length is clamped by boundedSize, so the SDK is never told more bytes than pSendBuf
        // holds.
        Boolean data = HCNetSDK.getInstance().NET_DVR_SerialSend(lSerialHandle, lChannel, pSendBuf, boundedSize(pSendBuf, dwBufSize));
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_SerialStop(int lSerialHandle, UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_SerialStop(lSerialHandle);
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_SendToSerialPort(int lUserID, int dwSerialPortNo, int dwSerialPortRet, byte[] pBuffer, int dwBufferSize, UniJSCallback callback) {
        // Same clamping as NET_DVR_SerialSend, applied to pBuffer and dwBufferSize.
        Boolean data = HCNetSDK.getInstance().NET_DVR_SendToSerialPort(lUserID, dwSerialPortNo, dwSerialPortRet, pBuffer, boundedSize(pBuffer, dwBufferSize));
        if (callback != null) {
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void NET_DVR_SendTo232Port(int lUserID, byte[] pSendBuf, int dwBufSize, UniJSCallback callback) {
        Boolean data = HCNetSDK.getInstance().NET_DVR_SendTo232Port(lUserID, pSendBuf, boundedSize(pSendBuf, dwBufSize));
        if (callback != null) {
            callback.invoke(data);
        }
    }

    /**
     * Clamps a requested length into the range 0 to buffer.length. Size 100 with a 64-byte buffer
     * gives 64, size -5 gives 0, and a null buffer gives 0 whatever the size.
     */
    private static int boundedSize(byte[] buffer, int size) {
        int max = buffer == null ? 0 : buffer.length;
        return Math.max(0, Math.min(size, max));
    }
}
