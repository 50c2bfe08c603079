/*
 * Computes MD5 digests of byte arrays and renders bytes as lowercase or uppercase hex, two digits
 * per byte, a missing MD5 algorithm being rethrown unchecked.
 */
package com.baidu.b.b.a;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class c {

    /**
     * Generate the MD5 Hash sum
     */
    public static String a(byte[] data, boolean uppercase) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(data);
            return a(md.digest(), "", uppercase);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static String a(byte[] data, String seperator, boolean uppercase) {
        StringBuilder sb = new StringBuilder();
        String hex = null;
        for (byte b : data) {
            hex = Integer.toHexString(b & 0xFF);
            hex = uppercase ? hex.toUpperCase() : hex;
            // Pads to two digits, so 0x0A gives 0a; b & 0xFF maps negative bytes to 0 to 255, so
            // -1 gives ff, and the separator follows every byte including the last.
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex).append(seperator);
        }
        return sb.toString();
    }

}
