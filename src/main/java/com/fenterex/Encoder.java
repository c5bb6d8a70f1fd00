/*
 * The contract for one encodation mode. encode works on the EncoderContext it is given.
 */
package com.fenterex;

interface Encoder {
    void encode(EncoderContext context);

    // 0 is ASCII, the mode AsciiEncoder works in
    default int getMode() {
        return 0;
    }
}
