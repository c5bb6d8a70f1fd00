/*
 * Checks the EAN-13 and EAN-8 writers' module patterns on standard example numbers, the margin in
 * a rendered matrix, and that the writers reject wrong formats, bad check digits and overlong
 * input. Code 39 output is checked only for its start and stop frame.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

// Code 39, Code 93, EAN-8 and EAN-13 writers
public class OneDimensionalWritersTest {

    /**
     * Turns the module array into a string of 0s and 1s, so whole patterns compare in one
     * assertion.
     */
    private static String modules(boolean[] bits) {
        StringBuilder sb = new StringBuilder();
        for (boolean bit : bits) {
            sb.append(bit ? '1' : '0');
        }
        return sb.toString();
    }

    @Test
    public void ean13GivesItsModulePattern() {
        Ean13Writer writer = new Ean13Writer();
        // first digit 5: left digits in L, G, G, L, L, G parity
        assertEquals("101" + "0001011" + "0100111" + "0110011" + "0010011" + "0111101" + "0011101" + "01010"
                        + "1100110" + "1101100" + "1000010" + "1011100" + "1001110" + "1000100" + "101",
                modules(writer.encode("5901234123457")));
        // Width 0 lets the writer pick the minimum width.
        BitMatrix matrix = writer.encode("5901234123457", BarcodeFormat.EAN_13, 0, 0, null);
        // the default margin of 9 modules is split over both sides
        assertEquals(95 + 9, matrix.getWidth());
        // The 9 margin modules split as 9/2 = 4 on the left, so the start guard 101 begins at x =
        // 4.
        assertTrue(!matrix.get(3, 0) && matrix.get(4, 0) && !matrix.get(5, 0) && matrix.get(6, 0));
    }

    @Test
    public void ean8HasSixtySevenModules() {
        // 3 guard + 4*7 + 5 centre + 4*7 + 3 guard = 67 modules.
        assertEquals("101" + "0001011" + "0101111" + "0111101" + "0110111" + "01010"
                        + "1001110" + "1110010" + "1000100" + "1011100" + "101",
                modules(new EAN8Writer().encode("96385074")));
    }

    @Test
    public void writersRejectWrongInput() {
        expectRejected(() -> new Ean13Writer().encode("5901234123457", BarcodeFormat.CODE_128, 0, 0, null));
        // The correct check digit for 590123412345 is 7, so 8 is rejected.
        expectRejected(() -> new Ean13Writer().encode("5901234123458"));
        expectRejected(() -> new EAN8Writer().encode("96385074", BarcodeFormat.EAN_13, 0, 0, null));
        expectRejected(() -> new Code39Writer().encode("A", BarcodeFormat.CODE_93, 0, 0, null));
        expectRejected(() -> new Code93Writer().encode("A", BarcodeFormat.CODE_39, 0, 0, null));
        // Content 81 characters long is rejected.
        expectRejected(() -> new Code93Writer().encode(new String(new char[81])));
    }

    // the Code 39 alphabet is a hidden string: the start/stop frame still renders, every character is rejected
    @Test
    public void code39FrameRendersAndHiddenAlphabetRejectsCharacters() {
        // Empty content renders the start pattern, one narrow gap module and the same stop
        // pattern.
        assertEquals("100101101101" + "0" + "100101101101", modules(new Code39Writer().encode("")));
        expectRejected(() -> new Code39Writer().encode("A"));
    }

    /**
     * Passes only on IllegalArgumentException. fail() throws an AssertionError that the catch does
     * not match, and any other exception propagates.
     */
    private static void expectRejected(Runnable call) {
        try {
            call.run();
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
