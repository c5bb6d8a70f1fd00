/*
 * Builds GS1 DataBar Expanded bit strings by hand. It checks that ModeDecoder.create chooses the
 * decoder from the leading method bits, and that decode returns the GTIN and field digits.
 */
package com.fenterex;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// GS1 DataBar Expanded payloads; the AI labels such as "(393" are hidden strings, the digits decode
public class ModeDecoderTest {

    /**
     * Writes the low count bits of value starting at pos, most significant first. Only ones are
     * set, relying on a fresh BitArray being all zeros.
     */
    private static void put(BitArray bits, int pos, int value, int count) {
        for (int i = 0; i < count; i++) {
            if ((value >> (count - 1 - i) & 1) == 1) {
                bits.set(pos + i);
            }
        }
    }

    /**
     * Four 10-bit groups, 123, 456, 789 and 012, give the 12 digits 123456789012. The decoder
     * prefixes 9 and adds check digit 1: the weighted sum of 9123456789012 is 119, and (10 - 9) =
     * 1.
     */
    private static void putGtin(BitArray bits, int pos) {
        put(bits, pos, 123, 10);
        put(bits, pos + 10, 456, 10);
        put(bits, pos + 20, 789, 10);
        put(bits, pos + 30, 12, 10);
    }

    @Test
    public void decodesGtinPriceAndGeneralField() throws Exception {
        BitArray bits = new BitArray(78);
        // Bit 0 is left clear. Method bits 01101 (13) select the price with currency decoder.
        put(bits, 1, 0x0D, 5);
        putGtin(bits, 8);
        // Two bits of value 3 give the "3)" in the output, and the 10-bit value 45 gives the
        // currency "045".
        put(bits, 48, 3, 2);
        put(bits, 50, 45, 10);
        // Each 7-bit numeric value is d1*11 + d2 + 8, so 21 decodes to "12" and 45 to "34".
        put(bits, 60, 1 * 11 + 2 + 8, 7);
        put(bits, 67, 3 * 11 + 4 + 8, 7);
        ModeDecoder decoder = ModeDecoder.create(bits);
        assertTrue(decoder instanceof PriceCurrencyDecoder);
        assertEquals("91234567890121" + "3)" + "045" + "1234", decoder.decode());
    }

    @Test
    public void decodesGtinAndWeight() throws Exception {
        BitArray bits = new BitArray(60);
        // The four bits 0100 select the fixed-code weight decoder.
        put(bits, 1, 0x04, 4);
        putGtin(bits, 5);
        // A 15-bit weight of 1234 is written as the six digits 001234.
        put(bits, 45, 1234, 15);
        ModeDecoder decoder = ModeDecoder.create(bits);
        assertTrue(decoder instanceof FixedCodeWeightDecoder);
        assertEquals("91234567890121" + "001234", decoder.decode());
    }

    @Test(expected = FormatException.class)
    public void rejectsTooFewBits() throws Exception {
        // 40 bits cannot hold the method bits plus a 40-bit GTIN, so decode throws
        // FormatException.
        BitArray bits = new BitArray(40);
        put(bits, 1, 0x0D, 5);
        ModeDecoder.create(bits).decode();
    }
}
