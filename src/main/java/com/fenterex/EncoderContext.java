package com.fenterex;

import com.decoder.StringDecoder;

import java.nio.charset.StandardCharsets;

final class EncoderContext {

    private final String message;
    private CharsetChoice charset;
    private final StringBuilder buffer;
    private EncodingMode maxMode;
    private EncodingMode encodeMode;
    private int skipLength;
    int position;

    public boolean hasMoreCharacters() {
        return this.position < this.message.length() - this.skipLength;
    }

    public int remainingChars() {
        return this.message.length() - this.skipLength - this.position;
    }

    // Looks up the symbol info for the current buffer length
    public void flushBuffer() {
        this.updateSymbolInfo(this.buffer.length());
    }

    EncoderContext(String m) {
        byte[] bytes = m.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder sb = new StringBuilder(bytes.length);
        for (int i = 0, c = bytes.length; i < c; i++) {
            char ch = (char) (bytes[i] & 0xff);
            if (ch == '?' && m.charAt(i) != '?') {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            sb.append(ch);
        }
        this.message = sb.toString();
        this.charset = CharsetChoice.DEFAULT;

        this.buffer = new StringBuilder(m.length());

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

    public void setModes(EncodingMode maxMode, EncodingMode encodeMode) {
        this.maxMode = maxMode;
        this.encodeMode = encodeMode;
    }

    public void setCharset(CharsetChoice charset) {
        this.charset = charset;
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
        if (this.symbolInfo == null || dataCodewords > this.symbolInfo.getCapacity()) {
            this.symbolInfo = SymbolInfo.lookup(dataCodewords, charset, this.maxMode, this.encodeMode,true);
        }
    }


    public void clearSymbolInfo() {
        this.symbolInfo = null;
    }
}
