// QR code encoder of the stand-in server (byte mode, error correction level L, versions 1 to 5, mask 0) that draws the code as SVG text.
package stubserver;

import java.nio.charset.StandardCharsets;

final class QrCode {

    private static final int[] DATA_CODEWORDS = {0, 19, 34, 55, 80, 108};
    private static final int[] EC_CODEWORDS = {0, 7, 10, 15, 20, 26};

    private final int size;
    private final boolean[][] dark, fixed;

    private QrCode(int version) {
        size = 17 + 4 * version;
        dark = new boolean[size][size];
        fixed = new boolean[size][size];
    }

    static String svg(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        int version = 1;
        // 4 bits of mode and 8 of length before the data
        while (version <= 5 && DATA_CODEWORDS[version] * 8 < 12 + 8 * data.length) version++;
        if (version > 5) throw new IllegalArgumentException("too long for a QR code: " + text);
        QrCode qr = new QrCode(version);
        qr.drawFunctionPatterns(version);
        qr.drawData(codewords(data, version));
        return qr.toSvg();
    }

    private static byte[] codewords(byte[] data, int version) {
        int capacity = DATA_CODEWORDS[version];
        byte[] all = new byte[capacity + EC_CODEWORDS[version]];
        int bit = put(all, 0, 0b0100, 4);
        bit = put(all, bit, data.length, 8);
        for (byte b : data) bit = put(all, bit, b & 0xFF, 8);
        // terminator, then whole bytes, then the pad bytes 0xEC 0x11 ...
        bit = Math.min(bit + 4, capacity * 8);
        int pad = 0xEC;
        for (int i = (bit + 7) / 8; i < capacity; i++, pad ^= 0xEC ^ 0x11) all[i] = (byte) pad;
        byte[] ec = reedSolomon(all, capacity, EC_CODEWORDS[version]);
        System.arraycopy(ec, 0, all, capacity, ec.length);
        return all;
    }

    private static int put(byte[] buffer, int bit, int value, int length) {
        for (int i = length - 1; i >= 0; i--, bit++) {
            if (((value >>> i) & 1) != 0) buffer[bit >>> 3] |= (byte) (0x80 >>> (bit & 7));
        }
        return bit;
    }

    /** The error correction codewords over GF(256) with the polynomial 0x11D. */
    private static byte[] reedSolomon(byte[] data, int length, int degree) {
        int[] generator = new int[degree];
        generator[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                generator[j] = multiply(generator[j], root);
                if (j + 1 < degree) generator[j] ^= generator[j + 1];
            }
            root = multiply(root, 2);
        }
        int[] remainder = new int[degree];
        for (int n = 0; n < length; n++) {
            int factor = (data[n] & 0xFF) ^ remainder[0];
            System.arraycopy(remainder, 1, remainder, 0, degree - 1);
            remainder[degree - 1] = 0;
            for (int j = 0; j < degree; j++) remainder[j] ^= multiply(generator[j], factor);
        }
        byte[] out = new byte[degree];
        for (int i = 0; i < degree; i++) out[i] = (byte) remainder[i];
        return out;
    }

    private static int multiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    private void set(int x, int y, boolean on) {
        dark[y][x] = on;
        fixed[y][x] = true;
    }

    private void drawFunctionPatterns(int version) {
        for (int i = 0; i < size; i++) {
            set(6, i, i % 2 == 0);
            set(i, 6, i % 2 == 0);
        }
        finder(3, 3);
        finder(size - 4, 3);
        finder(3, size - 4);
        if (version > 1) {
            int p = size - 7;
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -2; dx <= 2; dx++) set(p + dx, p + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
            }
        }
        // format information: level L (01) and mask 0, with its BCH code
        int format = 1 << 3;
        int remainder = format;
        for (int i = 0; i < 10; i++) remainder = (remainder << 1) ^ ((remainder >>> 9) * 0x537);
        int bits = (format << 10 | remainder) ^ 0x5412;
        for (int i = 0; i <= 5; i++) set(8, i, bit(bits, i));
        set(8, 7, bit(bits, 6));
        set(8, 8, bit(bits, 7));
        set(7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) set(14 - i, 8, bit(bits, i));
        for (int i = 0; i < 8; i++) set(size - 1 - i, 8, bit(bits, i));
        for (int i = 8; i < 15; i++) set(8, size - 15 + i, bit(bits, i));
        set(8, size - 8, true);
    }

    private static boolean bit(int value, int i) {
        return ((value >>> i) & 1) != 0;
    }

    private void finder(int cx, int cy) {
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int x = cx + dx, y = cy + dy, distance = Math.max(Math.abs(dx), Math.abs(dy));
                if (x >= 0 && x < size && y >= 0 && y < size) set(x, y, distance != 2 && distance != 4);
            }
        }
    }

    /** Places the codewords in the zigzag of two-module columns from the bottom right, masked by (x + y) % 2 == 0. */
    private void drawData(byte[] codewords) {
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            boolean upward = ((right + 1) & 2) == 0;
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j, y = upward ? size - 1 - vert : vert;
                    if (fixed[y][x]) continue;
                    boolean on = i < codewords.length * 8 && ((codewords[i >>> 3] >>> (7 - (i & 7))) & 1) != 0;
                    i++;
                    // Mask 0 is applied to every code. The QR standard has an encoder score all
                    // eight masks by their penalty rules and keep the lowest. Readers still decode
                    // the result, because the format information drawn earlier records which mask
                    // was used.
                    dark[y][x] = on ^ ((x + y) % 2 == 0);
                }
            }
        }
    }

    private String toSvg() {
        int border = 4, full = size + 2 * border;
        StringBuilder path = new StringBuilder();
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (dark[y][x]) path.append('M').append(x + border).append(',').append(y + border).append("h1v1h-1z");
            }
        }
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" version=\"1.1\" width=\"" + full * 8 + "\" height=\"" + full * 8 + "\" viewBox=\"0 0 "
                + full + " " + full + "\" shape-rendering=\"crispEdges\"><rect width=\"" + full + "\" height=\"" + full + "\" fill=\"#FFFFFF\"/>"
                + "<path d=\"" + path + "\" fill=\"#000000\"/></svg>";
    }
}
