/*
 * Decodes by handing everything from bit 5 onward to the bit reader's decodeAll and returning its
 * text.
 */
package com.fenterex;

// GS1 data that is only general-purpose fields
final class FallbackDecoder extends ModeDecoder {

    FallbackDecoder(BitArray bits) {
        super(bits);
    }

    @Override
    public String decode() throws DecodeFailedException, MalformedDataException {
        return getBitReader().decodeAll(5);
    }
}
