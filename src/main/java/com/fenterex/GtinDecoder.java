/*
 * Gives GS1 decoders a shared way to print a GTIN-14 from 10-bit blocks, and a holder for decoded
 * text.
 */
package com.fenterex;

// GS1 decoders whose data starts with a compressed GTIN-14
public abstract class GtinDecoder extends ModeDecoder {

    GtinDecoder(BitArray bits) {
        super(bits);
    }

    static final class DecodedField {
        private final String text;

        DecodedField(String text) {
            this.text = text;
        }

        String getText() {
            return text;
        }
    }

    // the GTIN-14: indicator 9, four 10-bit blocks of 3 digits from pos, then the check digit
    final void appendGtin(StringBuilder buf, int pos) {
        int initial = buf.length();
        buf.append('9');
        appendGtinBlocks(buf, pos, initial);
    }

    /**
     * Four blocks, each padded to three digits, follow the digit already at initial. The 13 digits
     * from initial are weighted alternately 3 and 1, and the check digit is 10 minus the sum mod
     * 10, with 10 written as 0: a 9 followed by twelve zeros sums to 27 and gets 3.
     */
    final void appendGtinBlocks(StringBuilder buf, int pos, int initial) {
        for (int i = 0; i < 4; i++) {
            int block = getBitReader().readNumber(pos + 10 * i, 10);
            if (block / 100 == 0) {
                buf.append('0');
            }
            if (block / 10 == 0) {
                buf.append('0');
            }
            buf.append(block);
        }
        int check = 0;
        for (int i = 0; i < 13; i++) {
            int digit = buf.charAt(i + initial) - '0';
            check += (i & 1) == 0 ? 3 * digit : digit;
        }
        check = 10 - check % 10;
        buf.append(check == 10 ? 0 : check);
    }
}
