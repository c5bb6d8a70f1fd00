/*
 * A subtype of DecodeFailedException, so a catch of the parent also catches it. It adds no state.
 */
package com.fenterex;

public class DecodeException extends DecodeFailedException {
}
