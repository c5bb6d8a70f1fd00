/*
 * Keeps a read position and a current mode across calls. decodeField appends to a shared buffer,
 * starting with any digit carried over from the previous field, and switches between numeric
 * pairs, 5/6-bit alphanumeric codes and 5/7/8-bit ISO 646 codes as latches appear. A field ends at
 * an FNC1 or when no mode can read further. decodeAll calls decodeField until the position stops
 * advancing. The mode persists from one field to the next.
 */
package com.fenterex;

// reads numbers and the GS1 general-purpose field (numeric, alphanumeric and ISO 646 modes) from a BitArray
final class BitReader {
    private static final String ISO_646_SYMBOLS = "!\"%&'()*+,-./:;<=>?_ ";
    private static final int NUMERIC = 0;
    private static final int ALPHA = 1;
    private static final int ISO_646 = 2;

    private final BitArray bits;
    private final StringBuilder buffer = new StringBuilder();
    private int position;
    private int mode = NUMERIC;
    private String remaining;

    BitReader(BitArray bits) {
        this.bits = bits;
    }

    static int extractValue(BitArray bits, int pos, int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            // Bits are read most significant first, so the bits 1, 0, 1 give the value 5.
            value = value << 1 | (bits.get(pos + i) ? 1 : 0);
        }
        return value;
    }

    int readNumber(int pos, int count) {
        return extractValue(bits, pos, count);
    }

    // decodes from pos up to the next FNC1 or the end
    GtinDecoder.DecodedField decodeField(int pos, String remaining) throws FormatException {
        buffer.setLength(0);
        this.remaining = null;
        if (remaining != null) {
            buffer.append(remaining);
        }
        position = pos;
        boolean finished;
        do {
            int start = position;
            finished = mode == NUMERIC ? parseNumeric() : parseChars();
            // Breaks when a parser neither moved nor finished, which happens at the end of the
            // data, so the loop cannot spin forever.
            if (start == position && !finished) {
                break;
            }
        } while (!finished);
        return new GtinDecoder.DecodedField(buffer.toString());
    }

    // the general-purpose fields from pos to the end; a digit after an FNC1 starts the next field
    String decodeAll(int pos) throws FormatException {
        StringBuilder all = new StringBuilder();
        while (true) {
            all.append(decodeField(pos, remaining).getText());
            // An unchanged position means the last call read nothing, so everything decoded so far
            // is returned.
            if (position == pos) {
                return all.toString();
            }
            pos = position;
        }
    }

    private boolean parseNumeric() throws FormatException {
        int size = bits.length();
        // With at least 7 bits left, pairs are read while the next 4 bits are non-zero, since 0000
        // latches to alphanumeric; with 4 to 6 bits left, one final 4-bit value is read.
        while (position + 7 > size ? position + 4 <= size : readNumber(position, 4) != 0) {
            int first;
            int second;
            if (position + 7 > size) {
                int value = readNumber(position, 4);
                // In a short tail, a 4-bit value v gives the digit v - 1, and 0 stands for FNC1;
                // the second symbol is always FNC1, so for v = 6 the field ends after the digit 5.
                first = value == 0 ? 10 : value - 1;
                second = 10;
                position = size;
            } else {
                int value = readNumber(position, 7);
                // A 7-bit value packs two symbols as 8 + 11*first + second, each 0-9 or 10 for
                // FNC1; for example, 59 = 8 + 44 + 7 decodes to 4 and 7, and values below 8 fail
                // the range check.
                first = (value - 8) / 11;
                second = (value - 8) % 11;
                position += 7;
            }
            if (first < 0 || first > 10 || second < 0 || second > 10) {
                throw FormatException.getFormatInstance();
            }
            if (first == 10) {
                // An FNC1 in first place ends the field; the digit paired with it is carried in
                // remaining and opens the next field.
                remaining = second == 10 ? null : String.valueOf(second);
                return true;
            }
            buffer.append(first);
            if (second == 10) {
                return true;
            }
            buffer.append(second);
        }
        // The loop stopped on 0000 or for lack of bits; a zero run of up to 4 remaining bits
        // switches to alphanumeric and is skipped.
        if (position + 1 <= size && readNumber(position, Math.min(4, size - position)) == 0) {
            mode = ALPHA;
            position += 4;
        }
        return false;
    }

    // bit count of the next alphanumeric or ISO 646 character, 0 if none
    private int charBits() {
        int size = bits.length();
        if (position + 5 > size) {
            return 0;
        }
        int five = readNumber(position, 5);
        // Five-bit values 5-15 are shared by both character modes: 5-14 are the digits 0-9 and 15
        // is FNC1.
        if (five >= 5 && five < 16) {
            return 5;
        }
        if (mode == ALPHA) {
            // Alphanumeric 6-bit codes 16-62 cover the letters and five punctuation marks;
            // anything else ends the run.
            return position + 6 <= size && readNumber(position, 6) >= 16 && readNumber(position, 6) < 63 ? 6 : 0;
        }
        if (position + 7 > size) {
            return 0;
        }
        int seven = readNumber(position, 7);
        // In ISO 646 mode, 7-bit codes 64-115 are letters, and 8-bit codes 232-252 index
        // ISO_646_SYMBOLS.
        if (seven >= 64 && seven < 116) {
            return 7;
        }
        return position + 8 <= size && readNumber(position, 8) >= 232 && readNumber(position, 8) < 253 ? 8 : 0;
    }

    private boolean parseChars() {
        for (int n; (n = charBits()) != 0; position += n) {
            int v = readNumber(position, n);
            if (n == 5 && v == 15) {
                position += 5;
                return true;
            }
            // Worked values: 5-bit 7 is '2'; 6-bit 32 is 'A' and 58 is '*'; 7-bit 64 is 'A' and 90
            // is 'a'; 8-bit 232 is '!'.
            buffer.append(n == 5 ? (char) ('0' + v - 5)
                    : n == 6 ? (v < 58 ? (char) (v + 33) : "*,-./".charAt(v - 58))
                    : n == 7 ? (char) (v < 90 ? v + 1 : v + 7)
                    : ISO_646_SYMBOLS.charAt(v - 232));
        }
        int size = bits.length();
        // Three zero bits latch back to numeric; otherwise the 00100 pattern toggles between
        // alphanumeric and ISO 646.
        if (position + 3 <= size && readNumber(position, 3) == 0) {
            position += 3;
            mode = NUMERIC;
        } else if (isLatch646()) {
            // Capped at the size because isLatch646 also accepts a pattern cut short by the end of
            // the data.
            position = Math.min(position + 5, size);
            mode = mode == ALPHA ? ISO_646 : ALPHA;
        }
        return false;
    }

    private boolean isLatch646() {
        int size = bits.length();
        if (position + 1 > size) {
            return false;
        }
        for (int i = 0; i < 5 && position + i < size; i++) {
            if (bits.get(position + i) != (i == 2)) {
                return false;
            }
        }
        return true;
    }
}
