package com.fenterex;

public abstract class UpcEanWriter extends OneDimensionalWriter {

    @Override
    public int getDefaultMargin() {
        return 9;
    }
}
