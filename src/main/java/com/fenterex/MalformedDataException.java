/*
 * A checked exception for malformed input, extended by FormatException.
 */
package com.fenterex;

public class MalformedDataException extends Exception {
}
