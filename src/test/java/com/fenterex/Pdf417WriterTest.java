/*
 * Checks Pdf417Writer against ZXing's PDF417Writer. Without hints, both writers must give equal
 * BitMatrix results, and Pdf417Writer accepts DATA_MATRIX as its format argument. A Dimension hint
 * must act like ZXing's Dimensions with equal minimum and maximum. QR_CODE must be rejected.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.pdf417.encoder.Dimensions;

import org.junit.Test;

import java.util.EnumMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

// Pdf417Writer renders the PDF417 symbol of its encoder (EC level 2, margin 30, rows x4)
public class Pdf417WriterTest {

    @Test
    public void rendersTheSymbolAndHonoursTheSizeHint() throws Exception {
        BitMatrix matrix = new Pdf417Writer().encode("HELLO 123", BarcodeFormat.DATA_MATRIX, 0, 0, null);
        // Equality of the two BitMatrix results means the same symbol with the same margin and row
        // scaling.
        assertEquals(new PDF417Writer().encode("HELLO 123", BarcodeFormat.PDF_417, 0, 0), matrix);

        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Dimension(2, 12) must act as Dimensions(2, 2, 12, 12): columns fixed at 2 and rows fixed
        // at 12. The margin hint is passed through unchanged.
        hints.put(EncodeHintType.PDF417_DIMENSIONS, new Dimension(2, 12));
        hints.put(EncodeHintType.MARGIN, 5);
        Map<EncodeHintType, Object> expected = new EnumMap<>(EncodeHintType.class);
        expected.put(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(2, 2, 12, 12));
        expected.put(EncodeHintType.MARGIN, 5);
        assertEquals(new PDF417Writer().encode("HELLO 123", BarcodeFormat.PDF_417, 0, 0, expected),
                new Pdf417Writer().encode("HELLO 123", BarcodeFormat.DATA_MATRIX, 0, 0, hints));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsAnotherFormat() throws Exception {
        // QR_CODE throws IllegalArgumentException, unlike DATA_MATRIX above.
        new Pdf417Writer().encode("HELLO", BarcodeFormat.QR_CODE, 0, 0, null);
    }
}
