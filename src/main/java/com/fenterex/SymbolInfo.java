package com.fenterex;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

// the Data Matrix symbol that holds a number of data codewords, from ZXing's symbol table
final class SymbolInfo {
    private final int capacity;

    private SymbolInfo(int capacity) {
        this.capacity = capacity;
    }

    static SymbolInfo lookup(int dataCodewords, CharsetChoice shape, EncodingMode minSize, EncodingMode maxSize, boolean fail) {
        com.google.zxing.datamatrix.encoder.SymbolInfo info = com.google.zxing.datamatrix.encoder.SymbolInfo.lookup(
                dataCodewords, SymbolShapeHint.FORCE_NONE, toDimension(minSize), toDimension(maxSize), fail);
        return info == null ? null : new SymbolInfo(info.getDataCapacity());
    }

    private static Dimension toDimension(EncodingMode size) {
        return size == null ? null : new Dimension(size.width, size.height);
    }

    int getCapacity() {
        return capacity;
    }

    int getLength() {
        return capacity;
    }
}
