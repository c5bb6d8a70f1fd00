/*
 * Chooses and builds the bit-field decoder for a BitArray and gives each subclass shared access to
 * that array and to a BitReader over it. Callers go through create, which tests single bits and
 * then wider values read from offset 1, returning the first match. They then call decode on the
 * result; an unmatched pattern throws IllegalStateException.
 */
package com.fenterex;

import com.strings.StringDecoder;

public abstract class ModeDecoder {

    private final BitArray bits;

    /**
     * Built once over the same array as bits, so all accessors of a decoder share this single
     * reader.
     */
    private final BitReader bitReader;

    ModeDecoder(BitArray bits) {
        this.bits = bits;
        this.bitReader = new BitReader(bits);
    }

    // picks the decoder from the mode bits at the start of the data
    public static ModeDecoder create(BitArray bits) {
        // Bit 1 is tested first and bit 2 next, so every later branch sees only arrays with bit 1
        // clear and bit 2 set; bit 0 is never read here.
        if (bits.get(1)) {
            return new LeadingBitDecoder(bits);
        }
        if (!bits.get(2)) {
            return new FallbackDecoder(bits);
        }

        // The widths grow from 4 to 5 to 7 bits over the same start, so a shorter code that
        // matches is returned before any longer one is tried.
        int fourBitEncodingMode = BitReader.extractValue(bits, 1, 4);
        switch (fourBitEncodingMode) {
            case 0x04:
                return new FixedCodeWeightDecoder(bits);

            case 0x05:
                return new TwoCodeWeightDecoder(bits);
        }

        int fiveBitEncodingMode = BitReader.extractValue(bits, 1, 5);
        switch (fiveBitEncodingMode) {
            case 0x0C:
                return new PriceDecoder(bits);

            case 0x0D:
                return new PriceCurrencyDecoder(bits);
        }

        int sevenBitEncodingMode = BitReader.extractValue(bits, 1, 7);
        switch (sevenBitEncodingMode) {
            // All eight 7-bit codes build WeightDateDecoder and differ only in the two strings
            // passed to it.
            case 0x38:
                return new WeightDateDecoder(bits, StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            case 0x39:
                return new WeightDateDecoder(bits, StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            case 0x3A:
                return new WeightDateDecoder(bits, StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            case 0x3B:
                return new WeightDateDecoder(bits, StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            case 0x3C:
                return new WeightDateDecoder(bits, StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            case 0x3D:
                return new WeightDateDecoder(bits, StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            case 0x3E:
                return new WeightDateDecoder(bits, StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            case 0x3F:
                return new WeightDateDecoder(bits, StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));

            default:
                throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}) + bits);
        }
    }

    protected final BitArray getBits() {
        return bits;
    }

    protected final BitReader getBitReader() {
        return bitReader;
    }

    public abstract String decode() throws DecodeFailedException, MalformedDataException;
}
