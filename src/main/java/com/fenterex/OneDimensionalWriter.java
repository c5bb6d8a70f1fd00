package com.fenterex;

import com.google.zxing.oned.OneDimensionalCodeWriter;

public abstract class OneDimensionalWriter extends OneDimensionalCodeWriter {

    public abstract boolean[] encodeBits(String contents);

    @Override
    public final boolean[] encode(String contents) {
        return encodeBits(contents);
    }
}
