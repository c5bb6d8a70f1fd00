/*
 * Reuses WeightDecoder's GTIN and weight printing, but reads a 20-bit weight whose leading digit
 * goes into the AI, then appends a date unless its 16 bits equal 38400.
 */
package com.fenterex;

// GS1 decoder for a GTIN, a 20-bit weight and a 16-bit date (84 bits in all)
final class WeightDateDecoder extends WeightDecoder {
    private final String weightCode;
    private final String dateCode;

    WeightDateDecoder(BitArray bits, String weightCode, String dateCode) {
        super(bits);
        this.weightCode = weightCode;
        this.dateCode = dateCode;
    }

    @Override
    public String decode() throws DecodeException, FormatException {
        if (getBits().length() != 84) {
            throw FormatException.getFormatInstance();
        }
        StringBuilder buf = new StringBuilder();
        appendGtin(buf, 8);
        appendWeight(buf, 48, 20);
        int date = getBitReader().readNumber(68, 16);
        if (date != 38400) {
            buf.append('(').append(dateCode).append(')');
            // Packed as (year*12 + month-1)*32 + day: 1234 gives day 1234%32 = 18, then 38, month
            // 38%12+1 = 3, year 38/12 = 3, printed as 030318.
            int day = date % 32;
            date /= 32;
            int month = date % 12 + 1;
            int year = date / 12;
            for (int part : new int[]{year, month, day}) {
                // A part below 10 gets a leading zero.
                if (part / 10 == 0) {
                    buf.append('0');
                }
                buf.append(part);
            }
        }
        return buf.toString();
    }

    @Override
    protected void appendWeightCode(StringBuilder sb, int weight) {
        // The digits above 100000 join the AI: a raw 312345 appends weightCode followed by 3.
        sb.append('(').append(weightCode).append(weight / 100000).append(')');
    }

    @Override
    protected int stripWeightCode(int weight) {
        return weight % 100000;
    }
}
