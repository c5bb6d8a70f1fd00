/*
 * Stand-in: the project's string hider. The hidden texts were lost with their byte arrays (almost all
 * are empty), so this stand-in decodes nothing and returns "" for every call.
 */
package com.decoding;

public final class StringDecoder {

    public static String decode(byte[] data, byte[] key) {
        return "";
    }
}
