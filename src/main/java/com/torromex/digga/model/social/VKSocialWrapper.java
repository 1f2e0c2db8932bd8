/*
 * Abstract base for the VK social integration: subclasses supply login state, player identity,
 * logout, the social module screen, friend lookup and wall posts, and all share one helper that
 * credits rewards.
 */
package com.torromex.digga.model.social;

import com.torromex.digga.model.core.CoreManager;
import com.torromex.utils.delegates.Action;

import java.math.BigInteger;

public abstract class VKSocialWrapper {

    /**
     * Метод инизиализации модуля
     */
    public abstract void initialise(VKModuleBaseData moduleBaseData);

    public abstract boolean isVkWasLoggedInPreviously();

    public abstract boolean isVkLoggedIn();

    public abstract String getVkPlayerIdentifier();

    public abstract String getVkPlayerNickname();

    public abstract void vkLogout(Runnable onLogoutListener);

    public abstract void openSocialModule(Runnable onPurchaseSuccessfulListener);
    public abstract void getVkFriends(Action<String[]> onFriendRetrieved, Runnable onFriendRetrievalFailed);
    public abstract void sendWallPost(byte[] bitmapArray, String message, Runnable hideMessageBox);

    /**
     * A null amount is ignored; any other value, zero included, is passed to the shop manager's
     * addCrystals.
     */
    protected void onGetPriseForSocialActivity(BigInteger prise) {
        if (prise != null) {
            CoreManager.getInstance().getShopManager().addCrystals(prise);
        }
    }

}
