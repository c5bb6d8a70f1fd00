/*
 * Encodes a string as Code 39 modules (true = bar). The first pass looks up each character's
 * pattern only to add up the total width. The second pass writes the start pattern, each character
 * followed by a one-module gap, and the stop pattern. Both passes use the same alphabet lookup, so
 * they agree on the size.
 */
package com.fenterex;

import com.decoder.StringDecoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.OneDimensionalCodeWriter;

import java.util.Map;

public final class Code39Writer extends OneDimensionalCodeWriter {

    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHintType, ?> hints) {
        if (format != BarcodeFormat.CODE_39) {
            // Only CODE_39 is accepted; any other format throws before the base class does any
            // rendering.
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();

        // More than 80 characters is rejected, which keeps the output array bounded.
        if (length > 80) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + length);
        }

        int[] widths = new int[9];

        // Each Code 39 element group has three wide elements among nine, so it spans 12 modules.
        // The 25 covers start plus stop (24) and the gap after start (1). The length term adds
        // each character's trailing gap.
        int codeWidth = 25 + length;
        for (int i = 0; i < length; i++) {
            // The character's position in the alphabet string selects its pattern. A character
            // that is not found aborts the whole encode.
            int indexInString = StringDecoder.decode(new byte[]{}, new byte[]{}).indexOf(contents.charAt(i));
            if (indexInString < 0) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + contents);
            }
            expandPattern(Code39Tables.CHARACTER_PATTERNS[indexInString], widths);
            for (int width : widths) {
                codeWidth += width;
            }
        }

        boolean[] result = new boolean[codeWidth];
        expandPattern(Code39Tables.START_STOP_PATTERN, widths);
        // appendPattern starting with true writes a bar first and returns the number of modules
        // written, which advances pos.
        int pos = appendPattern(result, 0, widths, true);
        pos += appendPattern(result, pos, new int[]{1}, false); // narrow gap between characters

        for (int i = 0; i < length; i++) {
            int indexInString = StringDecoder.decode(new byte[]{}, new byte[]{}).indexOf(contents.charAt(i));
            int pattern = Code39Tables.CHARACTER_PATTERNS[indexInString];
            expandPattern(pattern, widths);
            pos += appendPattern(result, pos, widths, true);
            pos += appendPattern(result, pos, new int[]{1}, false); // narrow gap between characters
        }
        expandPattern(Code39Tables.START_STOP_PATTERN, widths);
        // The stop pattern gets no trailing gap, so the array ends exactly on its last bar.
        appendPattern(result, pos, widths, true);

        return result;
    }

    // Turns the 9 low bits of the pattern into element widths: set bit is wide (2), clear bit is narrow (1)
    private static void expandPattern(int pattern, int[] widths) {
        for (int i = 0; i < 9; i++) {
            // Bit 8 maps to the first element and bit 0 to the ninth, so the pattern reads from
            // its high bit down.
            int shifted = 1 << (8 - i);
            widths[i] = (shifted & pattern) == 0 ? 1 : 2;
        }
    }

}
