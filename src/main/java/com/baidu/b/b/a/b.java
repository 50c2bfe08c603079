/*
 * Converts between bytes and Base64 text using the 64-character alphabet in a, where each 6-bit
 * value indexes one character. Decoding skips whitespace, counts trailing '=' padding, packs four
 * characters into three bytes and returns null on any other character. Encoding turns each three
 * bytes into four characters, pads a one- or two-byte tail with '==' or '=', and breaks lines
 * every 76 characters.
 */
package com.baidu.b.b.a;

import java.io.UnsupportedEncodingException;

public final class b {

    private final static byte[] a = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
                                     'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
                                     'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g',
                                     'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r',
                                     's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2',
                                     '3', '4', '5', '6', '7', '8', '9', '+', '/'};

    public static byte[] a(byte[] s) {
        return a(s, s.length);
    }

    public static byte[] a(byte[] s, int startIndex) {
        // Three bytes come from each four characters, so this is the most the output can hold;
        // fewer than four characters yield an empty array.
        int delta = startIndex / 4 * 3;
        if (delta == 0)
            return new byte[0];
        byte[] buffer = new byte[delta];
        int mod = 0;
        int last;
        // Walks back from the end past whitespace and '=' signs, counting the '=' as padding, so
        // last ends on the final data character.
        for (last = startIndex - 1; ; last--) {
            byte c = s[last];
            if (!(c == '\n' || c == '\r' || c == ' ' || c == '\t')) {
                if (c == '=')
                    mod++;
                else
                    break;
            }
        }
        int inCount = 0;
        int outCount = 0;
        int store = 0;
        for (int j = 0; j <= last; j++) {
            byte c = s[j];
            int cc = 0;

            if (c == '\n' || c == '\r' || c == ' ' || c == '\t')
                continue;
            else if (c >= 'A' && c <= 'Z')
                cc = (byte) (c - 65);
            else if (c >= 'a' && c <= 'z')
                cc = (byte) (c - 97 + 26);
            else if (c >= '0' && c <= '9')
                cc = (byte) (c - 48 + 52);
            else if (c == '+')
                cc = 62;
            else if (c == '/')
                cc = 63;
            else
                return null;
            // store keeps growing, but the masks below read only its low 24 bits, which hold the
            // latest four 6-bit values.
            store = store << 6 | (byte) cc;
            if (inCount % 4 == 3) {
                buffer[outCount++] = (byte) ((store & 0xFF0000) >> 16);
                buffer[outCount++] = (byte) ((store & 0xFF00) >> 8);
                buffer[outCount++] = (byte) (store & 0xFF);
            }
            inCount++;
        }
        if (mod > 0) {
            // Padding stands in for missing 6-bit values: TWE= has one pad, so after T, W, E (19,
            // 22, 4) store shifts by 6 and yields the two bytes 0x4D and 0x61.
            store <<= 6 * mod;
            buffer[outCount++] = (byte) ((store & 0xFF0000) >> 16);
            if (mod == 1)
                buffer[outCount++] = (byte) ((store & 0xFF00) >> 8);
        }
        byte[] out = new byte[outCount];
        System.arraycopy(buffer, 0, out, 0, outCount);
        return out;
    }

    public static String a(byte[] bytes, String enc) throws UnsupportedEncodingException {
        int length = bytes.length * 4 / 3;
        // Leaves room past the raw four-thirds length for line breaks and the padded tail.
        byte[] outputBuffer = new byte[length + (length / 76 + 3)];

        int divide = bytes.length - bytes.length % 3;
        int index = 0;
        int tag = 0;
        for (int i = 0; i < divide; i += 3) {
            outputBuffer[index++] = a[(bytes[i] & 0xfc) >> 2];
            outputBuffer[index++] =
                    a[((bytes[i] & 0x3) << 4) | (bytes[i + 1] & 0xf0) >> 4];
            outputBuffer[index++] =
                    a[((bytes[i + 1] & 0xf) << 2) | (bytes[i + 2] & 0xc0) >> 6];
            outputBuffer[index++] = a[bytes[i + 2] & 0x3f];
            // tag counts inserted newlines, so index minus tag counts encoded characters and a
            // newline follows every 76 of them.
            if ((index - tag) % 76 == 0 && index != 0) {
                outputBuffer[index++] = '\n';
                tag++;
            }
        }

        switch (bytes.length % 3) {
            case 1:
                outputBuffer[index++] = a[(bytes[divide] & 0xfc) >> 2];
                outputBuffer[index++] = a[(bytes[divide] & 0x3) << 4];
                outputBuffer[index++] = '=';
                outputBuffer[index++] = '=';
                break;
            // Two leftover bytes give three characters and one '=': 0x4D, 0x61 encode to TWE=.
            case 2:
                outputBuffer[index++] = a[(bytes[divide] & 0xfc) >> 2];
                outputBuffer[index++] =
                        a[((bytes[divide] & 0x3) << 4) | (bytes[divide + 1] & 0xf0) >> 4];
                outputBuffer[index++] = a[(bytes[divide + 1] & 0xf) << 2];
                outputBuffer[index++] = '=';
                break;
            default:
                break;
        }

        // Only the first index bytes were written, and they are decoded as text with the given
        // charset name.
        return new String(outputBuffer, 0, index, enc);
    }

}
