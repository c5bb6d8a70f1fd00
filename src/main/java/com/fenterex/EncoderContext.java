/*
 * Holds the state of one Data Matrix encoding pass: the message as single-byte chars, the output
 * codeword buffer, a read position and the chosen symbol. Callers move position directly, append
 * codewords to the buffer, and call updateSymbolInfo or flushBuffer to pick a symbol that fits
 * within the shape and size limits. newEncoding holds a requested mode switch, with -1 meaning
 * none is set.
 */
package com.fenterex;

import com.decoder.StringDecoder;
import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.nio.charset.StandardCharsets;

final class EncoderContext {

    private final String message;
    private SymbolShapeHint shape;
    private final StringBuilder buffer;
    private Dimension minSize;
    private Dimension maxSize;
    private int skipLength;
    /**
     * Advanced directly by callers; currentChar does no bounds check against it.
     */
    int position;

    public boolean hasMoreCharacters() {
        // The last skipLength chars are excluded: with length 10 and skipLength 2, position 8
        // gives false.
        return this.position < this.message.length() - this.skipLength;
    }

    public int remainingChars() {
        return this.message.length() - this.skipLength - this.position;
    }

    // Looks up the symbol info for the current buffer length
    public void flushBuffer() {
        this.updateSymbolInfo(this.buffer.length());
    }

    EncoderContext(String msg) {
        byte[] bytes = msg.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder sb = new StringBuilder(bytes.length);
        for (int i = 0, c = bytes.length; i < c; i++) {
            char ch = (char) (bytes[i] & 0xff);
            // Characters outside ISO-8859-1 encode as '?', so a '?' byte whose source char is not
            // '?' is rejected; 'é' passes as 0xE9, but '€' throws.
            if (ch == '?' && msg.charAt(i) != '?') {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            sb.append(ch);
        }
        this.message = sb.toString();
        this.shape = SymbolShapeHint.FORCE_NONE;

        this.buffer = new StringBuilder(msg.length());

        this.newEncoding = -1;
    }

    private int newEncoding;

    public int getNewEncoding() {
        return newEncoding;
    }

    private SymbolInfo symbolInfo;

    public SymbolInfo getSymbolInfo() {
        return symbolInfo;
    }

    public String getMessage() {
        return this.message;
    }

    public StringBuilder getBuffer() {
        return this.buffer;
    }

    public void setNewEncoding(int newEncoding) {
        this.newEncoding = newEncoding;
    }

    public int getLength() {
        return this.buffer.length();
    }

    public void appendChar(char c) {
        this.buffer.append(c);
    }

    public void setSkipLength(int skipLength) {
        this.skipLength = skipLength;
    }

    public void setSizeConstraints(Dimension minSize, Dimension maxSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    public void setSymbolShape(SymbolShapeHint shape) {
        this.shape = shape;
    }

    public void appendString(String s) {
        this.buffer.append(s);
    }

    public void resetEncoding() {
        newEncoding = -1;
    }

    public char currentChar() {
        return message.charAt(position);
    }

    /**
     * 更新矩阵大小
     */
    public void updateSymbolInfo(int dataCodewords) {
        // The symbol is only ever replaced by a larger one when the data outgrows it;
        // clearSymbolInfo forces a fresh lookup.
        if (this.symbolInfo == null || dataCodewords > this.symbolInfo.getDataCapacity()) {
            // The final true makes lookup throw when no symbol fits, instead of returning null.
            this.symbolInfo = SymbolInfo.lookup(dataCodewords, shape, this.minSize, this.maxSize,true);
        }
    }


    public void clearSymbolInfo() {
        this.symbolInfo = null;
    }
}
