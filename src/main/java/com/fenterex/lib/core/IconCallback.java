/*
 * Empty interface with no methods for implementers to provide.
 */
package com.fenterex.lib.core;

public interface IconCallback {
}
