/*
 * A checked exception with no message or fields, so callers must declare or catch it.
 */
package com.fenterex;

public class DecodeFailedException extends Exception {
}
