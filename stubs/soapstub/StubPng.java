// Part of the stand-in for the app's SOAP service (see SoapStub): PNG images written by hand (java.util.zip), the
// captcha digits drawn from a 3x5 block font, and plain solid squares for the image URLs of its data.
package soapstub;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class StubPng {
    private static final String[] FONT = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    static byte[] digits(String code) {
        int s = 6, w = 2 * s + (4 * code.length() - 1) * s, h = 7 * s;
        int[] px = new int[w * h];
        Arrays.fill(px, 0xeeeeee);
        for (int i = 0; i < code.length(); i++)
            for (int c = 0; c < 15; c++)
                if (FONT[code.charAt(i) - '0'].charAt(c) == '1')
                    for (int y = 0; y < s; y++)
                        Arrays.fill(px, (s + c / 3 * s + y) * w + s + (4 * i + c % 3) * s, (s + c / 3 * s + y) * w + s + (4 * i + c % 3 + 1) * s, 0x224488);
        return encode(w, h, px);
    }

    static byte[] solid(int w, int h, int rgb) {
        int[] px = new int[w * h];
        Arrays.fill(px, rgb);
        return encode(w, h, px);
    }

    private static byte[] encode(int w, int h, int[] px) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) z.write(new byte[] {(byte) (px[y * w + x] >> 16), (byte) (px[y * w + x] >> 8), (byte) px[y * w + x]});
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).array());
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
