package com.fenterex;

import com.stringcodec.StringDecoder;

class C40Encoder implements Encoder {

    @Override
    public int getMode() {
        return 1;
    }

    @Override
    public void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreCharacters()) {
            char c = context.currentChar();
            context.position++;

            int lastCharSize = encodeChar(c, buffer);

            int unwrittenCharsSize = buffer.length() / 3 * 2;
            int curCodewordCount = context.getLength() + unwrittenCharsSize;
            context.updateSymbolInfo(curCodewordCount);
            int available = context.getSymbolInfo().getDataCapacity() - curCodewordCount;

            if (!context.hasMoreCharacters()) {
                StringBuilder removed = new StringBuilder();
                if ((buffer.length() % 3) == 2 && (available < 2 || available > 2)) {
                    lastCharSize = backtrack(context, buffer, removed, lastCharSize);
                }

                while ((buffer.length() % 3) == 1 &&
                        ((lastCharSize <= 3 && available != 1) || lastCharSize > 3)) {
                    lastCharSize = backtrack(context, buffer, removed, lastCharSize);
                }
                break;
            }
            
            if (buffer.length() % 3 != 0) {
                continue;
            }
            int newMode = CharClassifier.lookAheadTest(context.getMessage(), context.position,
                    getMode());
            if (newMode != getMode()) {
                context.setNewEncoding(newMode);
                break;
            }
        }

        finish(context, buffer);
    }

    private int backtrack(EncoderContext context, StringBuilder buffer, StringBuilder removed, int lastCharSize) {
        int count = buffer.length();
        buffer.delete(count - lastCharSize, count);
        context.position--;
        int previousCharSize = encodeChar(context.currentChar(), removed);
        context.clearSymbolInfo(); 
        return previousCharSize;
    }

    void finish(EncoderContext context, StringBuilder buffer) {
        int unwrittenCharsSize = buffer.length() / 3 * 2;
        int rest = buffer.length() % 3;

        int curCodewordCount = context.getLength() + unwrittenCharsSize;
        context.updateSymbolInfo(curCodewordCount);
        int available = context.getSymbolInfo().getDataCapacity() - curCodewordCount;

        if (rest == 2) {
            buffer.append('\u0000');
            while (buffer.length() >= 3) {
                encodeTriplet(context, buffer);
            }
            if (context.hasMoreCharacters()) {
                context.appendChar('\u00fe');
            }
        } else if (available == 1 && rest == 1) {
            while (buffer.length() >= 3) {
                encodeTriplet(context, buffer);
            }
            if (context.hasMoreCharacters()) {
                context.appendChar('\u00fe');
            }
            context.position--;
        } else if (rest == 0) {
            while (buffer.length() >= 3) {
                encodeTriplet(context, buffer);
            }
            if (available > 0 || context.hasMoreCharacters()) {
                context.appendChar('\u00fe');
            }
        } else {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        }
        context.setNewEncoding(0);
    }

    // Packs three buffered values into two output characters.
    static void encodeTriplet(EncoderContext context, StringBuilder buffer) {
        int tripletValue = buffer.charAt(0) * 1600 + buffer.charAt(1) * 40 + buffer.charAt(2) + 1;
        char upper = (char) (tripletValue / 256);
        char lower = (char) (tripletValue % 256);
        context.appendString(new String(new char[]{upper, lower}));
        buffer.delete(0, 3);
    }

    int encodeChar(char c, StringBuilder buffer) {
        char charValue;
        int size = 1;
        if (c == ' ') {
            charValue = (char) 3;
        } else if (c >= '0' && c <= '9') {
            charValue = (char) (c - 48 + 4);
        } else if (c >= 'A' && c <= 'Z') {
            charValue = (char) (c - 65 + 14);
        } else if (c >= '\u0000' && c <= '\u001f') {
            buffer.append((char) 0);
            charValue = c;
            size = 2;
        } else if (c >= '!' && c <= '/') {
            buffer.append((char) 1);
            charValue = (char) (c - 33);
            size = 2;
        } else if (c >= ':' && c <= '@') {
            buffer.append((char) 1);
            charValue = (char) (c - 58 + 15);
            size = 2;
        } else if (c >= '[' && c <= '_') {
            buffer.append((char) 1);
            charValue = (char) (c - 91 + 22);
            size = 2;
        } else if (c >= '`' && c <= '\u007f') {
            buffer.append((char) 2);
            charValue = (char) (c - 96);
            size = 2;
        } else if (c >= '\u0080') {
            buffer.append("\u0001\u001e");
            return 2 + encodeChar((char) (c - 128), buffer);
        } else {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{},
                    new byte[]{}) + c);
        }
        buffer.append(charValue);
        return size;
    }
}
