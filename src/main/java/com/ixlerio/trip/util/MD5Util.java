/*
 * Returns the MD5 digest of the text, encoded with the given charset, as 32 lowercase hex
 * characters, two per byte. An unknown charset or any other failure is rethrown as an unchecked
 * exception.
 */
package com.ixlerio.trip.util;

import java.security.MessageDigest;

// MD5加密，结果为小写十六进制

public class MD5Util {

    public static String MD5Encode(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes negative bytes format as 00 to ff instead of as a
                // sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
