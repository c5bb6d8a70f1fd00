/*
 * Decodes GTIN blocks from bit 8, then a 2-bit digit at bit 48 set between a decoded prefix and
 * ')', then general fields from bit 50.
 */
package com.fenterex;

import com.decoder.StringDecoder;

public final class PriceDecoder extends GtinDecoder {
    PriceDecoder(BitArray bits) {
        super(bits);
    }

    @Override
    public String decode() throws DecodeException, FormatException {
        // Below 48 bits the GTIN blocks are incomplete, so FormatException is thrown before
        // anything is read.
        if (getBits().length() < 48) {
            throw FormatException.getFormatInstance();
        }

        StringBuilder result = new StringBuilder();
        appendGtin(result, 8);
        int lastAiDigit = getBitReader().readNumber(48, 2);
        result.append(StringDecoder.decode(new byte[] {}, new byte[] {})).append(lastAiDigit).append(')');

        DecodedField field = getBitReader().decodeField(50, null);
        result.append(field.getText());

        return result.toString();
    }
}
