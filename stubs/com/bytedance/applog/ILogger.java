/*
 * Stand-in for the ByteDance analytics SDK's log hook (not served on Maven).
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
