/*
 * Immutable width-and-height pair with value equality, so two instances with the same sizes are
 * equal and hash alike.
 */
package com.fenterex;

import com.decoder.StringDecoder;

public class Dimension {
    private final int width;
    private final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof Dimension)) {
            return false;
        } else {
            Dimension other = (Dimension) obj;
            return this.width == other.width && this.height == other.height;
        }
    }

    public final int hashCode() {
        // XOR of the two sizes, so swapped sizes collide: 3 by 5 and 5 by 3 both hash to 6.
        return this.width ^ this.height;
    }

    public final String toString() {
        return this.width + StringDecoder.decode(new byte[]{-23}, new byte[]{-22, 63}) + this.height + ")";
    }
}
