/*
 * Keeps the weight exactly as read: stripping returns it unchanged, and appending ignores the
 * weight and adds one fixed decoded string.
 */
package com.fenterex;

import com.decoder.StringDecoder;

public final class FixedCodeWeightDecoder extends WeightDecoder {
    FixedCodeWeightDecoder(BitArray bits) {
        super(bits);
    }

    @Override
    protected void appendWeightCode(StringBuilder sb, int weight) {
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    protected int stripWeightCode(int weight) {
        return weight;
    }
}
