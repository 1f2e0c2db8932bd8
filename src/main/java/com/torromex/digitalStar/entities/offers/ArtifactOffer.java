package com.torromex.digitalStar.entities.offers;

import com.torromex.digga.model.game.entities.artifacts.Artifact;
import com.torromex.digga.model.game.entities.parts.PartKind;

/**
 * Gives an artifact. The caption names it the way artifacts are named, e.g.
 * DS_OFFER_ARTIFACT_SIMPLE_POWER_FOR_PART_2 is a simple power artifact for part kind 2.
 */
public class ArtifactOffer extends Offer
{
    ArtifactOffer(String id, String caption, OfferServerData serverData, OfferLocalData localData)
    {
        super(id, caption, serverData, localData);
    }

    public Class<? extends Artifact> getArtifactClass()
    {
        return Artifact.getClassByNameKey(getCaption());
    }

    /**
     * The number after "FOR_PART_"; None when the caption names no part kind.
     */
    public PartKind getPartKind()
    {
        final String caption = getCaption();
        final int keyIndex = caption.indexOf(PART_KEY);
        PartKind partKind = PartKind.None;

        if (keyIndex >= 0)
        {
            String kind = caption.substring(keyIndex + PART_KEY.length());
            final int subIdIndex = kind.indexOf('_');
            kind = subIdIndex >= 0 ? kind.substring(0, subIdIndex) : kind;

            try
            {
                partKind = PartKind.fromValue(Integer.parseInt(kind));
            }
            catch (NumberFormatException ignored) {}
        }

        return partKind;
    }

    private static final String PART_KEY = "FOR_PART_";
}
