package com.fenterex;

// GS1 data with a GTIN (first digit in bits 4-7) followed by general-purpose fields
final class LeadingBitDecoder extends BaseVersionInfo {

    LeadingBitDecoder(BitArray bits) {
        super(bits);
    }

    @Override
    public String encode() throws DecodeException, FormatException {
        StringBuilder buf = new StringBuilder();
        buf.append(getDecoderState().readNumber(4, 4));
        appendGtinBlocks(buf, 8, 0);
        return buf.append(getDecoderState().decodeAll(48)).toString();
    }
}
