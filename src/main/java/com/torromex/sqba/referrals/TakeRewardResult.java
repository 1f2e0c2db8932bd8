package com.torromex.sqba.referrals;

/**
 * The data of a takeReward reply (TakeRewardResponse.Response): how many rewards are new and
 * the id of the last one.
 */
public class TakeRewardResult
{
    public final int rewardCount;

    public final int lastRewardId;

    public TakeRewardResult(int rewardCount, int lastRewardId)
    {
        this.rewardCount = rewardCount;
        this.lastRewardId = lastRewardId;
    }
}
