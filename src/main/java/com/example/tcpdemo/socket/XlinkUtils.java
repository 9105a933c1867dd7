/*
 * Converts between hex strings and byte arrays.
 */
package com.example.tcpdemo.socket;

public class XlinkUtils {

    /**
     * 十六进制字符串转字节数组，如 "aa01" -> {0xaa, 0x01}
     */
    public static byte[] hexStringToBytes(String hexString) {
        // An odd trailing digit is ignored, so "abc" gives the single byte 0xab. Non-hex pairs
        // throw NumberFormatException.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * 字节数组转十六进制字符串（小写，无分隔）
     */
    public static String bytesToHexString(byte[] bytes, int length) {
        StringBuilder builder = new StringBuilder();
        // Only the first length bytes are formatted, so a partly filled buffer can be passed with
        // its count. A length beyond the array throws.
        for (int i = 0; i < length; i++) {
            builder.append(String.format("%02x", bytes[i] & 0xFF));
        }
        return builder.toString();
    }
}
