// Stand-in for the ad SDK's AdRequest: the SDK is not to be had here.
package com.tapsdk.tapad;

public final class AdRequest {
    public final long spaceId;
    public final String rewardName;

    AdRequest(Builder builder) {
        spaceId = builder.spaceId;
        rewardName = builder.rewardName;
    }

    public static final class Builder {
        long spaceId;
        String rewardName;

        public Builder withSpaceId(long spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public Builder withRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
