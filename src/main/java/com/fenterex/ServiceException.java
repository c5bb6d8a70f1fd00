/*
 * Unchecked exception with only a message, thrown by the id providers when a bound service gives
 * no usable interface or is disabled.
 */
package com.fenterex;

public class ServiceException extends RuntimeException {
    public ServiceException(String message) {
        super(message);
    }
}
