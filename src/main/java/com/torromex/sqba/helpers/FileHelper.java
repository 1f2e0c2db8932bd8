package com.torromex.sqba.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHelper {

    private FileHelper() {
    }

    /**
     * True when hash is md5(file bytes followed by the bytes of secret) in lowercase hex.
     * A missing file matches no hash.
     */
    public static boolean compareHashSQBA(String hash, File file, String secret) throws NoSuchAlgorithmException, IOException {
        if (hash == null || file == null || !file.isFile())
            return false;
        MessageDigest md = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                md.update(buffer, 0, read);
        } finally {
            in.close();
        }
        md.update(secret.getBytes(StandardCharsets.UTF_8));
        StringBuilder digestString = new StringBuilder();
        for (byte e : md.digest()) {
            digestString.append(String.format("%02x", e & 0xff));
        }
        return hash.equals(digestString.toString());
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void delete(File file) {
        if (file == null || !file.exists())
            return;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                delete(child);
        }
        file.delete();
    }

    /**
     * Finds a file by name in dir or below it; null when there is none.
     */
    public static File searchFileInDir(File dir, String fileName) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null)
            return null;
        for (File child : children) {
            if (child.isFile() && child.getName().equals(fileName))
                return child;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                File found = searchFileInDir(child, fileName);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
