// Part of the meeting server stand-in: draws the PNGs it serves (captcha codes, labels, printed document pages).
package cn.symevia.stub.server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.imageio.ImageIO;

final class Images {
    private static final Color[] COLORS = {new Color(0x1E88E5), new Color(0x43A047), new Color(0xF4511E), new Color(0x8E24AA), new Color(0x00897B)};

    static { System.setProperty("java.awt.headless", "true"); }

    private Images() {}

    /** The captcha: the code in dark letters on a light ground, crossed by a few lines. */
    static byte[] captcha(String code) {
        BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(img, new Color(0xF2F4F7));
        Random r = new Random(code.hashCode());
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(r.nextInt(0xAAAAAA)));
            g.drawLine(r.nextInt(120), r.nextInt(40), r.nextInt(120), r.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(COLORS[i % COLORS.length].darker());
            g.drawString(code.substring(i, i + 1), 10 + i * 27, 30 + r.nextInt(5));
        }
        return png(img);
    }

    /** A square with the first letter of text, for avatars and company logos. */
    static byte[] label(String text, int seed) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(img, COLORS[Math.floorMod(seed, COLORS.length)]);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
        String s = text == null || text.isEmpty() ? "?" : text.substring(0, text.offsetByCodePoints(0, 1));
        g.drawString(s, (96 - g.getFontMetrics().stringWidth(s)) / 2, 64);
        return png(img);
    }

    /** One printed page: the document title, the page's text lines and "page/total". */
    static byte[] page(String title, List<String> lines, int page, int total, boolean small) {
        int w = small ? 320 : 1280, h = small ? 180 : 720;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(img, Color.WHITE);
        float k = w / 1280f;
        g.setColor(COLORS[0]);
        g.fillRect(0, 0, w, Math.round(90 * k));
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.round(40 * k)));
        g.drawString(title, Math.round(40 * k), Math.round(60 * k));
        g.setColor(new Color(0x263238));
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.round(32 * k)));
        for (int i = 0; i < Math.min(lines.size(), 12); i++) g.drawString(lines.get(i), Math.round(60 * k), Math.round((160 + i * 46) * k));
        g.setColor(Color.GRAY);
        g.drawString(page + "/" + total, w - Math.round(140 * k), h - Math.round(30 * k));
        return png(img);
    }

    /** The text of each page of a document: slides of a pptx, pages of a pdf (no text), or a single page. */
    static List<List<String>> pages(String extension, byte[] data) {
        List<List<String>> pages = new ArrayList<>();
        if (extension.equals("pptx")) {
            TreeMap<Integer, List<String>> slides = new TreeMap<>();
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                Pattern name = Pattern.compile("ppt/slides/slide(\\d+)\\.xml"), text = Pattern.compile("<a:t>([^<]*)</a:t>");
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    Matcher m = name.matcher(e.getName());
                    if (!m.matches()) continue;
                    List<String> lines = new ArrayList<>();
                    Matcher t = text.matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                    while (t.find()) lines.add(t.group(1).replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">"));
                    slides.put(Integer.parseInt(m.group(1)), lines);
                }
            } catch (IOException e) {
                return pages;
            }
            pages.addAll(slides.values());
        } else if (extension.equals("pdf")) {
            Matcher m = Pattern.compile("/Type\\s*/Page(?![s\\w])").matcher(new String(data, StandardCharsets.ISO_8859_1));
            while (m.find()) pages.add(List.of());
        } else if (data.length > 0) {
            pages.add(List.of());
        }
        return pages;
    }

    private static Graphics2D start(BufferedImage img, Color ground) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(ground);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        return g;
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
