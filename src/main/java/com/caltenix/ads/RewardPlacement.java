/*
 * Fixes the two reward placements, each with a string id, numeric space id and display reward
 * name. forId scans the values by id and returns null for an unknown or null id.
 */
package com.caltenix.ads;

enum RewardPlacement {
    BATTLE_SPEED("unlock_battle_speed", 1073462L, "本局六倍速"),
    SETTLEMENT_DOUBLE("settlement_double", 1073589L, "本局结算奖励加倍");

    final String id;
    final long spaceId;
    final String rewardName;

    RewardPlacement(String id, long spaceId, String rewardName) {
        this.id = id;
        this.spaceId = spaceId;
        this.rewardName = rewardName;
    }

    static RewardPlacement forId(String id) {
        for (RewardPlacement placement : values()) {
            if (placement.id.equals(id)) return placement;
        }
        return null;
    }
}
