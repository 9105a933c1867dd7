/*
 * Decodes a hex string into characters, two digits per character.
 */
package com.example.smartlink_android.helper;

public class NetworkUtils {

    /**
     * 十六进制字符串转为其编码的字符，如 "4142" -> "AB"
     */
    public static String convertHexToString(String hex) {
        StringBuilder builder = new StringBuilder();
        // An odd trailing digit is dropped, so "414" gives "A". A non-hex pair throws
        // NumberFormatException.
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            builder.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return builder.toString();
    }
}
