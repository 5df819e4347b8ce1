/*
 * Produces a random 32-digit lowercase hex id by taking the MD5 of a random UUID's text.
 */
package com.velrotor.mapbox.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class MD5Util {

    /**
     * A random id: the 32 hex digits of the MD5 of a random UUID.
     */
    public static String random() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // %02x formats a signed byte by its unsigned value, e.g. -1 gives ff, so each of the
            // 16 bytes gives exactly two digits.
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
