/*
 * Holds a static MD5 helper that returns the hash as 32 lower-case hex digits.
 */
package com.ixvevo.utils;

import java.security.MessageDigest;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, or an empty string when MD5 is unavailable.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(s.getBytes("UTF-8"))) {
                // Masking turns the signed byte into 0 to 255, so byte -1 prints as ff and each
                // byte gives exactly two digits.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
