/*
 * Wraps the referral server calls for one player. init creates a process-wide instance bound to a
 * player id, and each request passes that id to the referrals API obtained from NetworkManager.
 * Every request is asynchronous through a Retrofit callback. Transport failures and replies with a
 * nonzero error code both end in callback.onFail, while a zero error code hands the unpacked value
 * to callback.onSuccess. Progress and errors are echoed to an optional log callback.
 */
package com.torromex.sqba.referrals;

import com.torromex.sqba.helpers.Callback;
import com.torromex.sqba.helpers.CallbackLogout;
import com.torromex.sqba.network.NetworkManager;
import com.torromex.sqba.network.referral_api.CheckInstallationResponse;
import com.torromex.sqba.network.referral_api.GetReferralLinkResponse;
import com.torromex.sqba.network.referral_api.TakeRewardResponse;

import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressWarnings("unused")
public class ReferralsManager
{
    private static final String LOG_TAG = ReferralsManager.class.getSimpleName();

    /**
     * Stays null until init is called, and getInstanse returns it as is, so callers reaching it
     * before init get null.
     */
    private static ReferralsManager instanse;

    private int playerId;

    private CallbackLogout callbackLogout;

    private ReferralsManager(int playerId)
    {
        this.playerId = playerId;

    }


    public static ReferralsManager getInstanse()
    {
        return instanse;
    }

    /**
     * Each call builds a fresh manager, so a log callback set on the previous instance is not
     * carried over.
     */
    public static void init(int playerId)
    {
        instanse = new ReferralsManager(playerId);
    }

    /**
     * Prefixes each message with "ReferralLib " and drops it silently when no log callback has
     * been set.
     */
    private void printIntoLogout(String message)
    {
        if (callbackLogout != null)
        {
            callbackLogout.print("ReferralLib " + message);
        }

    }

    public void checkInstallationByRefLink(final Callback<Boolean> callback)
    {
        NetworkManager.getReferralsApi().checkInstallation(playerId, new retrofit.Callback<CheckInstallationResponse>()
        {
            @Override
            public void failure(RetrofitError error)
            {
                printIntoLogout(error.getMessage());
                callback.onFail(error);
            }

            @Override
            public void success(CheckInstallationResponse checkInstallationResponse, Response response)
            {
                printIntoLogout("received response checkInstallation by ref link");
                // A successful HTTP reply can still report a problem through a nonzero error code,
                // so the reply's own message is wrapped in an Exception for onFail.
                if (checkInstallationResponse.errorCode == 0)
                {
                    callback.onSuccess(checkInstallationResponse.installedByRef());
                }else
                {
                    printIntoLogout("error in response check installation by ref link");
                    callback.onFail(new Exception(checkInstallationResponse.errorMessage));
                }
            }
        });
    }

    public void getReferralLink(final Callback<String> callback)
    {
        NetworkManager.getReferralsApi().getReferralLink(playerId, new retrofit.Callback<GetReferralLinkResponse>()
        {
            @Override
            public void failure(RetrofitError error)
            {
                printIntoLogout(error.getMessage());
                callback.onFail(error);
            }

            @Override
            public void success(GetReferralLinkResponse getReferralResponse, Response response)
            {
                printIntoLogout("received response get referral link");
                if (getReferralResponse.errorCode == 0)
                {
                    callback.onSuccess(getReferralResponse.getLink());
                }else
                {
                    printIntoLogout("error in response get referral link");
                    callback.onFail(new Exception(getReferralResponse.errorMessage));
                }
            }
        });
    }

    public void setCallbackLogout(CallbackLogout callbackLogout)
    {
        this.callbackLogout = callbackLogout;
    }

    /**
     * The URL is handed to NetworkManager through a static call and is not stored on this
     * instance.
     */
    public void setServerUrl(final String serverUrl)
    {
        NetworkManager.setServerUrl(serverUrl);
    }

    /**
     * Delegates with reward id 0.
     */
    public void takeReward(final Callback<TakeRewardResult> callback)
    {
        takeReward(callback, 0);
    }

    /**
     * Sends the stored player id and the given reward id. On a zero error code, the count and last
     * reward id are copied into a TakeRewardResult.
     */
    public void takeReward(final Callback<TakeRewardResult> callback, int rewardId)
    {
        NetworkManager.getReferralsApi().takeReward(this.playerId, rewardId, new retrofit.Callback<TakeRewardResponse>()
        {
            @Override
            public void failure(RetrofitError error)
            {
                printIntoLogout(error.getMessage());
                callback.onFail(error);
            }

            @Override
            public void success(TakeRewardResponse takeRewardResponse, Response response)
            {
                printIntoLogout("received response takeReward");
                if (takeRewardResponse.errorCode == 0)
                {
                    // Both getters read the nested response object directly, so this path depends
                    // on a zero-error reply including it.
                    callback.onSuccess(new TakeRewardResult(takeRewardResponse.getRewardCount(),
                            takeRewardResponse.getLastRewardId()));
                }else
                {
                    printIntoLogout("error in response takeReward");
                    callback.onFail(new Exception(takeRewardResponse.errorMessage));
                }
            }
        });
    }
}
