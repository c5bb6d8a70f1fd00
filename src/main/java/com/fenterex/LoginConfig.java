/*
 * Holds login screen switches as shared static ints, which are 0 until set.
 */
package com.fenterex;

public class LoginConfig {
    public static int helpEnabled;
    public static int registerEnabled;
    public static int showThirdPartyLogin;
    public static int showOtherLogin;
}
