/*
 * appendWeight reads a weight field, lets the subclass write its AI from the raw value, and then
 * prints the stripped value zero-padded. Subclasses supply only the two hooks, and
 * WeightDateDecoder also replaces decode.
 */
package com.fenterex;

// GS1 decoder for a GTIN followed by a 15-bit weight (60 bits in all)
public abstract class WeightDecoder extends GtinDecoder {

    WeightDecoder(BitArray bits) {
        super(bits);
    }

    @Override
    public String decode() throws DecodeException, FormatException {
        if (getBits().length() != 60) {
            throw FormatException.getFormatInstance();
        }
        StringBuilder buf = new StringBuilder();
        appendGtin(buf, 5);
        appendWeight(buf, 45, 15);
        return buf.toString();
    }

    final void appendWeight(StringBuilder buf, int pos, int size) {
        int weight = getBitReader().readNumber(pos, size);
        appendWeightCode(buf, weight);
        weight = stripWeightCode(weight);
        // One zero is added for each power of ten from 100000 down to 10 that the weight is below,
        // giving six digits under 1000000: 12345 becomes 012345, and 0 becomes 000000.
        for (int divisor = 100000; divisor > 1; divisor /= 10) {
            if (weight / divisor == 0) {
                buf.append('0');
            }
        }
        buf.append(weight);
    }

    // the weight's AI, then the weight without the part the AI carries
    protected abstract void appendWeightCode(StringBuilder sb, int weight);

    protected abstract int stripWeightCode(int weight);
}
