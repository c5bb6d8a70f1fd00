package com.fenterex;

import com.decoder.StringDecoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.google.zxing.oned.UPCEANWriter;

import java.util.Map;

public final class Ean13Writer extends UPCEANWriter {

    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHintType, ?> hints) {
        if (format != BarcodeFormat.EAN_13) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encode(String digits) {

        if (digits.length() != 13) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}) + digits.length());
        }

        try {
            if (!UpcEanPatterns.checkStandardChecksum(digits)) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } catch (DecodeException ignored) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        int firstDigit = Integer.parseInt(digits.substring(0, 1));
        int parities = EanParityTable.parities[firstDigit];

        // start guard (3) + left bars (7 * 6) + middle guard (5) + right bars (7 * 6) + end guard (3)
        boolean[] result = new boolean[95];
        int pos = 0;

        pos += OneDimensionalCodeWriter.appendPattern(result, pos, UpcEanPatterns.START_END_PATTERN, true);

        // the parity pattern of the left digits encodes the first digit
        for (int i = 1; i <= 6; i++) {
            int digit = Integer.parseInt(digits.substring(i, i + 1));
            if (((parities >> (6 - i)) & 1) == 1) {
                digit += 10;
            }
            pos += OneDimensionalCodeWriter.appendPattern(result, pos, UpcEanPatterns.L_AND_G_PATTERNS[digit], false);
        }

        pos += OneDimensionalCodeWriter.appendPattern(result, pos, UpcEanPatterns.MIDDLE_PATTERN, false);
        for (int i = 7; i <= 12; i++) {
            int digit = Integer.parseInt(digits.substring(i, i + 1));
            pos += OneDimensionalCodeWriter.appendPattern(result, pos, UpcEanPatterns.L_PATTERNS[digit], true);
        }
        OneDimensionalCodeWriter.appendPattern(result, pos, UpcEanPatterns.START_END_PATTERN, true);

        return result;
    }

}
