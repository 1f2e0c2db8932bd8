/*
 * Extracts a zip archive entry by entry into a target directory, streaming every file through one
 * shared buffer. Nothing is thrown to the caller: an IOException is printed and the partly filled
 * directory is deleted through FileHelper.delete. A caller therefore learns of a failure only by
 * checking the directory afterwards.
 */
package com.torromex.sqba.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHelper {

    private ZipHelper() {
    }

    /**
     * Unpacks the zip file into dir. The dir is made on the first entry, so a file that is no zip
     * leaves no dir; on a read error the dir is removed again.
     */
    public static void unzip(String zipFile, String dir) {
        File target = new File(dir);
        try {
            ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
            try {
                byte[] buffer = new byte[8192];
                // Every extracted path must start with this prefix. The added separator stops a
                // sibling such as dir2 from matching dir. An entry that resolves outside the
                // target, e.g. "../x", is skipped by the check below.
                String base = target.getCanonicalPath() + File.separator;
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    File out = new File(target, entry.getName());
                    if (!out.getCanonicalPath().startsWith(base))
                        continue;
                    if (entry.isDirectory()) {
                        out.mkdirs();
                    } else {
                        // An archive may hold file entries without their directory entries, so
                        // each file's parent is created before it is written.
                        out.getParentFile().mkdirs();
                        OutputStream os = new FileOutputStream(out);
                        try {
                            int read;
                            while ((read = zis.read(buffer)) != -1)
                                os.write(buffer, 0, read);
                        } finally {
                            os.close();
                        }
                    }
                    zis.closeEntry();
                }
            } finally {
                zis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            FileHelper.delete(target);
        }
    }
}
