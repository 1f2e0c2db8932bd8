/*
 * Turns offers activated on an external service into DigitalStarEvent emissions and reward alerts,
 * while subclasses do the actual loading and report when they are initialised. Offer checks run
 * when the initialised flag changes and on each game resume, but only while the service is enabled
 * in GameConfiguration and the manager is initialised. An offer counts as newly activated when its
 * newest activation timestamp differs from the one remembered in the shared state object. That
 * state therefore decides whether a reward repeats. Changes to initialisation are published on a
 * separate Boolean stream.
 */
package com.torromex.digitalStar;

import com.annimon.stream.Stream;
import com.torromex.digga.model.alerts.AlertManager;
import com.torromex.digga.model.core.AppStateListener;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.PostInitiable;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digitalStar.entities.DigitalStarOfferReward;
import com.torromex.digitalStar.entities.events.DigitalStarArtifactEvent;
import com.torromex.digitalStar.entities.events.DigitalStarCurrencyEvent;
import com.torromex.digitalStar.entities.events.DigitalStarEvent;
import com.torromex.digitalStar.entities.events.DigitalStarShopSaleEvent;
import com.torromex.digitalStar.entities.offers.ArtifactOffer;
import com.torromex.digitalStar.entities.offers.CurrencyOffer;
import com.torromex.digitalStar.entities.offers.Offer;
import com.torromex.digitalStar.entities.offers.ShopSaleOffer;
import com.torromex.utils.delegates.Action;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public abstract class DigitalStarManager implements AppStateListener, PostInitiable
{
    final String getApiKey()
    {
        return API_KEY;
    }

    final String getClusterId()
    {
        return GameConfiguration.getInstance().getDigitalStarData().getClusterId();
    }

    public final Observable<DigitalStarEvent> getDigitalStarEvent()
    {
        return onDigitalStarEvent;
    }

    public final Observable<Boolean> getInitializeEvent()
    {
        return onInitialize;
    }

    /**
     * Notifies the subclass that the offers are being viewed before the load request is issued.
     */
    public void getOffersForDSController(final Action<List<Offer>> onSuccess, final Action<String> onFailure)
    {
        onUserSeeDSOffers();
        loadOffers(onSuccess, onFailure);
    }

    final String getServiceId()
    {
        return GameConfiguration.getInstance().getDigitalStarData().getServiceId();
    }

    public IDigitalStarManagerState getState()
    {
        return state;
    }

    final boolean isDeveloperMode()
    {
        return GameConfiguration.getInstance().getDigitalStarData().isDeveloperModeEnabled();
    }

    final boolean isEnabled()
    {
        return GameConfiguration.getInstance().getDigitalStarData().isEnabled();
    }

    public final boolean isInitialised()
    {
        return initialised;
    }

    public final void onGamePause()
    {
    }

    /**
     * Checks activations again on each resume, so offers activated while the game was paused are
     * picked up on return.
     */
    public final void onGameResume()
    {
        checkNewActivatedOffers();
    }

    public abstract void activateOffer(final Offer offer, final Action<String> onFailure);
    public abstract void checkDigitalStarCardApplicationInstalled(Action<Boolean> action);

    protected abstract void loadOffers(final Action<List<Offer>> onSuccess, final Action<String> onFailure);
    protected abstract void onUserSeeDSOffers();

    public abstract void installDigitalStarCardApplication();

    protected DigitalStarManager(DigitalStarManagerState state)
    {
        // A null argument gets a freshly constructed state, so state is never null for the checks
        // below.
        this.state = state == null ? new DigitalStarManagerState() : state;
    }

    protected final void setInitialised(boolean value)
    {
        // Only a real change emits on onInitialize and triggers an offer check. Repeated calls
        // with the same value do nothing.
        if (initialised != value)
        {
            initialised = value;
            onInitialize.onNext(initialised);
            checkNewActivatedOffers();
        }
    }

    /**
     * Emits one event per offer and picks the event type by the offer's concrete class. Offers of
     * any other class are skipped without an event.
     */
    private void activateOffers(final List<Offer> offers)
    {
        for (Offer offer : offers)
        {
            if (offer instanceof CurrencyOffer)
            {
                final CurrencyOffer currencyOffer = (CurrencyOffer) offer;
                BigInteger moneyAmount = currencyOffer.getMoney();
                BigInteger crystalAmount = currencyOffer.getCrystals();

                onDigitalStarEvent.onNext(new DigitalStarCurrencyEvent(moneyAmount, crystalAmount));
            }
            else if (offer instanceof ArtifactOffer)
            {
                final ArtifactOffer artifactOffer = (ArtifactOffer) offer;
                onDigitalStarEvent.onNext(new DigitalStarArtifactEvent(artifactOffer.getArtifactClass(), artifactOffer.getPartKind()));
            }
            else if (offer instanceof ShopSaleOffer)
            {
                final ShopSaleOffer shopSaleOffer = (ShopSaleOffer) offer;
                onDigitalStarEvent.onNext(new DigitalStarShopSaleEvent(shopSaleOffer.getShopItemId(), shopSaleOffer.getPower()));
            }
        }
    }

    /**
     * Treats an offer as newly activated when its newest activation timestamp differs from the
     * stored one. Example: a stored value of 1000 and activations [900, 1200] give a max of 1200,
     * so the offer is new and 1200 is stored. A later load with the same list finds 1200 and skips
     * the offer.
     */
    final void checkActivatedOffers(final List<Offer> activatedOffers)
    {
        final List<Offer> newOffers = new ArrayList<>();
        // Removes entries from activatedOffers itself, so the caller's list is changed in place.
        checkOneTimeActivatedOffers(activatedOffers);

        for (Offer offer : activatedOffers)
        {
            final List<Long> timestamps = offer.getActivationTimestamps();

            // Offers that were never activated are ignored and get no stored timestamp.
            if (timestamps.size() != 0)
            {
                final long newTimestamp = Stream.of(timestamps).max((x, y) ->
                {
                    if (x < y) return -1;
                    if (x > y) return 1;
                    return 0;
                }).get();

                final Long oldTimestamp = state.offerTimestampsByID.get(offer.getID());

                if (oldTimestamp == null || oldTimestamp != newTimestamp)
                {
                    newOffers.add(offer);
                    // The timestamp is recorded before any event fires, so this activation is not
                    // reported again by later checks.
                    state.offerTimestampsByID.put(offer.getID(), newTimestamp);
                }
            }
        }

        if (newOffers.size() != 0)
        {
            // Events are emitted for all new offers first, and then one reward alert is shown per
            // offer.
            activateOffers(newOffers);

            AlertManager alertManager = CoreManager.getInstance().getAlertManager();

            for (Offer offer : newOffers)
            {
                DigitalStarOfferReward reward = new DigitalStarOfferReward(offer);
                alertManager.showOfferSystemRewardAlert(reward);
            }
        }
    }

    private void checkNewActivatedOffers()
    {
        if (isEnabled() && isInitialised())
        {
            // Passes no failure callback. Only checkActivatedOffers writes timestamps, so after a
            // failed load the next check sees the same stored state.
            loadOffers(this::checkActivatedOffers, null);
        }
    }

    private void checkOneTimeActivatedOffers(final List<Offer> offers)
    {
        for (Iterator<Offer> iterator = offers.iterator(); iterator.hasNext(); )
        {
            final Offer offer = iterator.next();
            final Offer.FrequencyType frequencyType = offer.getFrequencyType();

            // Once any timestamp is stored for these two frequency types, the offer is never
            // reported again, even if its activation list grows. Daily and Weekly offers still go
            // through the timestamp comparison.
            if (frequencyType == Offer.FrequencyType.OneTime || frequencyType == Offer.FrequencyType.Unlimited)
            {
                if (state.offerTimestampsByID.containsKey(offer.getID()))
                {
                    iterator.remove();
                }
            }
        }
    }

    private boolean initialised;
    /**
     * Its offerTimestampsByID maps an offer ID to the newest activation timestamp already
     * reported.
     */
    protected final DigitalStarManagerState state;
    private PublishSubject<Boolean> onInitialize = PublishSubject.create();
    private PublishSubject<DigitalStarEvent> onDigitalStarEvent = PublishSubject.create();
    private static final String API_KEY = "YOUR_DIGITAL_STAR_API_KEY";
    private static final String LOG_TAG = DigitalStarManager.class.getSimpleName();
}
