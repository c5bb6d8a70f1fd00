/*
 * Wraps a list of ExpandedPair with a closed flag and a count. Equality and hashing use only the
 * pairs and the flag, so two rows that differ only in count are equal; matchesPairs ignores the
 * flag as well.
 */
package com.fenterex;

import com.strings.StringDecoder;

import java.util.ArrayList;
import java.util.List;

final class ExpandedRow {
    private final List<ExpandedPair> pairs;
    private final boolean closed;
    private final int count;

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ExpandedRow)) {
            return false;
        }
        ExpandedRow row = (ExpandedRow) other;
        return pairs.equals(row.pairs) && closed == row.closed;
    }

    ExpandedRow(List<ExpandedPair> pairs, int count, boolean closed) {
        // Copies the list so later changes to the caller's list leave this row untouched; getPairs
        // still hands out this copy itself.
        this.pairs = new ArrayList<>(pairs);
        this.count = count;
        this.closed = closed;
    }

    @Override
    public int hashCode() {
        return pairs.hashCode() ^ Boolean.valueOf(closed).hashCode();
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + pairs + StringDecoder.decode(new byte[]{}, new byte[]{-116, -42});
    }

    int getCount() {
        return count;
    }

    List<ExpandedPair> getPairs() {
        return pairs;
    }

    boolean matchesPairs(List<ExpandedPair> other) {
        return pairs.equals(other);
    }
}
