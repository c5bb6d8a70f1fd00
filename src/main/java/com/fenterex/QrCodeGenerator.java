/*
 * Eagerly created single instance reached through getInstance, with no state or behaviour of its
 * own.
 */
package com.fenterex;

final class QrCodeGenerator {
    private static final QrCodeGenerator INSTANCE = new QrCodeGenerator();

    static QrCodeGenerator getInstance() {
        return INSTANCE;
    }
}
