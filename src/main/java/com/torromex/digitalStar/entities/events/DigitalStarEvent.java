package com.torromex.digitalStar.entities.events;

/**
 * Base of the game events raised when a Digital Star offer is activated.
 */
public abstract class DigitalStarEvent
{
    public enum EventType
    {
        CurrencyEvent,
        ArtifactEvent,
        ShopSaleEvent
    }

    public final EventType getEventType()
    {
        return eventType;
    }

    protected DigitalStarEvent(EventType eventType)
    {
        this.eventType = eventType;
    }

    private final EventType eventType;
}
