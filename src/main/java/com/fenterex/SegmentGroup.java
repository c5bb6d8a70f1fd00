package com.fenterex;

import com.strings.StringDecoder;

import java.util.ArrayList;
import java.util.List;

final class SegmentGroup {
    private final List<TripleKey> segments;
    private final boolean closed;
    private final int count;

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SegmentGroup)) {
            return false;
        }
        SegmentGroup segmentGroup = (SegmentGroup) other;
        return segments.equals(segmentGroup.segments) && closed == segmentGroup.closed;
    }

    SegmentGroup(List<TripleKey> segments, int count, boolean closed) {
        this.segments = new ArrayList<>(segments);
        this.count = count;
        this.closed = closed;
    }

    @Override
    public int hashCode() {
        return segments.hashCode() ^ Boolean.valueOf(closed).hashCode();
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + segments + StringDecoder.decode(new byte[]{}, new byte[]{-116, -42});
    }

    int getCount() {
        return count;
    }

    List<TripleKey> getSegments() {
        return segments;
    }

    boolean matchesSegments(List<TripleKey> other) {
        return segments.equals(other);
    }
}
