/*
 * Holds a fixed-size grid of byte cells stored row-first as cells[y][x], while every accessor
 * takes x before y. Cells can be written one at a time as raw values or 0/1 flags, or all at once
 * by fill. toString renders each cell as a two-character string and ends every row with a newline.
 * A nested Builder offers chained setters, each storing one field and returning the same builder.
 */
package com.fenterex;

import com.decoder.StringDecoder;

public final class GameBoard {
    /**
     * Height rows of width bytes each, all starting at 0.
     */
    private final byte[][] cells;
    private final int width;
    private final int height;

    /**
     * No checks: a negative size makes allocation throw, and height 0 gives a board that renders
     * as an empty string, while width 0 and height 2 renders as two newlines.
     */
    public GameBoard(int width, int height) {
        cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public static final class Builder {
        private String name, title, summary, description, subtitle, label, note;
        private String platform, region, category, imageUrl, iconUrl, keyword, email;
        private String author, version;
        private Long userId, timestamp;
        private boolean selected, locked, hidden, removable, active, pinned, visible, editable;

        /**
         * Private, so only code inside GameBoard can create a Builder.
         */
        private Builder() {
        }

        /**
         * Each setter overwrites one field and returns this for chaining; unset Long fields stay
         * null and unset booleans stay false.
         */
        public Builder setName(String name) { this.name = name; return this; }
        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setSummary(String summary) { this.summary = summary; return this; }
        public Builder setDescription(String description) { this.description = description; return this; }
        public Builder setSubtitle(String subtitle) { this.subtitle = subtitle; return this; }
        public Builder setLabel(String label) { this.label = label; return this; }
        public Builder setNote(String note) { this.note = note; return this; }
        public Builder setPlatform(String platform) { this.platform = platform; return this; }
        public Builder setRegion(String region) { this.region = region; return this; }
        public Builder setCategory(String category) { this.category = category; return this; }
        public Builder setImageUrl(String imageUrl) { this.imageUrl = imageUrl; return this; }
        public Builder setIconUrl(String iconUrl) { this.iconUrl = iconUrl; return this; }
        public Builder setKeyword(String keyword) { this.keyword = keyword; return this; }
        public Builder setEmail(String email) { this.email = email; return this; }
        public Builder setAuthor(String author) { this.author = author; return this; }
        public Builder setVersion(String version) { this.version = version; return this; }
        public Builder setUserId(Long userId) { this.userId = userId; return this; }
        public Builder setTimestamp(Long timestamp) { this.timestamp = timestamp; return this; }
        public Builder setSelected(boolean selected) { this.selected = selected; return this; }
        public Builder setLocked(boolean locked) { this.locked = locked; return this; }
        public Builder setHidden(boolean hidden) { this.hidden = hidden; return this; }
        public Builder setRemovable(boolean removable) { this.removable = removable; return this; }
        public Builder setActive(boolean active) { this.active = active; return this; }
        public Builder setPinned(boolean pinned) { this.pinned = pinned; return this; }
        public Builder setVisible(boolean visible) { this.visible = visible; return this; }
        public Builder setEditable(boolean editable) { this.editable = editable; return this; }
    }

    @Override
    public String toString() {
        // The capacity is only a starting hint: a 3-wide, 2-high board reserves 14, exactly 12
        // cell characters plus 2 newlines, and taller boards simply grow the buffer.
        StringBuilder result = new StringBuilder(width * 2 * height + 2);
        String cellStr;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final byte cell = cells[y][x];
                // Only 0 and 1, the values setCellFlag writes, have their own strings; anything
                // else from setCellValue or fill renders as two spaces.
                switch (cell) {
                    case 0:
                        cellStr = StringDecoder.decode(new byte[]{100, -102}, new byte[]{86, -68});
                        break;
                    case 1:
                        cellStr = StringDecoder.decode(new byte[]{83, 116}, new byte[]{-69, -115});
                        break;
                    default:
                        cellStr = "  ";
                        break;
                }
                result.append(cellStr);
            }
            // The last row also gets a newline.
            result.append('\n');
        }
        return result.toString();
    }

    public int getHeight() {
        return height;
    }

    /**
     * Indices are x then y; out-of-range values throw ArrayIndexOutOfBoundsException.
     */
    public byte getCell(int x, int y) {
        return cells[y][x];
    }

    /**
     * Writes the same value into every cell, so fill((byte) 0) resets the board to the all-clear
     * state.
     */
    public void fill(byte cell) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                cells[y][x] = cell;
            }
        }
    }

    public void setCellValue(int x, int y, int value) {
        // The cast keeps only the low 8 bits: 257 is stored as 1 and renders like a set flag,
        // while 255 becomes -1.
        cells[y][x] = (byte) value;
    }

    public void setCellFlag(final int x, final int y, final boolean flag) {
        // True stores 1 and false stores 0, matching the two cases toString renders specially.
        cells[y][x] = (byte) (flag ? 1 : 0);
    }

    public byte[][] getCells() {
        // Returns the live array rather than a copy, so writes through it change this board
        // directly.
        return cells;
    }

    public int getWidth() {
        return width;
    }
}
