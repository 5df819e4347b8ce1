/*
 * Builds the SDK's address-query structs from a network type code and a JSON condition object, for
 * NET_DVR_GetAddrInfoByServer in HCNetModule. One method picks and fills the condition struct, and
 * the other creates the empty result struct that the SDK writes into. Both branch on the same
 * netType, so the pair only matches when both get the same value. Strings are copied into the
 * structs' fixed byte arrays through copyBytes, and int fields are set only when their key is
 * present.
 */
package com.velrotor.hcnet;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.netsdk.NET_DVR_ADDR_QUERY_COND;
import com.hikvision.netsdk.NET_DVR_ADDR_QUERY_RET;
import com.hikvision.netsdk.NET_DVR_CHECK_DDNS_RET;
import com.hikvision.netsdk.NET_DVR_QUERY_COUNTRYID_COND;
import com.hikvision.netsdk.NET_DVR_QUERY_COUNTRYID_RET;
import com.hikvision.netsdk.NET_DVR_QUERY_DDNS_COND;
import com.hikvision.netsdk.NET_DVR_QUERY_DDNS_RET;
import com.hikvision.netsdk.NET_DVR_QUERY_IPSERVER_COND;
import com.hikvision.netsdk.NET_DVR_QUERY_IPSERVER_RET;
import com.hikvision.netsdk.NET_DVR_QUERY_SERVERTYPE_COND;
import com.hikvision.netsdk.NET_DVR_QUERY_SERVERTYPE_RET;

public class HCNetConverter {

    /**
     * A null netCond yields a struct with only its constructor defaults. Null or empty strings are
     * skipped, so those keys leave their arrays as constructed.
     */
    public static NET_DVR_ADDR_QUERY_COND convertToNET_DVR_ADDR_QUERY_COND(int netType, JSONObject netCond) {
        // Type 1 is the only value that builds a server-type condition. Types 2 to 5 share the
        // DDNS condition, 6 and 7 share the IP-server one, and every other value, including 0 and
        // negatives, falls to the country-ID one.
        if (netType == 1) {
            NET_DVR_QUERY_SERVERTYPE_COND cond = new NET_DVR_QUERY_SERVERTYPE_COND();

            if (netCond != null) {
                // containsKey guards each int field, so an absent key keeps the constructor
                // default instead of the 0 that fastjson's getIntValue gives for a missing key.
                if (netCond.containsKey("wSvrType")) {
                    cond.wSvrType = netCond.getIntValue("wSvrType");
                }

                String szSvrAddr = netCond.getString("szSvrAddr");
                if (!TextUtils.isEmpty(szSvrAddr)) {
                    copyBytes(szSvrAddr, cond.szSvrAddr);
                }

                String szClientVersion = netCond.getString("szClientVersion");
                if (!TextUtils.isEmpty(szClientVersion)) {
                    copyBytes(szClientVersion, cond.szClientVersion);
                }
            }

            return cond;
        } else if (netType == 2 || netType == 3 || netType == 4 || netType == 5) {
            NET_DVR_QUERY_DDNS_COND cond = new NET_DVR_QUERY_DDNS_COND();

            if (netCond != null) {
                String szResolveSvrAddr = netCond.getString("szResolveSvrAddr");
                if (!TextUtils.isEmpty(szResolveSvrAddr)) {
                    copyBytes(szResolveSvrAddr, cond.szResolveSvrAddr);
                }

                String szDevNickName = netCond.getString("szDevNickName");
                if (!TextUtils.isEmpty(szDevNickName)) {
                    copyBytes(szDevNickName, cond.szDevNickName);
                }

                String szDevSerial = netCond.getString("szDevSerial");
                if (!TextUtils.isEmpty(szDevSerial)) {
                    copyBytes(szDevSerial, cond.szDevSerial);
                }

                String szClientVersion = netCond.getString("szClientVersion");
                if (!TextUtils.isEmpty(szClientVersion)) {
                    copyBytes(szClientVersion, cond.szClientVersion);
                }
            }

            return cond;
        } else if (netType == 6 || netType == 7) {
            NET_DVR_QUERY_IPSERVER_COND cond = new NET_DVR_QUERY_IPSERVER_COND();

            if (netCond != null) {
                String szResolveSvrAddr = netCond.getString("szResolveSvrAddr");
                if (!TextUtils.isEmpty(szResolveSvrAddr)) {
                    copyBytes(szResolveSvrAddr, cond.szResolveSvrAddr);
                }

                if (netCond.containsKey("wResolveSvrPort")) {
                    cond.wResolveSvrPort = netCond.getIntValue("wResolveSvrPort");
                }

                String szDevNickName = netCond.getString("szDevNickName");
                if (!TextUtils.isEmpty(szDevNickName)) {
                    copyBytes(szDevNickName, cond.szDevNickName);
                }

                String szDevSerial = netCond.getString("szDevSerial");
                if (!TextUtils.isEmpty(szDevSerial)) {
                    copyBytes(szDevSerial, cond.szDevSerial);
                }
            }

            return cond;
        } else {
            NET_DVR_QUERY_COUNTRYID_COND cond = new NET_DVR_QUERY_COUNTRYID_COND();

            if (netCond != null) {
                if (netCond.containsKey("wCountryID")) {
                    cond.wCountryID = netCond.getIntValue("wCountryID");
                }

                String szSvrAddr = netCond.getString("szSvrAddr");
                if (!TextUtils.isEmpty(szSvrAddr)) {
                    copyBytes(szSvrAddr, cond.szSvrAddr);
                }

                String szClientVersion = netCond.getString("szClientVersion");
                if (!TextUtils.isEmpty(szClientVersion)) {
                    copyBytes(szClientVersion, cond.szClientVersion);
                }
            }

            return cond;
        }
    }

    /**
     * Result structs follow the same netType grouping, except that 4 and 5 get
     * NET_DVR_CHECK_DDNS_RET while 2 and 3 get NET_DVR_QUERY_DDNS_RET, even though all four share
     * the DDNS condition above.
     */
    public static NET_DVR_ADDR_QUERY_RET convertToNET_DVR_ADDR_QUERY_RET(int netType) {
        if (netType == 1) {
            return new NET_DVR_QUERY_SERVERTYPE_RET();
        } else if (netType == 2) {
            return new NET_DVR_QUERY_DDNS_RET();
        } else if (netType == 3) {
            return new NET_DVR_QUERY_DDNS_RET();
        } else if (netType == 4) {
            return new NET_DVR_CHECK_DDNS_RET();
        } else if (netType == 5) {
            return new NET_DVR_CHECK_DDNS_RET();
        } else if (netType == 6) {
            return new NET_DVR_QUERY_IPSERVER_RET();
        } else if (netType == 7) {
            return new NET_DVR_QUERY_IPSERVER_RET();
        } else {
            return new NET_DVR_QUERY_COUNTRYID_RET();
        }
    }

    /**
     * Copies at most dest.length bytes of the string's default-charset encoding, starting at index
     * 0. For example, a 40-byte string into a 32-byte array keeps its first 32 bytes, while a
     * 10-byte string overwrites only the first 10 and leaves the rest of dest as it was.
     */
    private static void copyBytes(String value, byte[] dest) {
        byte[] bytes = value.getBytes();
        System.arraycopy(bytes, 0, dest, 0, Math.min(bytes.length, dest.length));
    }
}
