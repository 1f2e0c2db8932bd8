/*
 * Read-only view of referral progress: last reward id, link, reward.
 */
package com.torromex.referals;

public interface IReferalsState {

    int getLastRewardId();

    String getLink();

    int getReward();

}
