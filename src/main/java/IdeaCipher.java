/**
 * IDEA block cipher used to decode hex-encoded strings.
 */
public final class IdeaCipher {
    private byte[] key;

    /**
     * Sets the cipher key. Keys shorter than 16 characters are padded with '0'.
     * Keys longer than 16 characters are truncated.
     *
     * @param keyStr the cipher key string
     */
    public final byte[] setKey(String keyStr) {
        byte[] data;
        int i;
        // Short keys are padded on the right with '0' characters to exactly 16.
        if ((i = keyStr.length()) < 16) {
            for (int j = 0; j < 16 - i; j++)
                keyStr = keyStr.concat("0");
        } else {
            keyStr = keyStr.substring(0, 16);
        }

        // getBytes uses the platform encoding. Sixteen ASCII characters give 16 bytes.
        data = keyStr.getBytes();
        key = data;

        return key;
    }

    /**
     * Decrypts an IDEA-encoded hex string.
     * Pipeline: hexToBytes -> process(key, data, false) -> String -> strip the
     * last 6 characters.
     *
     * @param encoded the hex-encoded ciphertext string
     * @return the decrypted plaintext, or an empty string on error
     */
    public final String decrypt(String encoded) {
        String result = "";
        try {
            String raw = new String(process(key, hexToBytes(encoded.getBytes()), false));
            // The last 6 characters are dropped. A result shorter than 6 throws, which is caught
            // and returns "".
            return raw.substring(0, raw.length() - 6);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Encrypts or decrypts one 8-byte block.
     * 
     * @param keyArr     the key bytes (16 bytes)
     * @param inputData  the input block (8 bytes)
     * @param doEncipher true to encrypt, false to decrypt
     * @return 8-byte encrypted/decrypted result
     */
    private byte[] cryptBlock(byte[] keyArr, byte[] inputData, boolean doEncipher) {
        byte[] result = new byte[8];
        cryptWords(buildSubkeys(doEncipher, keyArr), inputData, result);
        return result;
    }

    /**
     * Reads a 16-bit word from a byte array at the given offset (big-endian).
     */
    private int readWord(byte[] data, int offset) {
        // Masking stops the sign of the high byte from spreading into the upper bits.
        return (data[offset] << 8 & 0xFF00) + (data[offset + 1] & 0xFF);
    }

    /**
     * Writes a 16-bit word into a byte array at the given offset (big-endian).
     */
    private void writeWord(int value, byte[] data, int offset) {
        data[offset] = (byte) (value >>> 8);
        data[offset + 1] = (byte) value;
    }

    /**
     * Multiplication modulo 2^16+1 with special zero rule.
     */
    private int mulMod(int a, int b) {
        int product;
        if (a == 0) {
            // A zero operand stands for 2^16, which is congruent to -1 modulo 65537, so the
            // product is 65537 - b.
            product = 0x10001 - b;
        } else if (b == 0) {
            product = 0x10001 - a;
        } else {
            int lo = (product = a * b) & 0xFFFF;
            int hi = product >>> 16;
            // Because 2^16 is congruent to -1, the product reduces to lo - hi, plus 1 on borrow.
            // For 0x12345: 0x2345 - 1 = 0x2344.
            product = lo - hi + (lo < hi ? 1 : 0);
        }
        // A result of 65536 is masked to 0, keeping the zero-for-2^16 convention.
        return product & 0xFFFF;
    }

    /**
     * Core cipher using the expanded key.
     * Disassembles input, applies 8 rounds + output transformation, assembles
     * output.
     */
    private void cryptWords(int[] expandedKey, byte[] inputData, byte[] outputData) {
        int keyIdx = 0;

        int x0 = readWord(inputData, 0);
        int x1 = readWord(inputData, 2);
        int x2 = readWord(inputData, 4);
        int x3 = readWord(inputData, 6);

        for (int i = 0; i < 8; i++) {
            int y0 = mulMod(x0, expandedKey[keyIdx++]);
            int y1 = x1 + expandedKey[keyIdx++] & 0xFFFF;
            int y2 = x2 + expandedKey[keyIdx++] & 0xFFFF;
            int y3 = mulMod(x3, expandedKey[keyIdx++]);

            int t0 = mulMod(y2 ^ y0, expandedKey[keyIdx++]);
            // Masking before the multiply keeps its input to 16 bits.
            int t1 = mulMod((y1 ^ y3) + t0 & 0xFFFF, expandedKey[keyIdx++]);
            int t2 = t0 + t1 & 0xFFFF;

            x0 = y0 ^ t1;
            x3 = y3 ^ t2;
            // The middle words cross over each round. The output step reads x2 before x1 to undo
            // the last crossing.
            x1 = t1 ^ y2;
            x2 = t2 ^ y1;
        }

        writeWord(mulMod(x0, expandedKey[keyIdx++]), outputData, 0);
        // writeWord keeps only the low 16 bits, so these sums need no mask.
        writeWord(x2 + expandedKey[keyIdx++], outputData, 2);
        writeWord(x1 + expandedKey[keyIdx++], outputData, 4);
        writeWord(mulMod(x3, expandedKey[keyIdx]), outputData, 6);
    }

    /**
     * Generates the 52-sub-key encryption key from a 16-byte master key.
     * Takes the first 8 words directly, then derives remaining entries
     * by rotating the master key left by 25 bits.
     */
    private int[] expandKey(byte[] masterKey) {
        int[] subKeys = new int[52];
        if (masterKey.length < 16) {
            byte[] padded = new byte[16];
            // Short keys are right-aligned, with zeros in front.
            System.arraycopy(masterKey, 0, padded, padded.length - masterKey.length, masterKey.length);
            masterKey = padded;
        }
        for (int i = 0; i < 8; i++) {
            subKeys[i] = readWord(masterKey, i * 2);
        }
        for (int i = 8; i < 52; i++) {
            if ((i & 7) < 6) {
                // Each group of eight words is the previous group rotated left by 25 bits. The
                // source indices shift at positions 6 and 7 to wrap within the group.
                subKeys[i] = ((subKeys[i - 7] & 0x7F) << 9 | subKeys[i - 6] >> 7) & 0xFFFF;
            } else if ((i & 7) == 6) {
                subKeys[i] = ((subKeys[i - 7] & 0x7F) << 9 | subKeys[i - 14] >> 7) & 0xFFFF;
            } else {
                subKeys[i] = ((subKeys[i - 15] & 0x7F) << 9 | subKeys[i - 14] >> 7) & 0xFFFF;
            }
        }
        return subKeys;
    }

    /**
     * Multiplicative inverse via extended Euclidean algorithm.
     * Finds x such that (x * a) % 0x10001 == 1.
     */
    private int mulInverse(int a) {
        // 0 and 1 are their own inverses, with 0 standing for 2^16.
        if (a < 2)
            return a;

        int quotient = 0x10001 / a;
        int remainder = 0x10001 % a;
        int tempQ = quotient;
        int tempR = remainder;
        int x = 1;

        while (tempR != 1) {
            int q = a / tempR;
            a %= tempR;
            x = x + tempQ * q & 0xFFFF;

            if (a == 1)
                return x;

            q = tempR / a;
            tempR %= a;
            tempQ = tempQ + x * q & 0xFFFF;
        }

        // The coefficient is negated modulo 2^16 to give the inverse.
        return 1 - tempQ & 0xFFFF;
    }

    /**
     * Additive inverse within 16-bit space: (0 - a) mod 2^16.
     */
    private int addInverse(int a) {
        return 0 - a & 0xFFFF;
    }

    /**
     * Derives the 52-sub-key decryption key from an encryption key.
     * Inverts the multiplicative and additive sub-keys and reverses their
     * order round by round.
     */
    private int[] invertKey(int[] encKey) {
        int i = 0;
        int decIndex = 52;
        int[] decKey = new int[52];

        int t1 = mulInverse(encKey[i++]);
        int t2 = addInverse(encKey[i++]);
        int t3 = addInverse(encKey[i++]);
        int t4 = mulInverse(encKey[i++]);

        decKey[--decIndex] = t4;
        decKey[--decIndex] = t3;
        decKey[--decIndex] = t2;
        decKey[--decIndex] = t1;

        for (int bit = 1; bit < 8; bit++) {
            int encI1 = encKey[i++];
            int encI2 = encKey[i++];
            decKey[--decIndex] = encI2;
            decKey[--decIndex] = encI1;

            t1 = mulInverse(encKey[i++]);
            t2 = addInverse(encKey[i++]);
            t3 = addInverse(encKey[i++]);
            t4 = mulInverse(encKey[i++]);

            decKey[--decIndex] = t4;
            // The middle rounds swap the two additive keys; the first and last groups keep them in
            // order.
            decKey[--decIndex] = t2;
            decKey[--decIndex] = t3;
            decKey[--decIndex] = t1;
        }

        int encI1 = encKey[i++];
        int encI2 = encKey[i++];
        decKey[--decIndex] = encI2;
        decKey[--decIndex] = encI1;

        t1 = mulInverse(encKey[i++]);
        t2 = addInverse(encKey[i++]);
        t3 = addInverse(encKey[i++]);
        t4 = mulInverse(encKey[i]);

        decKey[--decIndex] = t4;
        decKey[--decIndex] = t3;
        decKey[--decIndex] = t2;
        decKey[--decIndex] = t1;

        return decKey;
    }

    /**
     * Selects encryption or decryption key array based on the mode flag.
     */
    private int[] buildSubkeys(boolean encrypt, byte[] masterKey) {
        int[] expKey = expandKey(masterKey);
        return encrypt ? expKey : invertKey(expKey);
    }

    /**
     * Pad text with 1-blockSize bytes, where the pad character is the number of
     * bytes of pad (also known as PKCS#7-style padding).
     * If the data length is already a multiple of blockSize, a full block of
     * padding is added.
     *
     * @param data      the data string
     * @param blockSize the size of the block to pad for
     * @return the padded data
     */
    private byte[] padData(byte[] data, int blockSize) {
        int dataLen = data.length;
        int padSize = blockSize - dataLen % blockSize;
        int totalLen;
        byte[] padded = new byte[totalLen = dataLen + padSize];
        System.arraycopy(data, 0, padded, 0, dataLen);

        for (int i = dataLen; i < totalLen; i++) {
            padded[i] = (byte) padSize;
        }

        return padded;
    }

    /**
     * This method processes the entire collection of data in one big chunk.
     * After padding both key and data, each 64-bit block is encrypted/decrypted
     * independently via cryptBlock.
     *
     * @param keyBytes   the key of this transaction
     * @param data       the data that is to be processed
     * @param doEncipher the boolean to indicate encryption/decryption mode
     * @return the processed data (ciphertext or plaintext)
     */
    public final byte[] process(byte[] keyBytes, byte[] data, boolean doEncipher) {
        // A 16-byte key gains a full 16-byte pad block, and only the first 16 bytes are used.
        byte[] keyPadded = padData(keyBytes, 16);
        // Padding always adds 1 to 8 bytes, so the result is longer than the input even when its
        // length is already a multiple of 8.
        byte[] dataPadded = padData(data, 8);
        int totalLen;
        int numBlocks = (totalLen = dataPadded.length) / 8;
        byte[] result = new byte[totalLen];

        for (int i = 0; i < numBlocks; i++) {
            // Each block is processed on its own with the same key, and the subkeys are rebuilt
            // for every block.
            byte[] keySeg = new byte[16];
            byte[] inputSeg = new byte[8];
            System.arraycopy(keyPadded, 0, keySeg, 0, 16);
            System.arraycopy(dataPadded, i * 8, inputSeg, 0, 8);
            byte[] block = cryptBlock(keySeg, inputSeg, doEncipher);
            System.arraycopy(block, 0, result, i * 8, 8);
        }

        return result;
    }

    /**
     * Converts a hex-encoded byte array into a raw byte array.
     * Each two hex characters become one byte.
     *
     * @param hexBytes ASCII-encoded hex digits
     * @return decoded byte array
     */
    public static final byte[] hexToBytes(byte[] hexBytes) {
        // Odd lengths are rejected. Non-hex pairs make parseInt throw NumberFormatException.
        if (hexBytes.length % 2 != 0) {
            throw new IllegalArgumentException("Length Not Double Num");
        }
        byte[] out = new byte[hexBytes.length / 2];
        for (int i = 0; i < hexBytes.length; i += 2) {
            String pair = new String(hexBytes, i, 2);
            out[i / 2] = (byte) Integer.parseInt(pair, 16);
        }
        return out;
    }
}
