package com.fenterex;

import com.decoder.StringDecoder;

public final class JsonIndenter extends AbstractJsonWriter {
    JsonIndenter(BitArray bitArray) {
        super(bitArray);
    }

    @Override
    protected void appendIndent(StringBuilder sb, int i) {
        sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    protected int resolveIndent(int i) {
        return i;
    }
}
