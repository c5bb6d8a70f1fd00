/*
 * Declares an empty public type with no fields or methods.
 */
package com.fenterex;

public class ExtraInfo {
}
