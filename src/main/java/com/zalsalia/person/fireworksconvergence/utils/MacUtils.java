/*
 * Finds a network interface hardware address and formats it as colon-separated uppercase hex.
 * getMacAddr walks every interface once, preferring wlan0 and otherwise keeping the first
 * interface that has an address, and returns "" whenever none is found or the interface list
 * cannot be read.
 */
package com.zalsalia.person.fireworksconvergence.utils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * 获取本机MAC地址
 */
public class MacUtils {

    /**
     * 优先取wlan0的硬件地址，没有时取第一个有硬件地址的网卡，格式为"AA:BB:CC:DD:EE:FF"；都读不到时返回""
     */
    public static String getMacAddr() {
        try {
            byte[] found = null;
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // 没有任何网卡时返回null
            if (interfaces == null) {
                return "";
            }
            // Interfaces that report no hardware address are skipped and never become the
            // fallback.
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) {
                    continue;
                }
                // A wlan0 match ends the loop at once and wins even if another interface was found
                // earlier.
                if ("wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    found = address;
                    break;
                }
                // Only the first usable interface is kept as fallback; later ones never replace
                // it.
                if (found == null) {
                    found = address;
                }
            }
            if (found == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : found) {
                if (sb.length() > 0) {
                    sb.append(":");
                }
                // Each byte becomes two uppercase digits, e.g. byte -86 masks to 170 and prints as
                // "AA".
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (SocketException e) {
            // A SocketException falls through to the same empty result as finding no address.
            e.printStackTrace();
        }
        return "";
    }
}
