/*
 * Writes a libGDX Pixmap to a file as a JPEG through Android's Bitmap. Each pixel is repacked into
 * an int array, and the result is compressed straight into the file's output stream.
 */
package com.torromex.base.implementations;

import android.graphics.Bitmap;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.torromex.base.interfaces.IJPGWriter;

import java.io.IOException;
import java.io.OutputStream;

public class AndroidJPGWriter implements IJPGWriter {
    /**
     * Passed to Bitmap.compress, where 0 to 100 runs from smallest file to best quality.
     */
    public int quality = 95;

    @Override
    public void write(FileHandle file, Pixmap pixmap) throws IOException {
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Moves the alpha byte from lowest to highest; for example, 0x11223344 (R 11, G
                // 22, B 33, A 44) becomes 0x44112233.
                int pixel = pixmap.getPixel(x, y);
                // RGBA8888 -> ARGB8888
                pixels[x + y * width] = ((pixel & 0x000000ff) << 24) | ((pixel & 0xff000000) >>> 24 << 16) | ((pixel & 0x00ff0000) >>> 16 << 8) | ((pixel & 0x0000ff00) >>> 8);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // The false flag overwrites any existing file rather than appending. The finally block
        // closes the stream even if compression throws.
        OutputStream output = file.write(false);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        } finally {
            output.close();
        }
    }
}
