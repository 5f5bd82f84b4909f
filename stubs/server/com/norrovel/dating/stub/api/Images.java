/*
 * Stand-in for the app's HTTP backend, which can't be had here: makes the placeholder images it
 * serves (seed members' portraits, captcha pictures) and reads the size of uploaded ones.
 */
package com.norrovel.dating.stub.api;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Images {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private Images() {
    }

    /** Width and height of an encoded image, or {0, 0} when it can't be read. */
    static int[] size(byte[] data) {
        if (data == null || data.length == 0) {
            return new int[]{0, 0};
        }
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            return img == null ? new int[]{0, 0} : new int[]{img.getWidth(), img.getHeight()};
        } catch (IOException | RuntimeException e) {
            return new int[]{0, 0};
        }
    }

    /** A plain head-and-shoulders silhouette on a colour picked from the seed. */
    static byte[] portrait(int seed, boolean female) {
        BufferedImage img = new BufferedImage(480, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        float hue = (seed * 0.137f) % 1f;
        g.setColor(Color.getHSBColor(hue, 0.35f, 0.9f));
        g.fillRect(0, 0, 480, 600);
        g.setColor(Color.getHSBColor(hue, 0.5f, 0.45f));
        if (female) {
            g.fillOval(130, 110, 220, 300);
        }
        g.setColor(new Color(235, 200, 170));
        g.fillOval(165, 140, 150, 180);
        g.setColor(Color.getHSBColor((hue + 0.5f) % 1f, 0.6f, 0.6f));
        g.fillRoundRect(90, 360, 300, 300, 160, 160);
        g.dispose();
        return jpeg(img);
    }

    /** The code drawn as seven-segment digits, so no font is needed. */
    static byte[] captcha(String code) {
        BufferedImage img = new BufferedImage(40 * code.length() + 20, 70, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(30, 30, 90));
        // segments a..g as bits of each digit
        int[] masks = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        for (int i = 0; i < code.length(); i++) {
            int d = code.charAt(i) - '0';
            if (d < 0 || d > 9) {
                continue;
            }
            int x = 12 + i * 40, y = 10, w = 24, h = 24, t = 5;
            int m = masks[d];
            if ((m & 1) != 0) g.fillRect(x, y, w, t);
            if ((m & 2) != 0) g.fillRect(x + w - t, y, t, h);
            if ((m & 4) != 0) g.fillRect(x + w - t, y + h, t, h);
            if ((m & 8) != 0) g.fillRect(x, y + 2 * h - t, w, t);
            if ((m & 16) != 0) g.fillRect(x, y + h, t, h);
            if ((m & 32) != 0) g.fillRect(x, y, t, h);
            if ((m & 64) != 0) g.fillRect(x, y + h - t / 2, w, t);
        }
        g.dispose();
        return jpeg(img);
    }

    private static byte[] jpeg(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
