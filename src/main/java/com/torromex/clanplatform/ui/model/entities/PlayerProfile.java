/*
 * Holds a player's displayed profile, with avatar, nickname, id, score, league and an in-game
 * time, all set once in the constructor and exposed as final public fields.
 */
package com.torromex.clanplatform.ui.model.entities;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.math.BigDecimal;

public class PlayerProfile {

    public final Drawable avatar;
    public final String nickname;
    public final long id;
    public final long inGame;
    public final BigDecimal score;
    public final int league;

    public PlayerProfile(long id, Drawable avatar, String nickname, BigDecimal score, int league, long time){
        this.id = id;
        this.avatar = avatar;
        this.nickname = nickname;
        this.score = score;
        this.league = league;
        // The last constructor argument, time, is stored in inGame, so callers must follow the
        // constructor's order rather than the field order.
        inGame = time;
    }

}
