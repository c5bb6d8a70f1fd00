package com.fenterex;

import com.decoder.StringDecryptor;

/**
 * Builds the data string from fixed-width numeric fields of the encoded bits,
 * followed by the remaining general field.
 */
public final class VersionStringBuilder extends BaseVersionInfo {

    VersionStringBuilder(BitArray bits) {
        super(bits);
    }

    @Override
    public String toVersionString() throws DecodeException, FormatException {
        if (getBits().length() < 48) {
            throw FormatException.getInstance();
        }

        StringBuilder result = new StringBuilder();

        appendGtin(result, 8);

        int version = getDecoder().readNumber(48, 2);

        result.append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        result.append(version);
        result.append(')');

        int month = getDecoder().readNumber(50, 10);

        // Pad the value to three digits
        if (month / 100 == 0) {
            result.append('0');
        }
        if (month / 10 == 0) {
            result.append('0');
        }

        return result.append(month).append(getDecoder().decodeField(60, null).getText()).toString();
    }

}
