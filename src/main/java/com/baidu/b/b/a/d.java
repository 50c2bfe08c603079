/*
 * Returns the 20-byte SHA-1 digest of the given bytes, rethrowing a missing algorithm as an
 * unchecked RuntimeException.
 */
package com.baidu.b.b.a;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class d {

    public static byte[] a(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

}
