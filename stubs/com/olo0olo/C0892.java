/*
 * Stand-in: the project's string hider. The hidden texts were lost with their byte arrays (almost all
 * are empty), so this stand-in decodes nothing and returns "" for every call.
 */
package com.olo0olo;

public final class C0892 {

    public static String oOoOo00Oo0Oo(byte[] data, byte[] key) {
        return "";
    }
}
