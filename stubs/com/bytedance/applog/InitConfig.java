/*
 * Stand-in for the ByteDance analytics SDK's start settings (not served on Maven). Only the members
 * the SDK calls: the setters accept the values and return this.
 */
package com.bytedance.applog;

public class InitConfig {

    public InitConfig(String appId, String channel) {
    }

    public InitConfig setUriConfig(int config) {
        return this;
    }

    public InitConfig setLogger(ILogger logger) {
        return this;
    }

    public InitConfig setEnablePlay(boolean enable) {
        return this;
    }

    public InitConfig setAutoStart(boolean enable) {
        return this;
    }

    public InitConfig setImeiEnable(boolean enable) {
        return this;
    }

    public InitConfig setLogEnable(boolean enable) {
        return this;
    }

    public void setAutoTrackEnabled(boolean enable) {
    }
}
