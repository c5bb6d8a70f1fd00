/*
 * Stand-in: the project's string hider. The hidden texts were lost with their byte arrays (almost all
 * are empty), so this stand-in decodes nothing and returns "" for every call.
 */
package com.decoder;

public final class StringDecryptor {

    public static String decrypt(byte[] data, byte[] key) {
        return "";
    }
}
