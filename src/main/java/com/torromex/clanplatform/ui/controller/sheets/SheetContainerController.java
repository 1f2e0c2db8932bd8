/*
 * Displays a stack of sheets over the game area and keeps it in step with the sheet manager's
 * queue. It pulls the next SheetData from the manager when it is built, when a window-added event
 * arrives and after a sheet finishes closing. If a controller for that same SheetData is already
 * open, it brings that controller back to the top and disposes those opened after it; otherwise it
 * creates a new controller that slides in from the right. currentSheetControllers holds open
 * sheets in opening order, and one SheetBackground sits beneath the last of them. Changes in
 * whether any sheet is visible are published through hasShowedSheetSubject.
 */
package com.torromex.clanplatform.ui.controller.sheets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.controller.sheets.clan.ClanSheet;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.ClanEditorSheet;
import com.torromex.clanplatform.ui.controller.sheets.clanTop.ClanTopSheet;
import com.torromex.clanplatform.ui.controller.sheets.user.PlayerProfileSheet;
import com.torromex.clanplatform.ui.model.sheets.SheetData;
import com.torromex.clanplatform.ui.model.sheets.SheetInfo;
import com.torromex.clanplatform.ui.view.sheets.SheetBackground;

import java.util.Iterator;
import java.util.LinkedList;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public final class SheetContainerController extends Group implements Disposable {

    private SheetBackground sheetBackground;

    /**
     * Open sheets in opening order; refreshBackground and closeCurrentSheet treat the last element
     * as the visible sheet.
     */
    private LinkedList<SheetController> currentSheetControllers = new LinkedList<>();
    private Subscription windowAddedSub;

    private boolean hasShownSheet = false;

    /**
     * Emits only when hasShownSheet actually changes; as a PublishSubject it gives late
     * subscribers no current value, so they should read hasShownSheet().
     */
    private PublishSubject<Boolean> hasShowedSheetSubject = PublishSubject.create();

    public SheetContainerController() {
        // childrenOnly keeps the container itself from being hit, so taps on its empty area fall
        // through while the background and sheets still receive input.
        setTouchable(Touchable.childrenOnly);
        ClansCore instance = ClansCore.getInstance();
        setSize(instance.getScaleHelper().getGameWidth(), instance.getScaleHelper().getGameHeight());

        // Each added window triggers another pull from the manager; the subscription is released
        // in dispose().
        windowAddedSub = instance.getSheetManager().getAddedWindowEvent().subscribe(this::onWindowAdded);
        // Shows a sheet that was queued before construction; if none is queued nothing is emitted,
        // because hasShownSheet already starts false.
        showNextSheet();
    }

    private SheetController createSheetController(SheetData sheetData) {
        SheetController res = null;
        // A kind with no case here yields null; Clan sheets cast their Clan out of the info map
        // under SheetInfo.clan.key.
        switch (sheetData.kind) {
            case Clan:
                res = new ClanSheet(this, (Clan) sheetData.info.get(SheetInfo.clan.key));
                break;
            case Player:
                res = new PlayerProfileSheet(this);
                break;
            case ClanList:
                res = new ClanTopSheet(this);
                break;
            case ClanEditor:
                res = new ClanEditorSheet(this);
                break;
            case ClanSearch:
                res = new ClanSearchSheet(this);
                break;
            case RequestResources:
                res = new RequestResourcesSheet(this);
                break;
            case TakeResources:
                res = new TakeResourcesSheet(this);
                break;
            case OtherGames:
                res = new OtherGamesSheet(this);
                break;
        }
        return res;
    }

    /**
     * The event payload is ignored; the manager's queue decides which sheet comes next.
     */
    final void onWindowAdded(Void window) {
        showNextSheet();
    }

    private void refreshBackground() {
        if (sheetBackground != null) {
            sheetBackground.remove();
            sheetBackground = null;
        }

        // With one open sheet the background can only close that sheet; with two or more it also
        // gets closeAllSheets, so three stacked sheets give a background that can dismiss all
        // three at once.
        SheetController currentSheet = currentSheetControllers.getLast();
        if (currentSheetControllers.size() < 2)  {
            sheetBackground = new SheetBackground(currentSheet::closeRequest);
        } else {
            sheetBackground = new SheetBackground(this::closeAllSheets, currentSheet::closeRequest);
        }
        addActor(sheetBackground);
        // Keeps the sheet drawn above the background that was just added.
        currentSheet.toFront();
    }

    private void setHasShownSheet(boolean hasShown) {
        if (hasShownSheet != hasShown) {
            hasShownSheet = hasShown;
            hasShowedSheetSubject.onNext(hasShownSheet ? true : false);
        }
    }

    /**
     * A null from the manager means nothing is left to show, which flips the shown flag to false.
     */
    private void showNextSheet() {
        SheetData data = ClansCore.getInstance().getSheetManager().getNextSheet();

        if (data != null) {
            showSheet(data);
        } else {
            setHasShownSheet(false);
        }

        // Runs on every path, so the on-screen keyboard is hidden whether or not a sheet is shown.
        Gdx.input.setOnscreenKeyboardVisible(false);
    }

    private void showSheet(SheetData next) {
        if (next != null) {
            SheetController sheetToShow = null;
            boolean isDisposing = false;
            // Dispose every sheet opened after the one already showing this data
            Iterator<SheetController> iterator = currentSheetControllers.iterator();
            while (iterator.hasNext()) {
                SheetController currentSheet = iterator.next();
                // Matching compares references to the SheetData object; once a match is found,
                // isDisposing stays true and every later controller is disposed and unlinked. For
                // a list of A, B, C and A's data, B and C are dropped and A is reused as the last
                // element.
                if (currentSheet.getSheetData() == next || isDisposing) {
                    if (currentSheet.getSheetData() == next) {
                        sheetToShow = currentSheet;
                    } else {
                        currentSheet.dispose();
                        iterator.remove();
                    }
                    isDisposing = true;
                }
            }

            // No match was found, so a new controller is built and appended as the top sheet.
            if (!isDisposing) {
                sheetToShow = createSheetController(next);
                currentSheetControllers.add(sheetToShow);
            }

            if (sheetToShow != null) {
                if (!isDisposing) {
                    // New sheets start just past the right edge and fully transparent. The 0.05s
                    // fade ends well before the 0.3s slide, and only then is touch enabled; the
                    // slide stops with the sheet's right edge on the container's right edge.
                    // Reused sheets keep their place and get no animation.
                    sheetToShow.setPosition(ClansCore.getInstance().getScaleHelper().getGameWidth(), 0f, Align.bottomLeft);
                    sheetToShow.getColor().a = 0f;
                    final SheetController shown = sheetToShow;
                    sheetToShow.addAction(parallel(
                            sequence(
                                    alpha(1f, 0.05f),
                                    run(() -> {
                                        shown.setTouchable(Touchable.enabled);
                                        SheetContainerController.this.setTouchable(Touchable.childrenOnly);
                                    })
                            ),
                            moveTo(getWidth() - sheetToShow.getWidth(), 0f, 0.3f, Interpolation.pow3Out)));
                }

                // Called after the list is settled, so getLast() is the sheet about to be shown.
                refreshBackground();

                // Data is set on every show, including reused sheets, so their view is refreshed
                // through onDataSet.
                sheetToShow.setSheetData(next);
                addActor(sheetToShow);
                sheetToShow.toFront();
                setHasShownSheet(true);
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Tells the manager to drop every window, disposes each controller, then clears all children
     * (background included) and the list.
     */
    public void closeAllSheets() {
        ClansCore.getInstance().getSheetManager().closeAllWindows();
        for (SheetController sheet : currentSheetControllers) {
            sheet.dispose();
        }
        closeCurrentSheet();
        clearChildren();
        currentSheetControllers.clear();
        setHasShownSheet(false);
    }

    /**
     * Removes the top controller from the list at once but disposes it only after a 0.2s fade. The
     * following showNextSheet shows whatever the manager returns next, reusing an open controller
     * without animation when its SheetData is already in the list.
     */
    public void closeCurrentSheet() {
        ClansCore.getInstance().getSheetManager().closeCurrentSheet();
        SheetController currentSheet = null;
        if (currentSheetControllers.size() > 0) {
            currentSheet = currentSheetControllers.getLast();
        }

        // When the list is empty, currentSheet is null and LinkedList.remove(null) changes
        // nothing.
        currentSheetControllers.remove(currentSheet);

        if (currentSheet != null) {
            final SheetController closing = currentSheet;
            currentSheet.addAction(sequence(alpha(0f, 0.2f), run(() -> {
                closing.dispose();
                // showNextSheet rebuilds a background if another sheet follows.
                sheetBackground.remove();
                showNextSheet();
            })));
        }
    }

    @Override
    public void dispose() {
        if (windowAddedSub != null) {
            windowAddedSub.unsubscribe();
            windowAddedSub = null;
        }
    }

    public Observable<Boolean> getHasShowedSheetEvent() {
        return hasShowedSheetSubject;
    }

    public boolean hasShownSheet() {
        return hasShownSheet;
    }
}
