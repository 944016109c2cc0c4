/*
 * Stand-in for the app's own servers and hosts (see StubServer), for local runs and tests:
 * the "generated" files. A picture is a plain PNG of one colour taken from a hash of the
 * request; a video is a small Motion-JPEG MP4 whose frames are made the same way.
 */
package stubserver;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.SplittableRandom;

final class Media {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    static final int MAX_SIDE = 2048;

    private Media() {}

    /** SHA-256 over the parts (byte arrays as they are, anything else as its text). */
    static byte[] digest(Object... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (Object p : parts) {
                md.update(p instanceof byte[] b ? b : String.valueOf(p).getBytes(StandardCharsets.UTF_8));
                md.update((byte) 0);
            }
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static long hash(Object... parts) {
        return ByteBuffer.wrap(digest(parts)).getLong();
    }

    static String hex(Object... parts) {
        return HexFormat.of().formatHex(digest(parts));
    }

    /** A clearly visible colour (RGB) picked by the hash. */
    static int colour(long h) {
        float hue = (h & 0xFFFF) / 65536f;
        float sat = 0.45f + ((h >>> 16) & 0xFF) / 255f * 0.5f;
        float bri = 0.55f + ((h >>> 24) & 0xFF) / 255f * 0.4f;
        return Color.HSBtoRGB(hue, sat, bri) & 0xFFFFFF;
    }

    static int side(int v) {
        return Math.max(16, Math.min(MAX_SIDE, v));
    }

    static byte[] png(int w, int h, int rgb) {
        return encode(solid(w, h, rgb), "png");
    }

    static byte[] jpeg(int w, int h, int rgb) {
        return encode(solid(w, h, rgb), "jpg");
    }

    /** Width and height of an encoded picture (PNG, JPEG, GIF, BMP), or null. */
    static int[] size(byte[] img) {
        if (img == null || img.length == 0) return null;
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(img))) {
            Iterator<ImageReader> it = ImageIO.getImageReaders(in);
            if (!it.hasNext()) return null;
            ImageReader reader = it.next();
            try {
                reader.setInput(in);
                return new int[]{reader.getWidth(0), reader.getHeight(0)};
            } finally {
                reader.dispose();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Deterministic bytes, e.g. for a model weights file. */
    static byte[] noise(long seed, int n) {
        byte[] b = new byte[n];
        SplittableRandom r = new SplittableRandom(seed);
        for (int i = 0; i < n; i++) b[i] = (byte) r.nextInt(256);
        return b;
    }

    private static BufferedImage solid(int w, int h, int rgb) {
        double k = Math.min(1.0, (double) MAX_SIDE / Math.max(w, h)); // keep the aspect when too large
        BufferedImage img = new BufferedImage(side((int) (w * k)), side((int) (h * k)), BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), rgb);
        return img;
    }

    private static byte[] encode(BufferedImage img, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- a minimal ISO base media (MP4) file with one Motion-JPEG video track ----

    /** One frame per colour, fps frames a second. */
    static byte[] mp4(int w, int h, int[] colours, int fps) {
        w = side(w) & ~1;
        h = side(h) & ~1;
        byte[][] frames = new byte[colours.length][];
        for (int i = 0; i < colours.length; i++) frames[i] = jpeg(w, h, colours[i]);
        int delta = 1000 / fps, duration = delta * frames.length;
        byte[] ftyp = box("ftyp", ascii("isom"), ints(512), ascii("isomiso2mp41"));
        byte[] moov = moov(w, h, frames, delta, duration, 0);
        moov = moov(w, h, frames, delta, duration, ftyp.length + moov.length + 8); // now with the real offset
        ByteArrayOutputStream mdat = new ByteArrayOutputStream();
        for (byte[] f : frames) mdat.writeBytes(f);
        return cat(ftyp, moov, box("mdat", mdat.toByteArray()));
    }

    private static byte[] moov(int w, int h, byte[][] frames, int delta, int duration, int dataOffset) {
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        byte[] mvhd = full("mvhd", 0, ints(0, 0, 1000, duration, 0x00010000), shorts(0x0100, 0), ints(0, 0),
                ints(matrix), ints(0, 0, 0, 0, 0, 0), ints(2));
        byte[] tkhd = full("tkhd", 3, ints(0, 0, 1, 0, duration, 0, 0), shorts(0, 0, 0, 0), ints(matrix),
                ints(w << 16, h << 16));
        byte[] mdhd = full("mdhd", 0, ints(0, 0, 1000, duration), shorts(0x55C4, 0));
        byte[] hdlr = full("hdlr", 0, ints(0), ascii("vide"), ints(0, 0, 0), ascii("VideoHandler\0"));
        byte[] entry = box("jpeg", new byte[6], shorts(1, 0, 0), ints(0, 0, 0), shorts(w, h),
                ints(0x00480000, 0x00480000, 0), shorts(1), new byte[32], shorts(0x18, 0xFFFF));
        int[] sizes = new int[frames.length + 2];
        sizes[0] = 0;
        sizes[1] = frames.length;
        for (int i = 0; i < frames.length; i++) sizes[i + 2] = frames[i].length;
        byte[] stbl = box("stbl",
                full("stsd", 0, ints(1), entry),
                full("stts", 0, ints(1, frames.length, delta)),
                full("stsc", 0, ints(1, 1, frames.length, 1)),
                full("stsz", 0, ints(sizes)),
                full("stco", 0, ints(1, dataOffset)));
        byte[] minf = box("minf", full("vmhd", 1, shorts(0, 0, 0, 0)),
                box("dinf", full("dref", 0, ints(1), full("url ", 1))), stbl);
        return box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, minf)));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] content = cat(parts);
        return cat(ints(8 + content.length), ascii(type), content);
    }

    private static byte[] full(String type, int versionAndFlags, byte[]... parts) {
        return box(type, cat(ints(versionAndFlags), cat(parts)));
    }

    private static byte[] ints(int... v) {
        ByteBuffer b = ByteBuffer.allocate(4 * v.length);
        for (int x : v) b.putInt(x);
        return b.array();
    }

    private static byte[] shorts(int... v) {
        ByteBuffer b = ByteBuffer.allocate(2 * v.length);
        for (int x : v) b.putShort((short) x);
        return b.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }
}
