// Stand-in for the Android build's Digital Star service client, which can't be had here: it answers
// "no offers", "not installed" and "Not supported" whatever it is asked.
package com.torromex.digitalStar;

import android.app.Activity;
import android.util.Log;

import com.torromex.digitalStar.entities.offers.Offer;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

import java.util.ArrayList;
import java.util.List;

public class AndroidDigitalStarManager extends DigitalStarManager
{
    public AndroidDigitalStarManager(Activity activity, DigitalStarManagerState state)
    {
        super(state);
        this.activity = activity;
    }

    @Override
    public void activateOffer(final Offer offer, final Action<String> onFailure)
    {
        DelegateHelper.invoke(onFailure, "Not supported");
    }

    @Override
    public void checkDigitalStarCardApplicationInstalled(Action<Boolean> action)
    {
        DelegateHelper.invoke(action, false);
    }

    @Override
    public void installDigitalStarCardApplication()
    {
        Log.i(LOG_TAG, "No Digital Star card application to install for " + activity.getPackageName());
    }

    @Override
    public void postInitialize()
    {
        setInitialised(true);
    }

    @Override
    protected void loadOffers(final Action<List<Offer>> onSuccess, final Action<String> onFailure)
    {
        // No service means no offers; the list handed on is empty and new.
        DelegateHelper.invoke(onSuccess, new ArrayList<Offer>());
    }

    @Override
    protected void onUserSeeDSOffers()
    {
        Log.i(LOG_TAG, "userSeeDSOffers");
    }

    private final Activity activity;
    private static final String LOG_TAG = AndroidDigitalStarManager.class.getSimpleName();
}
