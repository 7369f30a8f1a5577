/*
 * Turns a string into its MD5 digest written as lowercase hex, used to derive a stable local file
 * name from a download address.
 */
package com.zalsalia.person.fireworksconvergence.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，用于由下载地址生成本地文件名
 */
public class MD5Util {

    /**
     * 返回32位小写十六进制MD5
     */
    public static String getMD5(String str) {
        try {
            // Encoding as UTF-8 fixes the input bytes for non-ASCII text, so the same address
            // yields the same name on every device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so byte -1 prints as "ff" and 0x05
                // as "05", keeping every 16-byte digest at 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // 每个Java平台都必须提供MD5
            throw new IllegalStateException(e);
        }
    }
}
