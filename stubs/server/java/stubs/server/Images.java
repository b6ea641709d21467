package stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Stand-in server (stubs/server): placeholder images for the /img/ paths in the data: one solid colour each, picked from the name. */
final class Images {
    private Images() {
    }

    static byte[] png(String path) {
        int hash = path.hashCode();
        Color color = Color.getHSBColor((hash & 0xff) / 255f, 0.45f, 0.85f);
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
