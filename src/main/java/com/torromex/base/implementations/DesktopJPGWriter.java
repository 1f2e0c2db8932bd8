/*
 * Writes a libGDX Pixmap to a file as JPEG through the desktop ImageIO API. write copies each
 * pixel into an RGB BufferedImage, takes the first JPEG writer ImageIO offers, sets explicit
 * compression from the quality field and streams the image into the file handle.
 */
package com.torromex.base.implementations;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.torromex.base.interfaces.IJPGWriter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class DesktopJPGWriter implements IJPGWriter {
    /**
     * This is the JPEG quality, 0 to 100, passed to the ImageIO writer.
     */
    public int quality = 95;

    @Override
    public void write(FileHandle file, Pixmap pixmap) throws IOException {
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();
        // JPEG has no alpha channel, so the image is plain RGB.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Each RGBA8888 value 0xRRGGBBAA shifted right by 8 becomes 0x00RRGGBB, so 0x11223344
        // gives 0x00112233; the unsigned shift keeps the top byte zero even when red is above
        // 0x7F.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // RGBA8888 -> RGB888, alpha dropped
                image.setRGB(x, y, pixmap.getPixel(x, y) >>> 8);
            }
        }
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpg");
        // This check comes before the file is opened, so no empty file is created when ImageIO has
        // no JPEG writer.
        if (!writers.hasNext())
            throw new IOException("No JPEG writer available");
        ImageWriter writer = writers.next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // The default of 95 becomes 0.95f; dividing by 100f keeps the fraction that integer
        // division would drop.
        param.setCompressionQuality(quality / 100f);
        // The false flag overwrites any existing file.
        try (OutputStream output = file.write(false);
             ImageOutputStream imageOutput = ImageIO.createImageOutputStream(output)) {
            writer.setOutput(imageOutput);
            writer.write(null, new IIOImage(image, null, null), param);
        } finally {
            // The writer is disposed even when writing throws, after both streams have been
            // closed.
            writer.dispose();
        }
    }
}
