/*
 * Checks that IdeaCipher turns a 14-byte message into a 16-byte sealed block that differs from the
 * input and that deciphers back to the input plus padding. It also checks that hexToBytes rejects
 * hex text of odd length.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class IdeaCipherTest {

    @Test
    public void dataEncipheredWithAKeyDeciphersBackWithItsPadding() {
        IdeaCipher cipher = new IdeaCipher();
        byte[] key = cipher.setKey("falling");
        byte[] data = "rows of blocks".getBytes();
        byte[] sealed = cipher.process(key, data, true);
        // The 14 bytes of "rows of blocks" come back as 16 bytes, so two bytes of padding were
        // added.
        assertEquals(16, sealed.length);
        assertFalse(Arrays.equals(data, Arrays.copyOf(sealed, data.length)));
        byte[] opened = cipher.process(key, sealed, false);
        // The deciphered bytes are the message followed by two padding bytes, each of value 2, and
        // they stay in the output.
        assertArrayEquals(new byte[]{'r', 'o', 'w', 's', ' ', 'o', 'f', ' ', 'b', 'l', 'o', 'c', 'k', 's', 2, 2}, Arrays.copyOf(opened, 16));
    }

    @Test(expected = IllegalArgumentException.class)
    public void hexToBytesRefusesAnOddLength() {
        IdeaCipher.hexToBytes("abc".getBytes());
    }
}
