package com.fenterex;

import com.decoder.StringDecoder;

public final class EncodedValue extends BaseVersionInfo {
    EncodedValue(BitArray bitReader) {
        super(bitReader);
    }

    @Override
    public String encode() throws DecodeException, FormatException {
        if (getBits().length() < 48) {
            throw FormatException.getInstance();
        }

        StringBuilder result = new StringBuilder();
        appendBlock(result, 8);
        int type = getBitReader().readInt(48, 2);
        result.append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(type).append(')');

        Inner parsed = getBitReader().readField(50, null);
        result.append(parsed.getText());

        return result.toString();
    }
}
