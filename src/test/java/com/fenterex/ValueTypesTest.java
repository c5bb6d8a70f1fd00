/*
 * Unit checks for small value holders. They cover a bit array's append, search and reverse, a byte
 * matrix's text form and inversion, and the equality and lookup rules of the pair, row, board and
 * grid-cell types.
 */
package com.fenterex;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// value types
public class ValueTypesTest {

    @Test
    public void bitArrayAppendsSearchesAndReverses() {
        BitArray bits = new BitArray();
        // 0b1011 is appended as four bits, most significant first, then a clear bit. toString
        // shows set bits as X with a leading space.
        bits.appendBits(0b1011, 4);
        bits.append(false);
        assertEquals(5, bits.length());
        assertEquals(" X.XX.", bits.toString());
        // Index 0 is the first appended bit. Searching from 1 finds set bit 2, and from 2 the
        // first clear bit is 4. isRange(2, 4) covers bits 2 and 3, so its end is exclusive.
        assertEquals(2, bits.nextSetBit(1));
        assertEquals(4, bits.nextClearBit(2));
        assertTrue(bits.isRange(2, 4, true));
        // Reversing maps index i to 4 - i, so X.XX. becomes .XX.X.
        bits.reverse();
        assertEquals(" .XX.X", bits.toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void bitArrayXorNeedsTheSameSize() {
        // xor needs equal sizes, so 8 against 9 throws.
        new BitArray(8).xor(new BitArray(9));
    }

    @Test
    public void byteMatrixDrawsAndInverts() {
        // The anonymous subclass fixes the row at {0, 200}. toString prints '#' for 0 and a space
        // for 200.
        ByteMatrix matrix = new ByteMatrix(2, 1) {
            @Override
            public byte[] renderRow(int y, byte[] row) {
                return new byte[]{0, (byte) 200};
            }

            @Override
            public byte[] getMatrix() {
                return new byte[]{0, (byte) 200};
            }
        };
        assertEquals("# \n", matrix.toString());
        // invert maps each byte to 255 minus its unsigned value: 0 becomes 255 and 200 becomes 55.
        // That flips the printed row to " #".
        assertEquals(" #\n", matrix.invert().toString());
        assertArrayEquals(new byte[]{(byte) 255, 55}, matrix.invert().getMatrix());
    }

    @Test
    public void smallValueTypes() {
        ExpandedPair key = new ExpandedPair(new Dimension(3, 7), null, null, false);
        // Equality ignores the last flag, so the false and true instances are equal.
        assertEquals(key, new ExpandedPair(new Dimension(3, 7), null, null, true));
        assertTrue(key.isSecondNull());
        ExpandedRow group = new ExpandedRow(Collections.singletonList(key), 1, false);
        // Likewise the second constructor argument (1 against 2) is not part of row equality.
        assertEquals(group, new ExpandedRow(Collections.singletonList(key), 2, false));
        assertTrue(group.matchesPairs(Collections.singletonList(key)));

        GameBoard board = new GameBoard(3, 2);
        // After fill(0), setting the flag at (0, 0) makes that raw cell read 1 through getCells().
        // Untouched cells stay 0.
        board.fill((byte) 0);
        board.setCellValue(2, 1, 1);
        board.setCellFlag(0, 0, true);
        assertEquals(1, board.getCell(2, 1));
        assertEquals(1, board.getCells()[0][0]);
        assertEquals(0, board.getCell(1, 1));

        GridCell cell = new GridCell(10, 27, 3, 95);
        cell.computeIndex();
        // For these inputs computeIndex yields 10, rowDelta is 17, and block -1 does not match.
        assertEquals(10, cell.getIndex());
        assertTrue(cell.isValid());
        assertEquals(17, cell.rowDelta());
        assertFalse(cell.matchesBlock(-1));
    }
}
