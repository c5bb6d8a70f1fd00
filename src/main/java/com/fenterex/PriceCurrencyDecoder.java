/*
 * Reads GTIN blocks from bits 8 to 47, a 2-bit digit at bit 48, a 10-bit currency at bit 50, and
 * general fields from bit 60.
 */
package com.fenterex;

import com.decoder.StringDecryptor;

/**
 * Builds the data string from fixed-width numeric fields of the encoded bits,
 * followed by the remaining general field.
 */
public final class PriceCurrencyDecoder extends GtinDecoder {

    PriceCurrencyDecoder(BitArray bits) {
        super(bits);
    }

    @Override
    public String decode() throws DecodeException, FormatException {
        // Fewer than 48 bits cannot hold the GTIN blocks, so decoding stops with FormatException.
        if (getBits().length() < 48) {
            throw FormatException.getFormatInstance();
        }

        StringBuilder result = new StringBuilder();

        appendGtin(result, 8);

        // The value, 0 to 3, is written between a decoded prefix and a closing parenthesis.
        int lastAiDigit = getBitReader().readNumber(48, 2);

        result.append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        result.append(lastAiDigit);
        result.append(')');

        int currency = getBitReader().readNumber(50, 10);

        // Pad the value to three digits
        if (currency / 100 == 0) {
            result.append('0');
        }
        if (currency / 10 == 0) {
            result.append('0');
        }

        return result.append(currency).append(getBitReader().decodeField(60, null).getText()).toString();
    }

}
