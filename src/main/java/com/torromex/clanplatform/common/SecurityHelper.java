/*
 * Turns a string into the 32-character lowercase hex MD5 digest of its bytes, taken in the
 * platform default charset.
 */
package com.torromex.clanplatform.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityHelper {

    static public String generateMD5(String key) throws NoSuchAlgorithmException {
        MessageDigest mdMd5 = MessageDigest.getInstance("MD5");
        StringBuilder sbHash = new StringBuilder();

        mdMd5.update(key.getBytes());
        byte[] mdbytes = mdMd5.digest();

        for (int i = 0; i < mdbytes.length; i++) {
            // Masking reads each byte as 0 to 255, so -1 gives ff; values below 16 get a leading
            // zero, so 10 gives 0a.
            if ((0xFF & mdbytes[i]) < 0x10) {
                sbHash.append("0").append(Integer.toHexString((0xFF & mdbytes[i])));
            } else {
                sbHash.append(Integer.toHexString(0xFF & mdbytes[i]));
            }
        }

        return sbHash.toString();
    }
}
