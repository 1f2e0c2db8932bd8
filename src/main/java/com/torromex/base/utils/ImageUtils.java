/*
 * Encodes pixmaps as JPEG through a platform-specific writer, either into a given file or into a
 * byte array by way of a temporary file.
 */
package com.torromex.base.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.torromex.base.implementations.AndroidJPGWriter;
import com.torromex.base.implementations.DesktopJPGWriter;
import com.torromex.base.interfaces.IJPGWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class ImageUtils {
    private static final String LOG_TAG = ImageUtils.class.getSimpleName();

    public static byte[] getAsJPGBytes(Pixmap pixmap) throws IOException {
        // The writers only write to files, so the bytes pass through a temp file that finally
        // deletes, or marks for deletion at exit.
        File tmpFile = File.createTempFile("tmp_img", ".jpg");
        try {
            ImageUtils.writeJPG(tmpFile, pixmap);

            FileInputStream fis = new FileInputStream(tmpFile);
            FileChannel fileChannel = fis.getChannel();
            // The file is memory-mapped and copied into an array; when writeJPG skipped an
            // unsupported platform the file is still empty, giving an empty array.
            int size = (int) fileChannel.size();
            MappedByteBuffer buffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            byte[] result = new byte[size];
            buffer.get(result);
            fis.close();
            fileChannel.close();
            return result;
        } finally {
            if (!tmpFile.delete()) {
                tmpFile.deleteOnExit();
            }
        }
    }

    public static void writeJPG(File file, Pixmap pixmap) throws IOException {
        IJPGWriter writer = null;
        // Only Android and desktop get a writer; any other platform logs an error and returns
        // without writing or throwing.
        switch (Gdx.app.getType()) {
            case Android:
                writer = new AndroidJPGWriter();
                break;
            case Desktop:
                writer = new DesktopJPGWriter();
                break;
            default:
                Gdx.app.error(LOG_TAG, "JPG writer is not supporting current platform yet");
                return;
        }
        writer.write(new FileHandle(file), pixmap);
    }
}
