// Stand-in for the ad SDK's AdRequest: the SDK is not to be had here.
package com.tapsdk.tapad;

public final class AdRequest {
    public final long spaceId;

    AdRequest(Builder builder) {
        spaceId = builder.spaceId;
    }

    public static final class Builder {
        long spaceId;

        public Builder withSpaceId(long spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
