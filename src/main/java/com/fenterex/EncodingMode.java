package com.fenterex;

// a symbol size limit (columns x rows) for SymbolInfo.lookup
final class EncodingMode {
    final int width;
    final int height;

    EncodingMode(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
