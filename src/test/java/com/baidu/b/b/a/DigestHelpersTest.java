/*
 * Checks b, c and d in this package only through their outputs. The two b.a overloads are compared
 * with known Base64 text, c.a with the hex MD5 digest of "abc", and d.a with the JDK's SHA-1
 * digest.
 */
package com.baidu.b.b.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import org.junit.Test;

public class DigestHelpersTest {

    @Test
    public void base64EncodesWithPaddingAndDecodesBack() throws Exception {
        // Padding follows the input length modulo 3: "Man" (3 bytes) gives 4 characters and no
        // '=', "Ma" (2) gives one '=', and "M" (1) gives two.
        assertEquals("TWFu", b.a("Man".getBytes(StandardCharsets.US_ASCII), "US-ASCII"));
        assertEquals("TWE=", b.a("Ma".getBytes(StandardCharsets.US_ASCII), "US-ASCII"));
        assertEquals("TQ==", b.a("M".getBytes(StandardCharsets.US_ASCII), "US-ASCII"));
        assertArrayEquals("Ma".getBytes(StandardCharsets.US_ASCII), b.a("TWE=".getBytes(StandardCharsets.US_ASCII)));
        assertArrayEquals("M".getBytes(StandardCharsets.US_ASCII), b.a("TQ==".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void base64BreaksLinesEvery76CharactersAndSkipsThemOnDecode() throws Exception {
        byte[] data = new byte[120];
        for (int i = 0; i < data.length; i++) {
            // Values wrap into the byte range (i = 37 gives 259, stored as 3), so both negative
            // and high bytes are covered.
            data[i] = (byte) (i * 7);
        }
        String text = b.a(data, "US-ASCII");
        String[] lines = text.split("\n");
        // 120 bytes encode to 160 characters, split 76 + 76 + 8, hence three lines.
        assertEquals(3, lines.length);
        assertEquals(76, lines[0].length());
        assertEquals(76, lines[1].length());
        // Once the line breaks are removed, the text must equal the JDK encoder's output.
        assertEquals(java.util.Base64.getEncoder().encodeToString(data), text.replace("\n", ""));
        assertArrayEquals(data, b.a(text.getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void base64RejectsBadInput() {
        assertNull(b.a("TW*u".getBytes(StandardCharsets.US_ASCII)));
        // The test expects an unpadded two-character input to decode to an empty array rather than
        // null, unlike the out-of-alphabet '*' in the line above.
        assertEquals(0, b.a("TW".getBytes(StandardCharsets.US_ASCII)).length);
    }

    @Test
    public void md5GivesLowerOrUpperHexAndSha1TwentyBytes() throws Exception {
        byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", c.a(abc, false));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", c.a(abc, true));
        // The separator follows every byte, the last one included, and -1 is read as unsigned,
        // giving "ff".
        assertEquals("0a:ff:", c.a(new byte[] {10, -1}, ":", false));
        byte[] sha = d.a(abc);
        assertEquals(20, sha.length);
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(abc), sha);
    }
}
