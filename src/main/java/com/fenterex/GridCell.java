/*
 * Holds fixed row, column, block and group values plus a mutable index that starts at -1 and is
 * either set directly or derived from block and group.
 */
package com.fenterex;

import com.decoder.StringDecoder;

final class GridCell {
    private int index = -1;
    private final int row;
    private final int block;
    private final int col;
    private final int group;

    GridCell(int row, int column, int block, int group) {
        this.row = row;
        this.col = column;
        this.block = block;
        this.group = group;
    }

    @Override
    public String toString() {
        return index + StringDecoder.decode(new byte[] {-19}, new byte[] {95, 111}) + group;
    }

    int getGroup() {
        return group;
    }

    void computeIndex() {
        // Integer division throughout: for block 7 and group 65, 7/3 = 2 and 65/30*3 = 6, giving
        // 8.
        index = block / 3 + (group / 30 * 3);
    }

    boolean isValid() {
        return matchesBlock(index);
    }

    int rowDelta() {
        return col - row;
    }

    int getRow() {
        return row;
    }

    int getCol() {
        return col;
    }

    void setIndex(int newIndex) {
        index = newIndex;
    }

    int getBlock() {
        return block;
    }

    boolean matchesBlock(int bl) {
        // -1 never matches; otherwise block must equal 3*(bl%3), so bl 5 needs block 6.
        return bl != -1 && block == 3 * (bl % 3);
    }

    int getIndex() {
        return index;
    }
}
