/*
 * Builds a game offer from server data combined with locally configured data. generateOffer looks
 * up the local data by offer ID and chooses the concrete subclass from the caption's prefix. It
 * returns null when the local data or caption is missing or when no prefix matches. The
 * constructor turns the server's relative start, end and activation times into absolute dates
 * measured from construction time. Image data is derived from the caption: a trailing numeric
 * suffix becomes the image index and the remainder names the texture.
 */
package com.torromex.digitalStar.entities.offers;

import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.shop.OfferImageData;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class Offer
{
    public enum FrequencyType
    {
        Never(0),
        OneTime(1),
        Unlimited(2),
        Daily(8),
        Weekly(16);

        /**
         * IDs are not contiguous (0, 1, 2, 8, 16), and any ID without a match maps to Never rather
         * than failing.
         */
        public static FrequencyType byID(int id)
        {
            for (FrequencyType type : FrequencyType.values())
            {
                if (type.ID == id)
                {
                    return type;
                }
            }

            return FrequencyType.Never;
        }

        public final int ID;

        FrequencyType(int id)
        {
            ID = id;
        }
    }

    public List<Long> getActivationTimestamps()
    {
        // Callers get a read-only view, or an empty list when the server sent none, so they can
        // iterate without a null check.
        return activationTimestamps != null ? Collections.unmodifiableList(activationTimestamps) : Collections.emptyList();
    }

    protected final List<String> getBonusAmountData()
    {
        return bonusAmountData;
    }

    public final String getCaption()
    {
        return caption;
    }

    public final FrequencyType getFrequencyType()
    {
        return frequencyType;
    }

    public final String getID()
    {
        return id;
    }

    public final OfferImageData getImageData()
    {
        int imageIndex = getImageIndex();
        String imageName = getImageName();
        String textureName = imageName;

        // Example: caption DS_OFFER_CURRENCY_3 gives index 3 and texture ds_offer_currency. A
        // caption ending in a non-number keeps index -1, and the whole lowercased caption becomes
        // the texture.
        if (imageIndex >= 0)
        {
            textureName = imageName.substring(0, imageName.lastIndexOf('_'));
        }

        return new OfferImageData(textureName, imageIndex);
    }

    public final String getName()
    {
        return name;
    }

    public Date getNextActivationDate()
    {
        return nextActivationDate;
    }

    public boolean isAvailable()
    {
        // An offer with no next activation date is never available.
        return nextActivationDate != null && nextActivationDate.getTime() <= System.currentTimeMillis();
    }

    public boolean isVisible()
    {
        return visible;
    }

    public static Offer generateOffer(final OfferServerData serverData)
    {
        final Offer offer;
        final OfferLocalData localData = GameConfiguration.getInstance().getDigitalStarData().getOfferDataById().get(serverData.getOfferID());

        // Offers with no local entry or no caption yield null, so callers must check the result.
        if (localData == null || localData.getCaption() == null)
        {
            offer = null;
        }
        else
        {
            final String caption = localData.getCaption();

            if (caption.startsWith(OFFER_TYPE_ARTIFACT))
            {
                offer = new ArtifactOffer(serverData.getOfferID(), caption, serverData, localData);
            }
            else if (caption.startsWith(OFFER_TYPE_SHOP_SALE))
            {
                offer = new ShopSaleOffer(serverData.getOfferID(), caption, serverData, localData);
            }
            else if (caption.startsWith(OFFER_TYPE_CURRENCY))
            {
                offer = new CurrencyOffer(serverData.getOfferID(), caption, serverData, localData);
            }
            else
            {
                offer = null;
            }
        }

        return offer;
    }

    Offer(String id, String caption, OfferServerData serverData, OfferLocalData localData)
    {
        this.id = id;
        this.caption = caption;
        name = serverData.getName();
        frequencyType = serverData.getType();
        bonusAmountData = serverData.getBonusAmount();
        activationTimestamps = serverData.getActivations();

        setVisible(localData.isVisible());

        final long currentTime = System.currentTimeMillis();
        // Server start and end times are offsets added to the current time, not absolute times.
        startDate = new Date(serverData.getStartTime() + currentTime);
        endDate = new Date(serverData.getEndTime() + currentTime);

        final long activationTime = serverData.getTimeToActivate();

        // Zero means the offer is available now. A negative value leaves nextActivationDate null,
        // so isAvailable returns false.
        if (activationTime == 0)
        {
            nextActivationDate = new Date(currentTime);
        }
        else if (activationTime > 0)
        {
            nextActivationDate = new Date(currentTime + activationTime);
        }
    }

    private int getImageIndex()
    {
        final String caption = getCaption();
        int imageIndex = -1;

        // Takes the text after the last underscore, which is the whole caption when there is no
        // underscore.
        final String indexString = caption.substring(caption.lastIndexOf('_') + 1);

        try
        {
            imageIndex = Integer.parseInt(indexString);
        }
        catch (NumberFormatException ignored) {}

        return imageIndex;
    }

    private String getImageName()
    {
        return getCaption().toLowerCase(Locale.ROOT);
    }

    private void setVisible(boolean value)
    {
        visible = value;
    }

    private static final String OFFER_TYPE_ARTIFACT = "DS_OFFER_ARTIFACT";
    private static final String OFFER_TYPE_SHOP_SALE = "DS_OFFER_SHOP_SALE";
    private static final String OFFER_TYPE_CURRENCY = "DS_OFFER_CURRENCY";
    private String caption;
    private FrequencyType frequencyType;
    private String id;
    private String name;
    private List<String> bonusAmountData;
    private Date endDate;
    private Date nextActivationDate;
    private Date startDate;
    private List<Long> activationTimestamps;
    private boolean visible;
    /**
     * Public and mutable, and it starts at NEW for every offer built.
     */
    public DigitalStarState digitalStarState = DigitalStarState.NEW;
}
