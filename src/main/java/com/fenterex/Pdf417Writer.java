/*
 * Encodes text as a PDF417 symbol and renders it into a BitMatrix of the requested shape. Hints
 * adjust the encoder and the margin. The symbol is first built at unit scale to choose orientation
 * and an integer scale, then rebuilt at that scale and placed inside the margin.
 */
package com.fenterex;

import com.decoder.StringDecoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + format);
        }
        PDF417 encoder = new PDF417(false);
        // Defaults apply when the hints leave them out: error correction level 2 and a margin of
        // 30 modules on every side.
        int errorCorrectionLevel = 2;
        int margin = 30;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.FORCE_C40)) {
                encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.FORCE_C40).toString()).booleanValue());
            }
            if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                Dimension dimension = (Dimension) hints.get(EncodeHintType.PDF417_DIMENSIONS);
                // Passing each size twice pins both the column and the row count to the hint's
                // width and height.
                encoder.setDimensions(dimension.getWidth(), dimension.getWidth(), dimension.getHeight(), dimension.getHeight());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // The value is read through toString, so a number or a numeric string both work;
                // anything else throws NumberFormatException.
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
            }
        }
        encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
        byte[][] matrix = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        boolean rotated = false;
        // Rotate when the requested box and the symbol disagree on which side is longer.
        if (height > width != (matrix[0].length < matrix.length)) {
            matrix = rotateMatrix(matrix);
            rotated = true;
        }
        // Takes the smaller of the two integer ratios: 100 by 40 modules in a 400 by 200 box gives
        // 4 and 5, so the scale is 4.
        int scale = width / matrix[0].length;
        int scaleY = height / matrix.length;
        if (scale >= scaleY) {
            scale = scaleY;
        }
        // A scale of 0 or 1 keeps the unit matrix, so a box smaller than the symbol yields output
        // larger than the box.
        if (scale > 1) {
            matrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale * 4);
            if (rotated) {
                matrix = rotateMatrix(matrix);
            }
        }
        return placeMatrix(matrix, margin);
    }

    private static BitMatrix placeMatrix(byte[][] matrix, int margin) {
        BitMatrix bitMatrix = new BitMatrix(matrix[0].length + (margin * 2), matrix.length + (margin * 2));
        bitMatrix.clear();
        // Rows are written from the bottom up: with margin 30 and 40 rows, the first row lands at
        // y 69 and the last at y 30.
        int y = (bitMatrix.getHeight() - margin) - 1;
        for (int row = 0; row < matrix.length; row++) {
            for (int column = 0; column < matrix[0].length; column++) {
                if (matrix[row][column] == 1) {
                    bitMatrix.set(column + margin, y);
                }
            }
            y--;
        }
        return bitMatrix;
    }

    private static byte[][] rotateMatrix(byte[][] matrix) {
        byte[][] rotated = new byte[matrix[0].length][matrix.length];
        for (int row = 0; row < matrix.length; row++) {
            // Turns the matrix a quarter turn: row r becomes column rows - r - 1, so the first row
            // ends up as the last column.
            int column = (matrix.length - row) - 1;
            for (int x = 0; x < matrix[0].length; x++) {
                rotated[x][column] = matrix[row][x];
            }
        }
        return rotated;
    }
}
