/*
 * Drives the "hcnet" module through the host with its NET_DVR calls, checking boolean results, the
 * last error code and message, and callback output, and checks HCNetConverter directly. Each test
 * ends with Cleanup so the next one starts uninitialized. login() runs init, activation and login
 * in that order and returns the login's ret as the user id, which the PTZ and serial calls then
 * need together with a channel. Error codes seen here: 1 for calls before init, 3 for an unknown
 * user, 5 for a parameter error.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.netsdk.NET_DVR_CHECK_DDNS_RET;
import com.hikvision.netsdk.NET_DVR_QUERY_COUNTRYID_COND;
import com.hikvision.netsdk.NET_DVR_QUERY_COUNTRYID_RET;
import com.hikvision.netsdk.NET_DVR_QUERY_DDNS_COND;
import com.hikvision.netsdk.NET_DVR_QUERY_DDNS_RET;
import com.hikvision.netsdk.NET_DVR_QUERY_IPSERVER_COND;
import com.hikvision.netsdk.NET_DVR_QUERY_IPSERVER_RET;
import com.hikvision.netsdk.NET_DVR_QUERY_SERVERTYPE_COND;
import com.hikvision.netsdk.NET_DVR_QUERY_SERVERTYPE_RET;
import com.velrotor.hcnet.HCNetConverter;
import com.velrotor.hcnet.HCNetModule;

import org.junit.After;
import org.junit.Test;

import java.util.Base64;
import java.util.List;

public class HCNetModuleTest extends PluginTest {
    @After
    public void cleanup() throws Exception {
        // Cleanup after a test that already cleaned up just returns false; the result is not
        // checked.
        call("hcnet NET_DVR_Cleanup");
    }

    boolean ok(String line) throws Exception {
        // The method name is the first word, e.g. "NET_DVR_SetConnectTime [2000]" reads the result
        // printed as "hcnet.NET_DVR_SetConnectTime"; a null result fails the unboxing.
        return (Boolean) result("hcnet " + line, "hcnet." + line.split(" ")[0]);
    }

    /** Init, activation and login; the user id. */
    int login() throws Exception {
        // Activation sets the password that the login right after it must match.
        call("hcnet NET_DVR_Init", "hcnet NET_DVR_ActivateDevice [\"\", 0, \"Secret123\"]",
                "hcnet NET_DVR_Login_V30 [\"camera.local\", 8000, \"admin\", \"Secret123\"]");
        return ((JSONObject) last("hcnet.NET_DVR_Login_V30")).getIntValue("ret");
    }

    @Test
    public void initCleanupAndTimeouts() throws Exception {
        // Cleaning up first makes the SDK uninitialized, so the timeout call below fails with
        // error 1.
        call("hcnet NET_DVR_Cleanup");
        assertFalse(ok("NET_DVR_SetConnectTime [2000]"));
        assertEquals(1, result("hcnet NET_DVR_GetLastError", "hcnet.NET_DVR_GetLastError"));
        assertEquals("SDK not initialized", result("hcnet NET_DVR_GetErrorMsg", "hcnet.NET_DVR_GetErrorMsg"));
        assertTrue(ok("NET_DVR_Init"));
        assertTrue(ok("NET_DVR_SetConnectTime [2000]"));
        assertTrue(ok("NET_DVR_SetReconnect [10000, true]"));
        // A receive timeout of 0 is rejected as a parameter error.
        assertFalse(ok("NET_DVR_SetRecvTimeOut [0]"));
        assertEquals("parameter error", result("hcnet NET_DVR_GetErrorMsg", "hcnet.NET_DVR_GetErrorMsg"));
        assertTrue(ok("NET_DVR_Cleanup"));
        // Cleanup works once per init; a second one fails.
        assertFalse(ok("NET_DVR_Cleanup"));
    }

    @Test
    public void activationSetsThePasswordThatLoginChecks() throws Exception {
        int user = login();
        assertTrue(user >= 0);
        JSONObject info = ((JSONObject) last("hcnet.NET_DVR_Login_V30")).getJSONObject("DeviceInfo");
        // The device reports four channels starting at 1, so channels 1 to 4 are valid and 5 is
        // not.
        assertEquals(4, info.getIntValue("byChanNum"));
        assertEquals(1, info.getIntValue("byStartChan"));
        call("hcnet NET_DVR_Login_V30 [\"camera.local\", 8000, \"admin\", \"wrong\"]");
        assertEquals(-1, ((JSONObject) last("hcnet.NET_DVR_Login_V30")).getIntValue("ret"));
        assertEquals("wrong password", result("hcnet NET_DVR_GetErrorMsg", "hcnet.NET_DVR_GetErrorMsg"));
        call("hcnet NET_DVR_Login_V30 [\"camera.local\", 8000, \"guest\", \"Secret123\"]");
        // An unknown user fails with code 3, while a wrong password gives ret -1 and its own
        // message.
        assertEquals(3, result("hcnet NET_DVR_GetLastError", "hcnet.NET_DVR_GetLastError"));
        assertTrue(ok("NET_DVR_Logout_V30 [" + user + "]"));
        // A user id can be logged out only once.
        assertFalse(ok("NET_DVR_Logout_V30 [" + user + "]"));
    }

    @Test
    public void ptzPresetsCruiseTrackAndZoomNeedALoggedInUserAndChannel() throws Exception {
        int u = login();
        assertTrue(ok("NET_DVR_PTZControl_Other [" + u + ", 1, 21, 0]"));
        assertTrue(ok("NET_DVR_PTZControlWithSpeed_Other [" + u + ", 2, 21, 1, 7]"));
        // Only the last argument changes: 7 is accepted and 8 rejected.
        assertFalse(ok("NET_DVR_PTZControlWithSpeed_Other [" + u + ", 2, 21, 1, 8]"));
        // The same preset call fails before the command on the line after it has been sent for
        // preset 3 and succeeds afterwards, so the order of these two lines matters.
        assertFalse(ok("NET_DVR_PTZPreset_Other [" + u + ", 1, 39, 3]"));
        assertTrue(ok("NET_DVR_PTZPreset_Other [" + u + ", 1, 8, 3]"));
        assertTrue(ok("NET_DVR_PTZPreset_Other [" + u + ", 1, 39, 3]"));
        assertTrue(ok("NET_DVR_PTZCruise_Other [" + u + ", 1, 37, 1, 2, 3]"));
        assertTrue(ok("NET_DVR_PTZTrack_Other [" + u + ", 1, 35]"));
        assertTrue(ok("NET_DVR_PTZSelZoomIn_EX [" + u + ", 1, {\"xTop\":1,\"yTop\":2,\"xBottom\":30,\"yBottom\":40}]"));
        // Channel 5 is outside the four channels that start at 1.
        assertFalse(ok("NET_DVR_PTZControl_Other [" + u + ", 5, 21, 0]"));
        assertEquals("no such channel", result("hcnet NET_DVR_GetErrorMsg", "hcnet.NET_DVR_GetErrorMsg"));
        // A user id that was never returned by login is refused, for PTZ and track alike.
        assertFalse(ok("NET_DVR_PTZControl_Other [" + (u + 100) + ", 1, 21, 0]"));
        assertFalse(ok("NET_DVR_PTZTrack_Other [" + (u + 100) + ", 1, 35]"));
    }

    @Test
    public void theSerialChannelEchoesWhatIsSentUpToTheClampedSize() throws Exception {
        int u = login();
        List<String> out = call("hcnet NET_DVR_SerialStart_V40 [" + u + ", {\"dwSerialType\":1}]");
        // The serial call has two callbacks, so the host numbers them: #2 hands back the serial
        // handle and #1 keeps delivering the echoed data.
        int serial = (Integer) last("hcnet.NET_DVR_SerialStart_V40 invoke#2");
        // Send [1,2,3] with size 2 echoes [1,2]; size 100 is clamped to the buffer, so [4,5,6]
        // echoes whole; [7,8] via the 232 port echoes too, while the serial-port send adds no
        // echo.
        out.addAll(call("hcnet NET_DVR_SerialSend [" + serial + ", 1, [1,2,3], 2]", "hcnet NET_DVR_SerialSend [" + serial + ", 1, [4,5,6], 100]",
                "hcnet NET_DVR_SendTo232Port [" + u + ", [7,8], 2]", "hcnet NET_DVR_SendToSerialPort [" + u + ", 2, 1, [9], 1]"));
        String data = "hcnet.NET_DVR_SerialStart_V40 invokeAndKeepAlive#1: ";
        // Each echo arrives base64-encoded in data.pDataBuffer and is decoded back to bytes here.
        byte[][] echoes = out.stream().filter(l -> l.startsWith(data))
                .map(l -> Base64.getDecoder().decode(JSONObject.parseObject(l.substring(data.length())).getJSONObject("data").getString("pDataBuffer")))
                .toArray(byte[][]::new);
        assertArrayEquals(new byte[][]{{1, 2}, {4, 5, 6}, {7, 8}}, echoes);
        // A negative size fails, and a null buffer fails with parameter error 5.
        assertFalse(ok("NET_DVR_SerialSend [" + serial + ", 1, [1,2,3], -5]"));
        assertFalse(ok("NET_DVR_SendTo232Port [" + u + ", null, 4]"));
        assertEquals(5, result("hcnet NET_DVR_GetLastError", "hcnet.NET_DVR_GetLastError"));
        assertTrue(ok("NET_DVR_SerialStop [" + serial + "]"));
        // After stop the handle is dead: sending and a second stop both fail.
        assertFalse(ok("NET_DVR_SerialSend [" + serial + ", 1, [1,2,3], 2]"));
        assertFalse(ok("NET_DVR_SerialStop [" + serial + "]"));
    }

    @Test
    public void addressLookUpsFillTheResultOfTheirNetType() throws Exception {
        call("hcnet NET_DVR_Init");
        JSONObject server = (JSONObject) result("hcnet NET_DVR_GetAddrInfoByServer [1, {\"wSvrType\":2,\"szSvrAddr\":\"dns.example\"}]",
                "hcnet.NET_DVR_GetAddrInfoByServer");
        // For net type 1 the result echoes the condition's server type and address.
        assertEquals("{\"ret\":true,\"pRet\":{\"wSvrType\":2,\"szSvrAddr\":\"dns.example\"}}", server.toJSONString());
        JSONObject ddns = (JSONObject) result("hcnet NET_DVR_GetAddrInfoByServer [3, {\"szResolveSvrAddr\":\"ddns.example\"}]",
                "hcnet.NET_DVR_GetAddrInfoByServer");
        // Type 3 answers with port 8000 and the resolve address as the device IP, type 6 with the
        // resolve port, type 9 with the country id and address.
        assertEquals("{\"wCmdPort\":8000,\"szDevIP\":\"ddns.example\"}", ddns.getString("pRet"));
        JSONObject ip = (JSONObject) result("hcnet NET_DVR_GetAddrInfoByServer [6, {\"szResolveSvrAddr\":\"ip.example\",\"wResolveSvrPort\":7071}]",
                "hcnet.NET_DVR_GetAddrInfoByServer");
        assertEquals(7071, ip.getJSONObject("pRet").getIntValue("wResolveSvrPort"));
        JSONObject country = (JSONObject) result("hcnet NET_DVR_GetAddrInfoByServer [9, {\"wCountryID\":86,\"szSvrAddr\":\"cn.example\"}]",
                "hcnet.NET_DVR_GetAddrInfoByServer");
        assertEquals("{\"szSvrAddr\":\"cn.example\",\"wCountryID\":86}", country.getString("pRet"));
        // An empty condition for type 1 gives ret false.
        assertFalse(((JSONObject) result("hcnet NET_DVR_GetAddrInfoByServer [1, {}]", "hcnet.NET_DVR_GetAddrInfoByServer")).getBooleanValue("ret"));
        JSONObject resolved = (JSONObject) result("hcnet NET_DVR_GetDVRIPByResolveSvr_EX [\"ip.example\", 7071, \"cam\", 3, \"\", 0]",
                "hcnet.NET_DVR_GetDVRIPByResolveSvr_EX");
        assertEquals("{\"ret\":true,\"lpDeviceInfo\":{\"dwPort\":8000,\"sGetIP\":\"ip.example\"}}", resolved.toJSONString());
        // Changing only the fourth argument from 3 to 0 makes the same resolve fail.
        assertFalse(((JSONObject) result("hcnet NET_DVR_GetDVRIPByResolveSvr_EX [\"ip.example\", 7071, \"cam\", 0, \"\", 0]",
                "hcnet.NET_DVR_GetDVRIPByResolveSvr_EX")).getBooleanValue("ret"));
    }

    @Test
    public void theConverterPicksTheStructuresByNetType() {
        // An address of 70 characters is cut to 64, and a short serial is copied with a zero after
        // its last byte.
        JSONObject cond = JSONObject.parseObject("{\"szResolveSvrAddr\":\"" + "x".repeat(70) + "\",\"szDevSerial\":\"SN\"}");
        // Net types 2 to 5 all map to the DDNS condition.
        for (int netType : new int[]{2, 3, 4, 5}) assertSame(NET_DVR_QUERY_DDNS_COND.class, HCNetConverter.convertToNET_DVR_ADDR_QUERY_COND(netType, cond).getClass());
        NET_DVR_QUERY_DDNS_COND ddns = (NET_DVR_QUERY_DDNS_COND) HCNetConverter.convertToNET_DVR_ADDR_QUERY_COND(2, cond);
        assertEquals("x".repeat(64), new String(ddns.szResolveSvrAddr));
        assertEquals('N', ddns.szDevSerial[1]);
        assertEquals(0, ddns.szDevSerial[2]);
        // Type 1 yields the server-type condition even from a null object; 7 yields the IP server
        // one, and 0 and -1 the country-id one.
        assertSame(NET_DVR_QUERY_SERVERTYPE_COND.class, HCNetConverter.convertToNET_DVR_ADDR_QUERY_COND(1, null).getClass());
        assertSame(NET_DVR_QUERY_IPSERVER_COND.class, HCNetConverter.convertToNET_DVR_ADDR_QUERY_COND(7, cond).getClass());
        assertSame(NET_DVR_QUERY_COUNTRYID_COND.class, HCNetConverter.convertToNET_DVR_ADDR_QUERY_COND(0, cond).getClass());
        assertSame(NET_DVR_QUERY_COUNTRYID_COND.class, HCNetConverter.convertToNET_DVR_ADDR_QUERY_COND(-1, cond).getClass());
        NET_DVR_QUERY_SERVERTYPE_COND server = (NET_DVR_QUERY_SERVERTYPE_COND) HCNetConverter.convertToNET_DVR_ADDR_QUERY_COND(1,
                JSONObject.parseObject("{\"szSvrAddr\":\"\"}"));
        // Missing or empty fields become zero.
        assertEquals(0, server.wSvrType);
        assertEquals(0, server.szSvrAddr[0]);
        // The result structures follow their own mapping: 1 server type, 3 DDNS, 4 DDNS check, 7
        // IP server, 8 country id.
        assertSame(NET_DVR_QUERY_SERVERTYPE_RET.class, HCNetConverter.convertToNET_DVR_ADDR_QUERY_RET(1).getClass());
        assertSame(NET_DVR_QUERY_DDNS_RET.class, HCNetConverter.convertToNET_DVR_ADDR_QUERY_RET(3).getClass());
        assertSame(NET_DVR_CHECK_DDNS_RET.class, HCNetConverter.convertToNET_DVR_ADDR_QUERY_RET(4).getClass());
        assertSame(NET_DVR_QUERY_IPSERVER_RET.class, HCNetConverter.convertToNET_DVR_ADDR_QUERY_RET(7).getClass());
        assertSame(NET_DVR_QUERY_COUNTRYID_RET.class, HCNetConverter.convertToNET_DVR_ADDR_QUERY_RET(8).getClass());
    }

    @Test
    public void aNullCallbackStillMakesTheCall() throws Exception {
        HCNetModule module = (HCNetModule) host.targets.get("hcnet");
        // Calling the module directly with null callbacks must not stop the call: the zero timeout
        // is still rejected and leaves error 5.
        module.NET_DVR_Init(null);
        module.NET_DVR_SetRecvTimeOut(0, null);
        assertEquals(5, result("hcnet NET_DVR_GetLastError", "hcnet.NET_DVR_GetLastError"));
    }
}
