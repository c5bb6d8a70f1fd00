/*
 * Immutable holder for the scanned text; only code in this package can create one, because the
 * constructor is package-private.
 */
package com.fenterex;

/**
 * 扫码结果；取消或超时时内容为 null
 */
public final class ScanResult {
    private final String content;

    ScanResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
