package com.torromex.common.helpers;

import com.badlogic.gdx.math.MathUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SecureHelper {

    private SecureHelper() {
    }

    /**
     * Generates md5 hash from string
     *
     * @param text Input string.
     * @return md5 hash from {@code text}.
     * @throws NoSuchAlgorithmException if MD5 is not available.
     */
    public static String generateMD5(String text) throws NoSuchAlgorithmException {

        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(text.getBytes());
        // The digest is 16 bytes, which becomes 32 lowercase hex characters.
        byte[] digest = md.digest();
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();

        for (int i = 0; i < digest.length; i++) {
            // The & 0xff turns the signed byte into 0–255. Values below 0x10 need a leading zero
            // so each byte takes exactly two characters.
            if ((digest[i] & 0xff) < 0x10) {
                sb.append("0").append(Integer.toHexString(digest[i] & 0xff));
            } else {
                sb.append(Integer.toHexString(digest[i] & 0xff));
            }
        }

        return sb.toString();
    }

    /**
     * Any int can come back, including negative ones, so the key may start with '-'.
     */
    public static String generateRandomSimpleKey() {
        return Integer.toString(MathUtils.random.nextInt());
    }

}
