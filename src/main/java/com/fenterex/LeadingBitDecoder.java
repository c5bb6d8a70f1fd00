/*
 * Builds the text in this order: a 4-bit digit, then GTIN blocks from bit 8 with the check digit
 * taken over all 13 digits from the start, then decodeAll from bit 48, where the blocks end.
 */
package com.fenterex;

// GS1 data with a GTIN (first digit in bits 4-7) followed by general-purpose fields
final class LeadingBitDecoder extends GtinDecoder {

    LeadingBitDecoder(BitArray bits) {
        super(bits);
    }

    @Override
    public String decode() throws DecodeException, FormatException {
        StringBuilder buf = new StringBuilder();
        buf.append(getBitReader().readNumber(4, 4));
        appendGtinBlocks(buf, 8, 0);
        return buf.append(getBitReader().decodeAll(48)).toString();
    }
}
