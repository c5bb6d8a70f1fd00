/*
 * Signals malformed input; getFormatInstance returns a new instance on every call.
 */
package com.fenterex;

public final class FormatException extends MalformedDataException {

    public static FormatException getFormatInstance() {
        return new FormatException();
    }
}
