/*
 * Models one clan timeline entry as Jackson reads it from JSON. The nested "info" object becomes a
 * FeedItemContent, and the scalar keys fill the long and int fields directly. The numeric "type"
 * code is turned into a FeedItemType by a setter, and callers then read the entry through plain
 * getters.
 */
package com.torromex.clanplatform.model.feed;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

/**
 * Timeline element
 */
public class FeedItem {
    /**
     * Content of feed item
     */
    @JsonProperty("info")
    private FeedItemContent content;
    /**
     * Item creation date
     */
    @JsonProperty("date")
    private long date;
    /**
     * Item ID
     */
    @JsonProperty("id")
    private long id;
    /**
     * Item parent player ID
     */
    @JsonProperty("player_id")
    private long playerId;

    @JsonProperty("access_level")
    private int accessLevel;

    /**
     * Item type
     */
    @JsonProperty("type")
    private FeedItemType type;

    public FeedItemContent getContent() {
        return content;
    }

    public long getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public long getPlayerId() {
        return playerId;
    }

    public FeedItemType getType() {
        return type;
    }

    /**
     * Jackson passes the raw "type" integer here rather than into the field, because an explicit
     * setter takes precedence for deserialization. Codes 301 to 313 map one-to-one onto the
     * constants declared after Unknown, so 305 becomes ResourceRequest and 313 becomes
     * MemberAccepted.
     */
    @SuppressWarnings("unused")
    @JsonSetter("type")
    void setType(int value) {
        // Each case names its constant, so the mapping does not depend on the enum's declaration
        // order, and reordering the constants would not change parsing.
        switch (value) {
            case 301:
                type = FeedItemType.ClanSavesPlace;
                break;

            case 302:
                type = FeedItemType.MemberKicked;
                break;

            case 303:
                type = FeedItemType.IncomingMember;
                break;

            case 304:
                type = FeedItemType.NewMember;
                break;

            case 305:
                type = FeedItemType.ResourceRequest;
                break;

            case 306:
                type = FeedItemType.ResourceMining;
                break;

            case 307:
                type = FeedItemType.ClanGotPlace;
                break;

            case 308:
                type = FeedItemType.ClanGotTop;
                break;

            case 309:
                type = FeedItemType.MemberPromote;
                break;

            case 310:
                type = FeedItemType.MemberDemote;
                break;

            case 311:
                type = FeedItemType.Message;
                break;

            case 312:
                type = FeedItemType.MemberLeft;
                break;

            case 313:
                type = FeedItemType.MemberAccepted;
                break;

            // Any other code, such as 0 or 314, yields Unknown instead of failing the read, so
            // type is non-null whenever the JSON carried a "type" key. If the key is absent, type
            // stays null.
            default:
                type = FeedItemType.Unknown;
                break;
        }
    }

    /**
     * Entry kinds produced by setType; Unknown is the fallback for codes outside 301 to 313.
     */
    public enum FeedItemType {
        Unknown,
        
        /**
         * Clan kept its place
         */
        ClanSavesPlace,
        /**
         * Player was kicked from clan
         */
        MemberKicked,
        /**
         * Request from another player
         */
        IncomingMember,
        /**
         * Player joined the clan
         */
        NewMember,
        /**
         * Resource request
         */
        ResourceRequest,
        /**
         * Resource mining
         */
        ResourceMining,
        /**
         * Clan got place
         */
        ClanGotPlace,
        /**
         * Clan got top place
         */
        ClanGotTop,
        /**
         * Promote info
         */
        MemberPromote,
        /**
         * Demote info
         */
        MemberDemote,
        /**
         * Message
         */
        Message,
        /**
         * Player left the clan
         */
        MemberLeft,

        /**
         * Player request was accepted
         */
        MemberAccepted
    }
}
