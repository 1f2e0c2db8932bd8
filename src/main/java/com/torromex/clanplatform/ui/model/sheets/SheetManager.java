/*
 * Keeps a stack of sheets to display. Each show method builds a SheetData with its kind and, for
 * Clan and Player, an info map keyed by SheetInfo; it then pushes the sheet and emits an event.
 * Listeners read the top sheet through getNextSheet. Closing pops or clears the stack without
 * emitting anything, so listeners learn of removals only by polling.
 */
package com.torromex.clanplatform.ui.model.sheets;

import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.ui.model.entities.PlayerProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import rx.Observable;
import rx.subjects.PublishSubject;

public class SheetManager {
    private Stack<SheetData> currentSheetDatas = new Stack<>();

    private PublishSubject<Void> newSheetEvent = PublishSubject.create();

    private void addWindow(SheetData sheetData) {
        this.currentSheetDatas.add(sheetData);

        // The event carries no payload; subscribers must call getNextSheet to find what was added.
        this.newSheetEvent.onNext(null);
    }

    public void closeAllWindows() {
        this.currentSheetDatas.clear();
    }

    public void closeCurrentSheet() {
        // The guard makes closing with no open sheet a no-op instead of an EmptyStackException.
        if (!this.currentSheetDatas.empty()) {
            this.currentSheetDatas.pop();
        }
    }

    public Observable<Void> getAddedWindowEvent() {
        return this.newSheetEvent;
    }

    public SheetData getNextSheet() {
        // Gives null on an empty stack rather than letting peek throw.
        return !this.currentSheetDatas.empty() ?
                this.currentSheetDatas.peek() :
                null;
    }

    public void showClan(Clan clan) {
        Map<String, Object> info = new HashMap<>();
        info.put(SheetInfo.clan.key, clan);

        this.addWindow(new SheetData(SheetData.Kind.Clan, info));
    }

    public void showClanEditor() {
        this.addWindow(new SheetData(SheetData.Kind.ClanEditor, null));
    }

    public void showClanList() {
        this.addWindow(new SheetData(SheetData.Kind.ClanList, null));
    }

    public void showClanSearch() {
        this.addWindow(new SheetData(SheetData.Kind.ClanSearch, null));
    }

    public void showOtherGames() {
        this.addWindow(new SheetData(SheetData.Kind.OtherGames, null));
    }

    /**
     * The Player sheet stores both the clan and the profile, under SheetInfo.clan and
     * SheetInfo.playerProfile.
     */
    public void showPlayer(Clan clan, PlayerProfile playerProfile) {
        Map<String, Object> info = new HashMap<>();
        info.put(SheetInfo.clan.key, clan);
        info.put(SheetInfo.playerProfile.key, playerProfile);

        this.addWindow(new SheetData(SheetData.Kind.Player, info));
    }

    public void showRequestResources() {
        this.addWindow(new SheetData(SheetData.Kind.RequestResources, null));
    }

    public void showTakeResources() {
        this.addWindow(new SheetData(SheetData.Kind.TakeResources, null));
    }
}
