/*
 * Tracks the current user's clan membership and publishes every change through a BehaviorSubject,
 * so a subscriber to getUpdateEvent first gets the latest Player and then each later update. One
 * constructor starts from a ClanUser and, unless the user is clanless, asks the clan platform for
 * the clan; the result arrives through PlayerClanAction calling onClanLoaded. The other
 * constructor starts clanless from the game connector. initialize replaces the state from a
 * ServerUser, and updateClan and setLastReadId change it afterwards.
 */
package com.torromex.clanplatform.ui.model.entities;

import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.ClanUser;
import com.torromex.clanplatform.model.ServerUser;
import com.torromex.clanplatform.model.UserStatus;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.game.GameConnector;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class Player {

    private Clan clan;
    private GameConnector gameConnector;
    private long id;
    /**
     * A value of -1 means no join date; initialize sets it for clan members and puts it back to -1
     * otherwise.
     */
    private long clanJoinDate = -1;
    private BehaviorSubject<Player> onUpdate = BehaviorSubject.create( );

    private UserStatus status;
    private long lastReadId;
    private ServerUser serverUser;

    public Player( ClanUser clanUser ) {
        this.id = clanUser.getId( );

        this.status = clanUser.getStatus( );

        // Clanless users skip the request and keep a null clan; for others the clan is set only
        // when the platform invokes the PlayerClanAction.
        if ( status != UserStatus.clanless ) {
            ClansCore.getInstance( ).getRequestsManager( ).getClanPlatform( )
                    .getClan( clanUser.getClanId( ), PlayerClanAction.of( this ), null );
        }

        // gameConnector stays null on this path, so getId depends on the ClanUser id being at
        // least 1.
        onUpdate.onNext( this );
    }

    public Player( GameConnector gameConnector ) {
        this.gameConnector = gameConnector;
        this.status = UserStatus.clanless;
        this.id = gameConnector.getCurrentPlayer( ).id;
        this.clan = null;
        this.lastReadId = 0;
        onUpdate.onNext( this );
    }

    // Called once the player's clan has been loaded from the platform
    final void onClanLoaded( Clan clan ) {
        this.clan = clan;
        onUpdate.onNext( this );
    }

    public Clan getClan( ) {
        return clan;
    }

    public long getClanJoinDate( ) {
        return clanJoinDate;
    }

    public long getId( ) {
        // An id below 1 counts as unset and is replaced by the game connector's current player id,
        // so an id of 0 returns that id.
        return id < 1 ? gameConnector.getCurrentPlayer( ).id : id;
    }

    public long getLastReadId( ) {
        return lastReadId;
    }

    public ServerUser getServerUser( ) {
        return serverUser;
    }

    public UserStatus getStatus( ) {
        return status;
    }

    public Observable<Player> getUpdateEvent( ) {
        return onUpdate;
    }

    public void initialize( ServerUser serverUser, Clan clan, long lastReadId ) {
        this.serverUser = serverUser;
        // A null ServerUser is stored and the method returns, without emitting an update or
        // changing anything else.
        if ( serverUser == null )
            return;

        switch ( serverUser.getState( ) ) {
            case clanMember:
                this.id = serverUser.getClanUser( ).getId( );
                this.status = serverUser.getClanUser( ).getStatus( );
                // The ClanUser join date is multiplied by 1000 and stored.
                this.clanJoinDate = serverUser.getClanUser( ).getClanJoinDate( ) * 1000L;
                this.clan = clan;
                // Goes through setLastReadId, so the stored id can only grow, even when the new
                // clan differs.
                setLastReadId( lastReadId );
                break;
            default:
                // Every state other than clanMember resets the fields to the clanless defaults.
                this.status = UserStatus.clanless;
                this.clan = null;
                this.lastReadId = 0;
                this.clanJoinDate = -1;
                break;
        }

        onUpdate.onNext( this );
    }

    public void setLastReadId( long lastReadId ) {
        // Keeps the highest id seen, so a call with 10 followed by one with 7 leaves 10.
        if ( lastReadId > this.lastReadId )
            this.lastReadId = lastReadId;
    }

    public void updateClan( Clan clan ) {
        // A status whose access level is below pending's is ignored and emits no update.
        if ( status.getAccessLevel( ) < UserStatus.pending.getAccessLevel( ) )
            return;

        this.clan = clan;
        onUpdate.onNext( this );
    }
}
