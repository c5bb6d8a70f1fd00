/*
 * Holds refer, version, dev and a debug flag, built through a Builder in which only refer can be
 * set; version takes a decoded default and dev stays empty.
 */
package com.fenterex.lib.model;

import com.decoder.StringDecoder;

public class SDKCommonParams {

    public String refer;
    public String sVersion;
    public String dev;
    public boolean debugStatus;

    public static class Builder {
        private String refer;
        private String version = StringDecoder.decode(new byte[]{}, new byte[]{});
        private String dev = "";

        public Builder setRefer(String refer) {
            this.refer = refer;
            return this;
        }

        public SDKCommonParams build() {
            return new SDKCommonParams(this);
        }
    }

    SDKCommonParams(Builder builder) {
        this.refer = builder.refer;
        this.sVersion = builder.version;
        this.dev = builder.dev;
        // Always false when built; the field is public, so callers may change it later.
        this.debugStatus = false;
    }
}
