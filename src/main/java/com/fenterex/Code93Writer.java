/*
 * Turns a string of up to 80 characters into the bar modules of a CODE_93 symbol. The map-taking
 * encode checks the format and passes the work to the superclass. encode(String) writes a start
 * pattern, one pattern for each character (found by its index in a decoded alphabet), two check
 * characters, the index-47 pattern again and a last bar. toBits unpacks each nine-bit pattern into
 * a shared widths buffer, which appendPattern then copies out.
 */
package com.fenterex;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.strings.StringDecoder;

import java.util.Map;

public class Code93Writer extends OneDimensionalCodeWriter {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        if (format != BarcodeFormat.CODE_93) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + format);
        } else {
            return super.encode(contents, format, width, height, hints);
        }
    }

    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();
        if (length > 80) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + length);
        } else {
            int[] widths = new int[9];
            // The start pattern, each character, the two check characters and the end pattern take
            // nine modules each, plus one final bar. Three characters give (3 + 4) * 9 + 1 = 64
            // modules.
            boolean[] result = new boolean[(contents.length() + 2 + 2) * 9 + 1];
            toBits(Code93Tables.CHARACTER_PATTERNS[47], widths);
            int pos = appendPattern(result, 0, widths);

            int indexInString;
            for (indexInString = 0; indexInString < length; ++indexInString) {
                int charIndex = StringDecoder.decode(new byte[]{}, new byte[]{}).indexOf(contents.charAt(indexInString));
                toBits(Code93Tables.CHARACTER_PATTERNS[charIndex], widths);
                pos += appendPattern(result, pos, widths);
            }

            // The first check character uses weights up to 20. The second covers the contents plus
            // that first check character, with weights up to 15.
            indexInString = computeChecksum(contents, 20);
            toBits(Code93Tables.CHARACTER_PATTERNS[indexInString], widths);
            pos += appendPattern(result, pos, widths);
            int check2 = computeChecksum(contents + StringDecoder.decode(new byte[]{}, new byte[]{}).charAt(indexInString), 15);
            toBits(Code93Tables.CHARACTER_PATTERNS[check2], widths);
            pos += appendPattern(result, pos, widths);
            toBits(Code93Tables.CHARACTER_PATTERNS[47], widths);
            pos += appendPattern(result, pos, widths);
            // pos now equals (length + 4) * 9, the last slot, so this bar fills the array exactly.
            result[pos] = true;
            return result;
        }
    }

    /**
     * Weights start at 1 on the rightmost character and rise leftward, going back to 1 after
     * maxWeight. Two characters with alphabet indices 10 and 11 give 10 * 2 + 11 * 1 = 31, and 31
     * % 47 = 31.
     */
    private static int computeChecksum(String contents, int maxWeight) {
        int weight = 1;
        int total = 0;

        for (int i = contents.length() - 1; i >= 0; --i) {
            int indexInString = StringDecoder.decode(new byte[]{}, new byte[]{}).indexOf(contents.charAt(i));
            total += indexInString * weight;
            ++weight;
            if (weight > maxWeight) {
                weight = 1;
            }
        }

        return total % 47;
    }

    protected static int appendPattern(boolean[] target, int pos, int[] pattern) {
        for (int bit : pattern) {
            target[pos++] = bit != 0;
        }

        return 9;
    }

    private static void toBits(int pattern, int[] target) {
        for (int i = 0; i < 9; ++i) {
            // The shift binds after the subtraction, so bit 8 lands in slot 0: 0b100000001 unpacks
            // to 1,0,0,0,0,0,0,0,1.
            int mask = 1 << 8 - i;
            target[i] = (pattern & mask) == 0 ? 0 : 1;
        }

    }
}
