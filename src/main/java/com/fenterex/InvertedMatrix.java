/*
 * Wraps another ByteMatrix of the same size and inverts values as they are read, leaving the
 * delegate's data unchanged.
 */
package com.fenterex;

// the inverted view of a ByteMatrix: each value v reads as 255 - v
final class InvertedMatrix extends ByteMatrix {
    private final ByteMatrix delegate;

    InvertedMatrix(ByteMatrix delegate) {
        super(delegate.getWidth(), delegate.getHeight());
        this.delegate = delegate;
    }

    @Override
    public byte[] renderRow(int y, byte[] row) {
        row = delegate.renderRow(y, row);
        for (int i = 0; i < getWidth(); i++) {
            // Masking with 0xFF reads the byte as 0 to 255, so a stored -56, which is 200, becomes
            // 55.
            row[i] = (byte) (255 - (row[i] & 0xFF));
        }
        return row;
    }

    @Override
    public byte[] getMatrix() {
        byte[] matrix = delegate.getMatrix();
        byte[] inverted = new byte[getWidth() * getHeight()];
        for (int i = 0; i < inverted.length; i++) {
            inverted[i] = (byte) (255 - (matrix[i] & 0xFF));
        }
        return inverted;
    }
}
