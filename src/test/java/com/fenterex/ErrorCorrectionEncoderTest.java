/*
 * Checks ErrorCorrectionEncoder against the library's ReedSolomonEncoder in the QR and Data Matrix
 * fields. Each array holds the data followed by zero slots, which both encoders overwrite in place
 * with the correction words.
 */
package com.fenterex;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

// Reed-Solomon error correction words
public class ErrorCorrectionEncoderTest {

    @Test
    public void appendsTheSameWordsAsZxing() {
        // 13 data words plus 13 zero slots. The last 13 entries are replaced.
        int[] data = {32, 91, 11, 120, 209, 114, 220, 77, 67, 64, 236, 17, 236, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int[] expected = data.clone();
        new ReedSolomonEncoder(GenericGF.QR_CODE_FIELD_256).encode(expected, 13);
        // Primitive 0x011D with generator base 0 is the field the library defines as
        // QR_CODE_FIELD_256. 0x012D with base 1 is its Data Matrix field.
        new ErrorCorrectionEncoder(new GaloisField(0x011D, 256, 0)).appendErrorCorrection(data, 13);
        assertArrayEquals(expected, data);

        // 3 data words followed by 5 slots for correction words.
        int[] dm = {142, 164, 186, 0, 0, 0, 0, 0};
        int[] dmExpected = dm.clone();
        new ReedSolomonEncoder(GenericGF.DATA_MATRIX_FIELD_256).encode(dmExpected, 5);
        new ErrorCorrectionEncoder(new GaloisField(0x012D, 256, 1)).appendErrorCorrection(dm, 5);
        assertArrayEquals(dmExpected, dm);
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsNoErrorCorrectionWords() {
        // Asking for zero correction words is refused, as the library's encoder also refuses it.
        new ErrorCorrectionEncoder(new GaloisField(0x011D, 256, 0)).appendErrorCorrection(new int[4], 0);
    }
}
