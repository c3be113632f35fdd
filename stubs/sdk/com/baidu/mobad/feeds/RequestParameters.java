// Stand-in for the Baidu native-ad SDK's request parameters (the stand-in has no targeting).
package com.baidu.mobad.feeds;

public class RequestParameters {

    public static class Builder {

        public Builder keywords(String keywords) {
            return this;
        }

        public Builder confirmDownloading(boolean confirm) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
