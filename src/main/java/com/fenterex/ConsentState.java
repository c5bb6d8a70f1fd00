/*
 * Process-wide static flags, both false until some code sets them.
 */
package com.fenterex;

public class ConsentState {
    public static boolean consented;
    public static boolean debugEnabled;
}
