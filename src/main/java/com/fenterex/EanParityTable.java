/*
 * Indexed by the leading digit 0 to 9. Each value's six low bits give the parity of the six left
 * digits.
 */
package com.fenterex;

// EAN-13: odd/even parity of the six left digits for each first digit
final class EanParityTable {
    static final int[] parities = {0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A};
}
