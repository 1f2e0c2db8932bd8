package com.torromex.clanplatform.network.response;

import com.torromex.clanplatform.model.MainInfo;
import com.torromex.clanplatform.model.SingleClanTopInfo;

/**
 * The response is itself a MainInfo; each override returns the inherited value unchanged.
 */
public class MainInfoResponse extends MainInfo {

    /**
     * Get amount of donations
     *
     * @return amount of donations
     */
    @Override
    public int getAmountDonations() {
        return super.getAmountDonations();
    }

    /**
     * Get top clan info
     *
     * @return top clan info
     */
    @Override
    public SingleClanTopInfo getClanTopInfo() {
        return super.getClanTopInfo();
    }

    /**
     * Get last entry
     *
     * @return last entry
     */
    @Override
    public long getLastEntry() {
        return super.getLastEntry();
    }

    /**
     * Returns this instance typed as MainInfo, so changes through either reference are seen by
     * both.
     */
    public MainInfo getMainInfo() {
        return this;
    }

    /**
     * Get unread
     *
     * @return unread
     */
    @Override
    public long getUnread() {
        return super.getUnread();
    }
}
