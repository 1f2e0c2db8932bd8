/*
 * Spin handler over a texture array. It works out the next or previous index from the model's
 * default symbol index, wrapping at both ends, and passes the index and its texture to a callback.
 * It does not change the model itself, so repeated spins step from the same index unless something
 * updates the model.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spin;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.torromex.clanplatform.model.ClanIcon;
import com.torromex.utils.delegates.Action2;
import com.torromex.utils.delegates.DelegateHelper;

public class IconHandler implements SpinEventHandler {

    private ClanIcon model;
    private TextureRegion[] icons;
    private Action2<Integer, TextureRegion> callback;

    public IconHandler(ClanIcon model, TextureRegion[] icons, Action2<Integer, TextureRegion> callback) {
        this.model = model;
        this.icons = icons;
        this.callback = callback;
    }

    private boolean canHandle() {
        // A null or empty array makes both spins do nothing.
        return icons != null && icons.length != 0;
    }

    private void notifyListener(int index) {
        DelegateHelper.invoke(callback, index, icons[index]);
    }

    @Override
    public void decreased() {
        if (canHandle()) {
            int newSymbolIndex = model.getDefaultSymbolIndex() - 1;
            notifyListener(newSymbolIndex < 0 ? icons.length - 1 : newSymbolIndex);
        }
    }

    @Override
    public void increased() {
        if (canHandle()) {
            // With five icons at index 4, increasing gives 5 % 5 = 0, and decreasing from 0 gives
            // -1, which maps to 4.
            notifyListener((model.getDefaultSymbolIndex() + 1) % icons.length);
        }
    }
}
