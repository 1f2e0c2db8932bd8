/*
 * Part of the HTTP stand-in server (see StandInServer): the PNG images the stand-ins hand out
 * (promo icons, VK avatars). Each is drawn here from its name, or read from the game's own
 * sqba_icon.png asset where that file is found.
 */
package standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

final class Images {
    /** Where the game's assets are, relative to the working directory unless absolute. */
    static final String ASSETS_DIR = System.getProperty("standin.assets", "src/main/assets");

    private Images() {
    }

    /**
     * A square PNG of the given size: a colour taken from the name, with a lighter frame.
     */
    static byte[] drawn(String name, int size) {
        int hash = name.hashCode();
        int red = 64 + (hash & 0x7f);
        int green = 64 + ((hash >> 8) & 0x7f);
        int blue = 64 + ((hash >> 16) & 0x7f);
        int fill = (red << 16) | (green << 8) | blue;
        int frame = ((red + 255) / 2 << 16) | ((green + 255) / 2 << 8) | (blue + 255) / 2;
        int border = Math.max(1, size / 12);

        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean edge = x < border || y < border || x >= size - border || y >= size - border;
                image.setRGB(x, y, edge ? frame : fill);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The bytes of an asset file (from the assets folder, else from the class path), or null when
     * it is not there.
     */
    static byte[] asset(String relativePath) {
        Path path = Paths.get(ASSETS_DIR, relativePath);
        try {
            if (Files.isRegularFile(path))
                return Files.readAllBytes(path);
            try (InputStream in = Images.class.getClassLoader().getResourceAsStream(relativePath)) {
                return in == null ? null : in.readAllBytes();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
