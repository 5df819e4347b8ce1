// Stand-in for Hikvision's HCNetSDK (a device's SDK, not on any registry): a small simulated camera
// in process. It has one admin user, whose password activation sets, and CHANNELS channels; every
// answer follows from the calls made before, and a refused call sets the last error.
package com.hikvision.netsdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HCNetSDK {
    /** Error codes, as NET_DVR_GetLastError reports them. */
    public static final int NET_DVR_NOERROR = 0;
    /**
     * These codes differ from the real SDK's codes. There NET_DVR_PASSWORD_ERROR is 1,
     * NET_DVR_NOINIT is 3, NET_DVR_CHANNEL_ERROR is 4 and NET_DVR_PARAMETER_ERROR is 17, so a
     * number compared or logged by value means something else here.
     */
    public static final int NET_DVR_NOINIT = 1;
    public static final int NET_DVR_NOT_ACTIVATED = 2;
    public static final int NET_DVR_USER_NOT_EXIST = 3;
    public static final int NET_DVR_PASSWORD_ERROR = 4;
    public static final int NET_DVR_PARAMETER_ERROR = 5;
    public static final int NET_DVR_CHANNEL_ERROR = 6;
    public static final int NET_DVR_HANDLE_ERROR = 7;
    public static final int NET_DVR_ORDER_ERROR = 8;
    public static final int NET_DVR_FILE_ERROR = 9;
    private static final String[] MESSAGES = {"no error", "SDK not initialized", "device not activated",
            "user does not exist", "wrong password", "parameter error", "no such channel",
            "handle not open", "call out of order", "file cannot be written"};

    /** PTZ preset commands. */
    public static final int SET_PRESET = 8;
    public static final int CLE_PRESET = 9;
    public static final int GOTO_PRESET = 39;
    /** Picture capture modes. */
    public static final int BMP_MODE = 0;
    public static final int JPEG_MODE = 1;

    /** The simulated device. */
    static final String ADMIN = "admin";
    static final String SERIAL_NUMBER = "SIMCAM0120261217";
    static final int START_CHANNEL = 1;
    static final int CHANNELS = 4;
    static final int COMMAND_PORT = 8000;

    private static final HCNetSDK instance = new HCNetSDK();

    /**
     * Serial echoes are posted to this main-thread handler, so callbacks in this stub run on the
     * main thread, while the real SDK calls them from its own threads.
     */
    private final Handler device = new Handler(Looper.getMainLooper());
    private final Set<Integer> users = new HashSet<>();
    private final Map<Integer, Preview> previews = new HashMap<>();
    private final Map<Integer, Integer> zeroPlays = new HashMap<>();
    private final Map<Integer, Serial> serials = new HashMap<>();
    private final Map<Integer, Set<Integer>> presets = new HashMap<>();
    private boolean initialized;
    private int lastError;
    private String password;
    private int nextHandle;
    private int soundHandle = -1;
    private int captureMode = BMP_MODE;

    private static class Preview {
        int user;
        int channel;
        int port;
        SurfaceHolder holder;
        NET_DVR_VIDEOEFFECT effect;
        OutputStream recording;
    }

    private static class Serial {
        int user;
        int type;
        SerialDataCallBackV40 callBack;
    }

    public static HCNetSDK getInstance() {
        return instance;
    }

    // ---- the rules every call rests on

    private boolean fail(int error) {
        lastError = error;
        return false;
    }

    private int failed(int error) {
        lastError = error;
        return -1;
    }

    private boolean ok() {
        lastError = NET_DVR_NOERROR;
        return true;
    }

    private boolean ready() {
        return initialized || fail(NET_DVR_NOINIT);
    }

    private boolean user(int userId) {
        return ready() && (users.contains(userId) || fail(NET_DVR_USER_NOT_EXIST));
    }

    /** The channel of a logged-in user, or -1 with the error set. */
    private int channel(int userId, int channel) {
        if (!user(userId)) return -1;
        if (channel < START_CHANNEL || channel >= START_CHANNEL + CHANNELS) return failed(NET_DVR_CHANNEL_ERROR);
        return channel;
    }

    private Preview preview(int realHandle) {
        Preview preview = ready() ? previews.get(realHandle) : null;
        if (preview == null && initialized) fail(NET_DVR_HANDLE_ERROR);
        return preview;
    }

    private int channel(int realHandle) {
        Preview preview = preview(realHandle);
        return preview == null ? -1 : preview.channel;
    }

    private static String text(byte[] bytes) {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) end++;
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }

    // ---- SDK, timeouts (the device is in process: they are only checked) and errors

    public boolean NET_DVR_Init() {
        initialized = true;
        return ok();
    }

    /** Ends every login, preview and serial channel; the device keeps its password and presets. */
    public boolean NET_DVR_Cleanup() {
        if (!ready()) return false;
        for (int handle : new HashSet<>(previews.keySet())) NET_DVR_StopRealPlay(handle);
        users.clear();
        zeroPlays.clear();
        serials.clear();
        initialized = false;
        return ok();
    }

    public boolean NET_DVR_SetConnectTime(int nWaitTime) {
        if (!ready()) return false;
        if (nWaitTime <= 0) return fail(NET_DVR_PARAMETER_ERROR);
        return ok();
    }

    public boolean NET_DVR_SetReconnect(int nInterval, boolean bEnableRecon) {
        if (!ready()) return false;
        if (bEnableRecon && nInterval <= 0) return fail(NET_DVR_PARAMETER_ERROR);
        return ok();
    }

    public boolean NET_DVR_SetRecvTimeOut(int nRecvTimeOut) {
        if (!ready()) return false;
        if (nRecvTimeOut <= 0) return fail(NET_DVR_PARAMETER_ERROR);
        return ok();
    }

    public int NET_DVR_GetLastError() {
        return lastError;
    }

    public String NET_DVR_GetErrorMsg(INT_PTR errorNo) {
        errorNo.iValue = lastError;
        return MESSAGES[lastError];
    }

    // ---- address look-ups: the device is found behind the server that the condition names

    public boolean NET_DVR_GetAddrInfoByServer(int netType, NET_DVR_ADDR_QUERY_COND pCond, NET_DVR_ADDR_QUERY_RET pRet) {
        if (!ready()) return false;
        // This stub contacts no server. Each result is copied from the condition, and DDNS and
        // IP-server queries return the resolving server's own address as the device's, where the
        // real SDK asks that server.
        if (pCond instanceof NET_DVR_QUERY_SERVERTYPE_COND && pRet instanceof NET_DVR_QUERY_SERVERTYPE_RET) {
            NET_DVR_QUERY_SERVERTYPE_COND cond = (NET_DVR_QUERY_SERVERTYPE_COND) pCond;
            NET_DVR_QUERY_SERVERTYPE_RET ret = (NET_DVR_QUERY_SERVERTYPE_RET) pRet;
            ret.szSvrAddr = text(cond.szSvrAddr);
            ret.wSvrType = cond.wSvrType;
            return ret.szSvrAddr.isEmpty() ? fail(NET_DVR_PARAMETER_ERROR) : ok();
        }
        if (pCond instanceof NET_DVR_QUERY_DDNS_COND) {
            NET_DVR_QUERY_DDNS_COND cond = (NET_DVR_QUERY_DDNS_COND) pCond;
            String server = text(cond.szResolveSvrAddr);
            if (server.isEmpty()) return fail(NET_DVR_PARAMETER_ERROR);
            if (pRet instanceof NET_DVR_QUERY_DDNS_RET) {
                ((NET_DVR_QUERY_DDNS_RET) pRet).szDevIP = server;
                ((NET_DVR_QUERY_DDNS_RET) pRet).wCmdPort = COMMAND_PORT;
                return ok();
            }
            if (pRet instanceof NET_DVR_CHECK_DDNS_RET) {
                ((NET_DVR_CHECK_DDNS_RET) pRet).szDevIP = server;
                ((NET_DVR_CHECK_DDNS_RET) pRet).byDevStatus =
                        (byte) (SERIAL_NUMBER.equals(text(cond.szDevSerial)) ? 1 : 0);
                return ok();
            }
        }
        if (pCond instanceof NET_DVR_QUERY_IPSERVER_COND && pRet instanceof NET_DVR_QUERY_IPSERVER_RET) {
            NET_DVR_QUERY_IPSERVER_COND cond = (NET_DVR_QUERY_IPSERVER_COND) pCond;
            NET_DVR_QUERY_IPSERVER_RET ret = (NET_DVR_QUERY_IPSERVER_RET) pRet;
            ret.szDevIP = text(cond.szResolveSvrAddr);
            ret.wResolveSvrPort = cond.wResolveSvrPort;
            ret.wCmdPort = COMMAND_PORT;
            return ret.szDevIP.isEmpty() ? fail(NET_DVR_PARAMETER_ERROR) : ok();
        }
        if (pCond instanceof NET_DVR_QUERY_COUNTRYID_COND && pRet instanceof NET_DVR_QUERY_COUNTRYID_RET) {
            NET_DVR_QUERY_COUNTRYID_COND cond = (NET_DVR_QUERY_COUNTRYID_COND) pCond;
            NET_DVR_QUERY_COUNTRYID_RET ret = (NET_DVR_QUERY_COUNTRYID_RET) pRet;
            ret.szSvrAddr = text(cond.szSvrAddr);
            ret.wCountryID = cond.wCountryID;
            return ret.szSvrAddr.isEmpty() ? fail(NET_DVR_PARAMETER_ERROR) : ok();
        }
        return fail(NET_DVR_PARAMETER_ERROR);
    }

    /** Only the first wDVRNameLen and wDVRSerialLen characters count; at least one must be given. */
    public boolean NET_DVR_GetDVRIPByResolveSvr_EX(String sServerIP, short wServerPort, String sDVRName, short wDVRNameLen,
                                                   String sDVRSerialNumber, short wDVRSerialLen, NET_DVR_RESOLVE_DEVICEINFO pDeviceInfo) {
        if (!ready()) return false;
        String name = sDVRName == null ? "" : sDVRName.substring(0, Math.max(0, Math.min(wDVRNameLen, sDVRName.length())));
        String serial = sDVRSerialNumber == null ? ""
                : sDVRSerialNumber.substring(0, Math.max(0, Math.min(wDVRSerialLen, sDVRSerialNumber.length())));
        if (TextUtils.isEmpty(sServerIP) || wServerPort <= 0 || (name.isEmpty() && serial.isEmpty())) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        // The resolve server's own address comes back as the device's, with the fixed command
        // port, and wServerPort is only checked; the real SDK asks that server where the device
        // is.
        pDeviceInfo.sGetIP = sServerIP;
        pDeviceInfo.dwPort = COMMAND_PORT;
        return ok();
    }

    // ---- activation and login

    public boolean NET_DVR_ActivateDevice(String sDVRIP, int wDVRPort, NET_DVR_ACTIVATECFG lpActivateCfg) {
        if (!ready()) return false;
        // The address and port are ignored. Any non-empty password is taken, even after an earlier
        // activation, and replaces the old one; the real SDK sends the activation to the device at
        // that address.
        String newPassword = lpActivateCfg == null ? "" : text(lpActivateCfg.sPassword);
        if (newPassword.isEmpty()) return fail(NET_DVR_PARAMETER_ERROR);
        password = newPassword;
        return ok();
    }

    public int NET_DVR_Login_V30(String sDVRIP, int wDVRPort, String sUserName, String sPassword, NET_DVR_DEVICEINFO_V30 lpDeviceInfo) {
        if (!ready()) return -1;
        // sDVRIP and wDVRPort are ignored and no connection is made. Only the serial number and
        // channel fields of lpDeviceInfo are filled, where the real SDK logs in at that address
        // and fills the rest too.
        if (password == null) return failed(NET_DVR_NOT_ACTIVATED);
        if (!ADMIN.equals(sUserName)) return failed(NET_DVR_USER_NOT_EXIST);
        if (!password.equals(sPassword)) return failed(NET_DVR_PASSWORD_ERROR);
        int userId = nextHandle++;
        users.add(userId);
        lpDeviceInfo.sSerialNumber = SERIAL_NUMBER;
        lpDeviceInfo.byChanNum = CHANNELS;
        lpDeviceInfo.byStartChan = START_CHANNEL;
        ok();
        return userId;
    }

    /** Ends the login with everything that it opened. */
    public boolean NET_DVR_Logout_V30(int lUserID) {
        if (!user(lUserID)) return false;
        for (Map.Entry<Integer, Preview> preview : new HashMap<>(previews).entrySet()) {
            if (preview.getValue().user == lUserID) NET_DVR_StopRealPlay(preview.getKey());
        }
        zeroPlays.values().removeIf(user -> user == lUserID);
        serials.values().removeIf(serial -> serial.user == lUserID);
        users.remove(lUserID);
        return ok();
    }

    // ---- PTZ: by user and channel (_Other, _EX) or by a preview's handle

    private boolean ptz(int channel, int dwStop, int dwSpeed) {
        if (channel < 0) return false;
        if ((dwStop != 0 && dwStop != 1) || dwSpeed < 1 || dwSpeed > 7) return fail(NET_DVR_PARAMETER_ERROR);
        return ok();
    }

    /** A preset must be set before it can be cleared or gone to. */
    private boolean preset(int channel, int dwPTZPresetCmd, int dwPresetIndex) {
        if (channel < 0) return false;
        if (dwPresetIndex < 1) return fail(NET_DVR_PARAMETER_ERROR);
        Set<Integer> set = presets.computeIfAbsent(channel, c -> new HashSet<>());
        if (dwPTZPresetCmd == SET_PRESET) {
            set.add(dwPresetIndex);
        } else if (dwPTZPresetCmd != CLE_PRESET && dwPTZPresetCmd != GOTO_PRESET) {
            return fail(NET_DVR_PARAMETER_ERROR);
        } else if (!set.contains(dwPresetIndex)) {
            return fail(NET_DVR_ORDER_ERROR);
        } else if (dwPTZPresetCmd == CLE_PRESET) {
            set.remove(dwPresetIndex);
        }
        return ok();
    }

    private boolean frame(int channel, NET_DVR_POINT_FRAME frame) {
        if (channel < 0) return false;
        return frame == null ? fail(NET_DVR_PARAMETER_ERROR) : ok();
    }

    public boolean NET_DVR_PTZControl_Other(int lUserID, int lChannel, int dwPTZCommand, int dwStop) {
        // dwPTZCommand is ignored and nothing moves. Only the user, the channel, dwStop and a
        // fixed speed of 4 are checked, while the real SDK turns the camera by the command.
        return ptz(channel(lUserID, lChannel), dwStop, 4);
    }

    public boolean NET_DVR_PTZControlWithSpeed_Other(int lUserID, int lChannel, int dwPTZCommand, int dwStop, int dwSpeed) {
        return ptz(channel(lUserID, lChannel), dwStop, dwSpeed);
    }

    public boolean NET_DVR_PTZPreset_Other(int lUserID, int lChannel, int dwPTZPresetCmd, int dwPresetIndex) {
        return preset(channel(lUserID, lChannel), dwPTZPresetCmd, dwPresetIndex);
    }

    public boolean NET_DVR_PTZCruise_Other(int lUserID, int lChannel, int dwPTZCruiseCmd, byte byCruiseRoute, byte byCruisePoint, short wInput) {
        // Cruise and track calls check only the user and channel; their command, route, point and
        // input arguments are ignored.
        return ptz(channel(lUserID, lChannel), 0, 4);
    }

    public boolean NET_DVR_PTZTrack_Other(int lUserID, int lChannel, int dwPTZTrackCmd) {
        return ptz(channel(lUserID, lChannel), 0, 4);
    }

    public boolean NET_DVR_PTZSelZoomIn_EX(int lUserID, int lChannel, NET_DVR_POINT_FRAME pStruPointFrame) {
        return frame(channel(lUserID, lChannel), pStruPointFrame);
    }

    public boolean NET_DVR_PTZControl(int lRealHandle, int dwPTZCommand, int dwStop) {
        return ptz(channel(lRealHandle), dwStop, 4);
    }

    public boolean NET_DVR_PTZControlWithSpeed(int lRealHandle, int dwPTZCommand, int dwStop, int dwSpeed) {
        return ptz(channel(lRealHandle), dwStop, dwSpeed);
    }

    public boolean NET_DVR_PTZPreset(int lRealHandle, int dwPTZPresetCmd, int dwPresetIndex) {
        return preset(channel(lRealHandle), dwPTZPresetCmd, dwPresetIndex);
    }

    public boolean NET_DVR_PTZCruise(int lRealHandle, int dwPTZCruiseCmd, byte byCruiseRoute, byte byCruisePoint, short wInput) {
        return ptz(channel(lRealHandle), 0, 4);
    }

    public boolean NET_DVR_PTZTrack(int lRealHandle, int dwPTZTrackCmd) {
        return ptz(channel(lRealHandle), 0, 4);
    }

    public boolean NET_DVR_PTZSelZoomIn(int lRealHandle, NET_DVR_POINT_FRAME pStruPointFrame) {
        return frame(channel(lRealHandle), pStruPointFrame);
    }

    // ---- transparent serial channels: the device sends back what it receives

    public int NET_DVR_SerialStart_V40(int lUserID, NET_DVR_SERIALSTART_V40 lpInBuffer, SerialDataCallBackV40 fSerialDataCallBack) {
        if (!user(lUserID)) return -1;
        if (lpInBuffer == null || (lpInBuffer.dwSerialType != 1 && lpInBuffer.dwSerialType != 2)) {
            return failed(NET_DVR_PARAMETER_ERROR);
        }
        Serial serial = new Serial();
        serial.user = lUserID;
        serial.type = lpInBuffer.dwSerialType;
        serial.callBack = fSerialDataCallBack;
        int handle = nextHandle++;
        serials.put(handle, serial);
        ok();
        return handle;
    }

    private void echo(int handle, int lChannel, byte[] buffer, int size) {
        Serial serial = serials.get(handle);
        byte[] data = new byte[size];
        System.arraycopy(buffer, 0, data, 0, size);
        device.post(() -> {
            if (serials.get(handle) == serial && serial.callBack != null) serial.callBack.fSerialDataCallBackV40(handle, lChannel, data, size);
        });
    }

    public boolean NET_DVR_SerialSend(int lSerialHandle, int lChannel, byte[] pSendBuf, int dwBufSize) {
        if (!ready()) return false;
        if (!serials.containsKey(lSerialHandle)) return fail(NET_DVR_HANDLE_ERROR);
        if (pSendBuf == null || dwBufSize <= 0) return fail(NET_DVR_PARAMETER_ERROR);
        echo(lSerialHandle, lChannel, pSendBuf, dwBufSize);
        return ok();
    }

    public boolean NET_DVR_SerialStop(int lSerialHandle) {
        if (!ready()) return false;
        return serials.remove(lSerialHandle) != null ? ok() : fail(NET_DVR_HANDLE_ERROR);
    }

    /** Port 1 is RS-232, 2 is RS-485; the data comes back on the user's open channels of that port. */
    public boolean NET_DVR_SendToSerialPort(int lUserID, int dwSerialPort, int dwSerialIndex, byte[] pSendBuf, int dwBufSize) {
        if (!user(lUserID)) return false;
        if ((dwSerialPort != 1 && dwSerialPort != 2) || pSendBuf == null || dwBufSize <= 0) return fail(NET_DVR_PARAMETER_ERROR);
        for (Map.Entry<Integer, Serial> serial : serials.entrySet()) {
            if (serial.getValue().user == lUserID && serial.getValue().type == dwSerialPort) {
                echo(serial.getKey(), dwSerialIndex, pSendBuf, dwBufSize);
            }
        }
        return ok();
    }

    public boolean NET_DVR_SendTo232Port(int lUserID, byte[] pSendBuf, int dwBufSize) {
        return NET_DVR_SendToSerialPort(lUserID, 1, 0, pSendBuf, dwBufSize);
    }

    // ---- live preview, drawn into the holder given

    public int NET_DVR_RealPlay_V40(int lUserID, NET_DVR_PREVIEWINFO lpPreviewInfo, RealPlayCallBack fRealDataCallBack) {
        // fRealDataCallBack is never called and nothing is drawn into hHwnd in this stub, while
        // the real SDK decodes the stream into that surface and passes the data to the callback.
        if (lpPreviewInfo == null) return user(lUserID) ? failed(NET_DVR_PARAMETER_ERROR) : -1;
        int channel = channel(lUserID, lpPreviewInfo.lChannel);
        if (channel < 0) return -1;
        Preview preview = new Preview();
        preview.user = lUserID;
        preview.channel = channel;
        preview.holder = lpPreviewInfo.hHwnd;
        preview.effect = new NET_DVR_VIDEOEFFECT();
        for (Preview other : previews.values()) preview.port = Math.max(preview.port, other.port + 1);
        int handle = nextHandle++;
        previews.put(handle, preview);
        ok();
        return handle;
    }

    public boolean NET_DVR_RealPlaySurfaceChanged(int lRealHandle, int dwMode, SurfaceHolder holder) {
        Preview preview = preview(lRealHandle);
        if (preview == null) return false;
        preview.holder = holder;
        return ok();
    }

    public boolean NET_DVR_StopRealPlay(int lRealHandle) {
        Preview preview = preview(lRealHandle);
        if (preview == null) return false;
        if (preview.recording != null) NET_DVR_StopSaveRealData(lRealHandle);
        if (soundHandle == lRealHandle) soundHandle = -1;
        previews.remove(lRealHandle);
        return ok();
    }

    public boolean NET_DVR_MakeKeyFrame(int lUserID, int lChannel) {
        return channel(lUserID, lChannel) >= 0 && ok();
    }

    public boolean NET_DVR_MakeKeyFrameSub(int lUserID, int lChannel) {
        return channel(lUserID, lChannel) >= 0 && ok();
    }

    public int NET_DVR_GetRealPlayerIndex(int lRealHandle) {
        Preview preview = preview(lRealHandle);
        return preview == null ? -1 : preview.port;
    }

    /** Sound plays for one preview at a time. */
    public boolean NET_DVR_OpenSound(int lRealHandle) {
        if (preview(lRealHandle) == null) return false;
        // No audio plays in this stub: opening sound only records which preview holds it, and
        // NET_DVR_Volume ignores wVolume.
        soundHandle = lRealHandle;
        return ok();
    }

    public boolean NET_DVR_CloseSound() {
        if (!ready()) return false;
        if (soundHandle == -1) return fail(NET_DVR_ORDER_ERROR);
        soundHandle = -1;
        return ok();
    }

    /** The volume (a WORD, 0 to 0xffff) is set on the preview whose sound is open. */
    public boolean NET_DVR_Volume(int lRealHandle, short wVolume) {
        if (preview(lRealHandle) == null) return false;
        return soundHandle == lRealHandle ? ok() : fail(NET_DVR_ORDER_ERROR);
    }

    private static NET_DVR_VIDEOEFFECT copy(NET_DVR_VIDEOEFFECT from) {
        NET_DVR_VIDEOEFFECT to = new NET_DVR_VIDEOEFFECT();
        to.byBrightnessLevel = from.byBrightnessLevel;
        to.byContrastLevel = from.byContrastLevel;
        to.bySaturationLevel = from.bySaturationLevel;
        to.byHueLevel = from.byHueLevel;
        return to;
    }

    public boolean NET_DVR_ClientGetVideoEffect(int lRealHandle, NET_DVR_VIDEOEFFECT pStruVideoEffect) {
        Preview preview = preview(lRealHandle);
        if (preview == null) return false;
        pStruVideoEffect.byBrightnessLevel = preview.effect.byBrightnessLevel;
        pStruVideoEffect.byContrastLevel = preview.effect.byContrastLevel;
        pStruVideoEffect.bySaturationLevel = preview.effect.bySaturationLevel;
        pStruVideoEffect.byHueLevel = preview.effect.byHueLevel;
        return ok();
    }

    public boolean NET_DVR_ClientSetVideoEffect(int lRealHandle, NET_DVR_VIDEOEFFECT pStruVideoEffect) {
        Preview preview = preview(lRealHandle);
        if (preview == null) return false;
        if (pStruVideoEffect == null) return fail(NET_DVR_PARAMETER_ERROR);
        for (int level : new int[]{pStruVideoEffect.byBrightnessLevel, pStruVideoEffect.byContrastLevel,
                pStruVideoEffect.bySaturationLevel, pStruVideoEffect.byHueLevel}) {
            if (level < 0 || level > 10) return fail(NET_DVR_PARAMETER_ERROR);
        }
        // The levels are only stored here; the real SDK applies them to the picture it renders.
        preview.effect = copy(pStruVideoEffect);
        return ok();
    }

    /** The zero channel shows every channel in one picture. */
    public int NET_DVR_ZeroStartPlay(int lUserID, NET_DVR_CLIENTINFO lpClientInfo, RealPlayCallBack fRealDataCallBack, boolean bBlocked) {
        if (!user(lUserID)) return -1;
        if (lpClientInfo == null) return failed(NET_DVR_PARAMETER_ERROR);
        // fRealDataCallBack and bBlocked are ignored and no picture is produced.
        int handle = nextHandle++;
        zeroPlays.put(handle, lUserID);
        ok();
        return handle;
    }

    public boolean NET_DVR_ZeroStopPlay(int lPlayHandle) {
        if (!ready()) return false;
        return zeroPlays.remove(lPlayHandle) != null ? ok() : fail(NET_DVR_HANDLE_ERROR);
    }

    // ---- pictures and recordings

    public boolean NET_DVR_SetCapturePictureMode(int dwCaptureMode) {
        if (!ready()) return false;
        if (dwCaptureMode != BMP_MODE && dwCaptureMode != JPEG_MODE) return fail(NET_DVR_PARAMETER_ERROR);
        captureMode = dwCaptureMode;
        return ok();
    }

    /** Writes the current picture, a plain grey frame, as BMP or JPEG by the capture mode. */
    public boolean NET_DVR_CapturePicture(int lRealHandle, String sPicFileName) {
        if (preview(lRealHandle) == null) return false;
        if (TextUtils.isEmpty(sPicFileName)) return fail(NET_DVR_PARAMETER_ERROR);
        // Every capture has this fixed 64 by 48 size whatever the channel, while the real SDK
        // saves the decoded frame at its own resolution.
        int width = 64, height = 48;
        try (OutputStream out = new FileOutputStream(sPicFileName)) {
            if (captureMode == JPEG_MODE) {
                Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.GRAY);
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                ByteBuffer bmp = ByteBuffer.allocate(54 + width * height * 3).order(ByteOrder.LITTLE_ENDIAN);
                bmp.put((byte) 'B').put((byte) 'M').putInt(bmp.capacity()).putInt(0).putInt(54)
                        .putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24)
                        .putInt(0).putInt(width * height * 3).putInt(2835).putInt(2835).putInt(0).putInt(0);
                while (bmp.hasRemaining()) bmp.put((byte) 0x80);
                out.write(bmp.array());
            }
        } catch (IOException e) {
            return fail(NET_DVR_FILE_ERROR);
        }
        return ok();
    }

    public boolean NET_DVR_CapturePictureBlock(int lRealHandle, String sPicFileName, int dwTimeOut) {
        // dwTimeOut is ignored; the file is written at once.
        return NET_DVR_CapturePicture(lRealHandle, sPicFileName);
    }

    public boolean NET_DVR_SaveRealData(int lRealHandle, String sFileName) {
        Preview preview = preview(lRealHandle);
        if (preview == null) return false;
        if (preview.recording != null) return fail(NET_DVR_ORDER_ERROR);
        if (TextUtils.isEmpty(sFileName)) return fail(NET_DVR_PARAMETER_ERROR);
        try {
            // The file is opened but nothing is ever written to it, so a recording stays empty,
            // while the real SDK writes the preview stream into it.
            preview.recording = new FileOutputStream(sFileName);
        } catch (IOException e) {
            return fail(NET_DVR_FILE_ERROR);
        }
        return ok();
    }

    /** dwTransType is the container: 0 to 5. */
    public boolean NET_DVR_SaveRealData_V30(int lRealHandle, int dwTransType, String sFileName) {
        // dwTransType is only range-checked; the file is opened the same way for every value.
        if (ready() && (dwTransType < 0 || dwTransType > 5)) return fail(NET_DVR_PARAMETER_ERROR);
        return NET_DVR_SaveRealData(lRealHandle, sFileName);
    }

    public boolean NET_DVR_StopSaveRealData(int lRealHandle) {
        Preview preview = preview(lRealHandle);
        if (preview == null) return false;
        if (preview.recording == null) return fail(NET_DVR_ORDER_ERROR);
        try {
            preview.recording.close();
        } catch (IOException e) {
            return fail(NET_DVR_FILE_ERROR);
        } finally {
            preview.recording = null;
        }
        return ok();
    }
}
