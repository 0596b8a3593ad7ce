package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * The stand-in backend's file host (part of the stand-in server, see StubServer): uploads PUT into
 * slots from /api/base/uploadUrl, files read back under /files/, the word list the app filters
 * with, plain pages and one-colour images for the links and icons the configs name, and captcha
 * images.
 */
final class Files {
    static final String SENSITIVE_WORDS = "static/sensitive_words.json";
    /** Segments a..g of a seven-segment digit, as x, y, width, height in a 10 x 18 cell. */
    private static final int[][] SEGMENTS = {
            {1, 0, 8, 2}, {8, 1, 2, 8}, {8, 9, 2, 8}, {1, 16, 8, 2}, {0, 9, 2, 8}, {0, 1, 2, 8}, {1, 8, 8, 2}};
    private static final String[] DIGITS = {
            "abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};

    private Files() {}

    static void get(StubServer s, HttpExchange ex, String path) throws IOException {
        Object[] f;
        synchronized (s.lock) {
            f = s.store().files.get(path);
        }
        if (f != null)
            StubServer.send(ex, 200, (String) f[0], (byte[]) f[1]);
        else if (path.equals(SENSITIVE_WORDS))
            StubServer.send(ex, 200, "application/json;charset=UTF-8",
                    "[\"赌博\",\"诈骗\",\"代开发票\"]".getBytes(StandardCharsets.UTF_8));
        else if (path.startsWith("static/") && path.endsWith(".html"))
            StubServer.send(ex, 200, "text/html;charset=UTF-8", ("<html><body><h1>"
                    + path.substring(7, path.length() - 5) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        else if (path.startsWith("static/") && path.endsWith(".png"))
            StubServer.send(ex, 200, "image/png", png(solid(new Color(color(path)))));
        else
            StubServer.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
    }

    static void put(StubServer s, HttpExchange ex, String path, byte[] body) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        boolean ok;
        synchronized (s.lock) {
            ok = s.store().uploadSlots.remove(path) != null;
            if (ok)
                s.store().files.put(path, new Object[]{type, body});
        }
        StubServer.send(ex, ok ? 200 : 403, "text/plain", new byte[0]);
    }

    /** The captcha's code drawn as seven-segment digits, dark on light. */
    static void captcha(StubServer s, HttpExchange ex, String id) throws IOException {
        String code;
        synchronized (s.lock) {
            code = s.store().captchas.get(id);
        }
        if (code == null) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage img = solid(new Color(0xEEEEEE));
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x222222));
        for (int i = 0; i < code.length(); i++)
            for (char seg : DIGITS[code.charAt(i) - '0'].toCharArray()) {
                int[] r = SEGMENTS[seg - 'a'];
                g.fillRect(8 + i * 30 + r[0] * 2, 12 + r[1] * 2, r[2] * 2, r[3] * 2);
            }
        g.dispose();
        StubServer.send(ex, 200, "image/png", png(img));
    }

    /** A VIP goods' card has its own colour (WalletApi.VIP); any other image one from its name. */
    private static int color(String path) {
        for (Object[] g : WalletApi.VIP)
            if (path.equals("static/vip_" + g[0] + ".png"))
                return (Integer) g[3];
        return path.hashCode() & 0xffffff;
    }

    private static BufferedImage solid(Color color) {
        BufferedImage img = new BufferedImage(128, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 128, 60);
        g.dispose();
        return img;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
