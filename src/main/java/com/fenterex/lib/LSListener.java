/*
 * Receives the results of init, login and payment as a code and message.
 */
package com.fenterex.lib;

public interface LSListener {
    void init(int code, String msg);

    void login(int code, String msg);

    void logout();

    void paySuccess(int code, String msg);

    void payCancel();

    void exit();
}
