/*
 * Base for each sheet that SheetContainerController shows. It listens for back presses while
 * alive, routes closing through the container, and refreshes its view whenever the container hands
 * it data.
 */
package com.torromex.clanplatform.ui.controller.sheets;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.base.interfaces.IBackPressListener;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.model.sheets.SheetData;

public abstract class SheetController extends Group implements IBackPressListener, Disposable {

    private SheetData sheetData;
    private SheetContainerController rootController;

    protected SheetController(SheetContainerController root) {
        rootController = root;
        // Registered here and unregistered in dispose(), so a controller keeps receiving back
        // presses until it is disposed.
        ClansCore.getInstance().getResourceManager().getBackPressManager().addBackPressListener(this);
    }

    protected void closeRequest() {
        rootController.closeCurrentSheet();
    }

    @Override
    public void dispose() {
        remove();
        ClansCore.getInstance().getResourceManager().getBackPressManager().removeBackPressListener(this);
    }

    public SheetContainerController getRootController() {
        return rootController;
    }

    protected SheetData getSheetData() {
        return sheetData;
    }

    @Override
    public boolean onBackPressed() {
        // Closes the container's topmost sheet, which may not be this one; the method always
        // returns true.
        closeRequest();
        return true;
    }

    protected void onDataSet() {
        updateView();
    }

    protected abstract void updateView();

    /**
     * Each call, including repeats for a reused sheet, runs onDataSet and thus updateView.
     */
    void setSheetData(SheetData sheetData) {
        this.sheetData = sheetData;
        onDataSet();
    }
}
