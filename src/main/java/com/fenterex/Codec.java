/*
 * Both methods ignore the key and return the text they are given.
 */
package com.fenterex;

/** The payload cipher; the SDK's cipher is unknown, so the text goes as it is. */
public class Codec {
    public String encrypt(int key, String text) {
        return text;
    }

    public String decrypt(int key, String text) {
        return text;
    }
}
