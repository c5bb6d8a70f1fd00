/*
 * Builds a synthetic EAN-5 add-on row from the standard's digit widths and a chosen parity
 * pattern, then decodes it with EAN5Reader, giving it the start guard's range. A valid parity must
 * yield the digits, the add-on format and a suggested price; an invalid one must be rejected.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

// EAN-5 add-on; the currency prefixes and the zero-pad of the price are hidden strings
public class EAN5ReaderTest {

    // the standard's L-set widths (space, bar, space, bar); a G-set digit is its L widths reversed
    private static final int[][] L = {{3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
            {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}};

    // quiet zone, start guard 1011, then each digit in L or G set, digits split by 01
    private static BitArray row(String digits, int parity) {
        // The row uses 5 quiet + 4 guard + 5*7 digit + 4*2 separator = 52 modules, well inside 80.
        BitArray row = new BitArray(80);
        // Widths 1,1,2 starting black give 1011 at modules 5 to 8 and return 9. That matches the
        // range {5, 9} passed to decodeRow.
        int pos = draw(row, 5, new int[]{1, 1, 2}, true);
        for (int x = 0; x < 5; x++) {
            int[] l = L[digits.charAt(x) - '0'];
            // Bit 4 - x of the parity drives digit x. With 0x14 = 10100, digits 1 and 3 use the G
            // set.
            boolean g = (parity >> (4 - x) & 1) == 1;
            // Each digit starts with a space, so drawing starts white.
            pos = draw(row, pos, g ? new int[]{l[3], l[2], l[1], l[0]} : l, false);
            if (x < 4) {
                pos = draw(row, pos, new int[]{1, 1}, false);
            }
        }
        return row;
    }

    /**
     * draw alternates colour with each width and only sets black modules, because a new BitArray
     * starts clear. It returns the next free position.
     */
    private static int draw(BitArray row, int pos, int[] widths, boolean black) {
        for (int width : widths) {
            for (int i = 0; i < width; i++, pos++) {
                if (black) {
                    row.set(pos);
                }
            }
            black = !black;
        }
        return pos;
    }

    @Test
    public void readsDigitsAndPrice() throws Exception {
        // check digit of 52495 is 1, encoded by the parity G L G L L
        Result result = new EAN5Reader().decodeRow(7, row("52495", 0x14), new int[]{5, 9});
        assertEquals("52495", result.getText());
        assertEquals(BarcodeFormat.UPC_EAN_EXTENSION, result.getBarcodeFormat());
        // The last four digits, 2495, become the price 24.95.
        assertEquals("24.95", result.getResultMetadata().get(ResultMetadataType.SUGGESTED_PRICE));
    }

    @Test(expected = FormatException.class)
    public void rejectsAParityThatEncodesNoCheckDigit() throws Exception {
        // All-L parity (0x00) matches no check digit pattern, so decoding throws.
        new EAN5Reader().decodeRow(7, row("52495", 0x00), new int[]{5, 9});
    }
}
