/*
 * Holds one clan member's record from JSON: clan and player ids, join date, donation counts,
 * score, join score and rank. The player id arrives under "player_id" through setId, and the
 * numeric "role" is turned into a UserStatus by setStatus. Two nested comparators order members,
 * one by rank and one by score.
 */
package com.torromex.clanplatform.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.math.BigDecimal;
import java.util.Comparator;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClanUser {
    @JsonProperty("clan_id")
    private long clanId;

    @JsonProperty("date_clan_join")
    private long clanJoinDate;

    @JsonProperty("donations_given")
    private int donationsGiven;

    @JsonProperty("donations_grabbed")
    private int donationsGrabbed;

    @JsonProperty("id")
    private long id;

    private long lastReadFeedEntry;

    private long oldPlace;

    private long place;

    @JsonProperty("score")
    private BigDecimal score = BigDecimal.ZERO;

    @JsonProperty("join_score")
    private BigDecimal joinScore = BigDecimal.ZERO;

    /**
     * A member whose JSON has no "role" key stays clanless.
     */
    private UserStatus status = UserStatus.clanless;

    @JsonIgnore
    public long getClanId() {
        return clanId;
    }

    @JsonIgnore
    public long getClanJoinDate() {
        return clanJoinDate;
    }

    @JsonIgnore
    public int getDonationsGiven() {
        return donationsGiven;
    }

    @JsonIgnore
    public int getDonationsGrabbed() {
        return donationsGrabbed;
    }

    @JsonIgnore
    public long getId() {
        return id;
    }

    @JsonIgnore
    public BigDecimal getJoinScore() {
        return joinScore;
    }

    @JsonIgnore
    public BigDecimal getScore() {
        return score;
    }

    @JsonIgnore
    public UserStatus getStatus() {
        return status;
    }

    @JsonSetter("player_id")
    void setId(long id) {
        this.id = id;
    }

    @JsonSetter("role")
    void setStatus(int roleValue) {
        // Maps the role number through UserStatus.valueOf, so 2 gives moderator; a number with no
        // matching status stores null.
        status = UserStatus.valueOf(roleValue);
    }

    public static class StatusComparator implements Comparator<ClanUser> {
        public StatusComparator() {
        }

        /**
         * Puts higher access levels first. For admin (3) against member (1), the test 1 <= 3 holds
         * and gives -1, while member against admin gives 1. Equal statuses give 0. A null first
         * user or a null first status gives -1, and a null second user or second status leaves the
         * starting value of 1.
         */
        @Override
        public int compare(ClanUser clanUser1, ClanUser clanUser2) {
            int result = 1;
            if (clanUser1 == null) {
                result = -1;
            } else if (clanUser2 != null) {
                {
                    if (clanUser1.getStatus() == clanUser2.getStatus()) {
                        result = 0;
                    } else if (clanUser1.getStatus() == null) {
                        result = -1;
                    } else if (clanUser2.getStatus() != null
                            && clanUser2.getStatus().getAccessLevel() <= clanUser1.getStatus().getAccessLevel()) {
                        result = -1;
                    }
                }
            }
            return result;
        }
    }

    public static class ScoreComparator implements Comparator<ClanUser> {
        @Override
        public int compare(ClanUser clanUser1, ClanUser clanUser2) {
            // Compares by identity first, then puts a null user before any other, then compares
            // scores in ascending order, so a score of 5 sorts before a score of 12.
            return clanUser1 == clanUser2 ? 0 :
                    clanUser1 == null ? -1 :
                            clanUser2 == null ? 1 :
                                    clanUser1.getScore().compareTo(clanUser2.getScore());
        }
    }
}
