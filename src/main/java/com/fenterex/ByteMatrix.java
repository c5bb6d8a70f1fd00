/*
 * Abstract base for a fixed-size grid of byte luminance values, which subclasses supply row by
 * row; toString pulls each row through renderRow to draw the grid as text.
 */
package com.fenterex;

import com.decoder.StringDecoder;

public abstract class ByteMatrix {

    private final int width;
    private final int height;

    protected ByteMatrix(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract byte[] renderRow(int y, byte[] row);

    public abstract byte[] getMatrix();

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public boolean isEmpty() {
        return false;
    }

    public ByteMatrix invert() {
        return new InvertedMatrix(this);
    }

    public ByteMatrix transpose() {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    // Draws the matrix as text, darker values as denser characters.
    @Override
    public final String toString() {
        final int w = width;
        byte[] row = new byte[w];
        int h = height;
        StringBuilder builder = new StringBuilder(h * (w + 1));

        for (int y = 0; y < h; y++) {
            // The returned array becomes the buffer for the next row, so a subclass may fill the
            // given one or return its own; only the first w entries are read.
            row = renderRow(y, row);

            for (int x = 0; x < w; x++) {
                // Masking makes the byte unsigned: -56 becomes 200, which lands in the top band
                // and prints a space, while 100 prints '+'.
                int luminance = row[x] & 255;

                char ch = luminance < 64 ? '#' : (luminance < 128 ? '+' : (luminance < 192 ? '.' : ' '));
                builder.append(ch);
            }

            builder.append('\n');
        }

        return builder.toString();
    }
}
