/*
 * Builds a square container, sized by the scale helper, that holds a clan icon view made from a
 * ClanIcon. It keeps the view centered with a small rightward offset. The view is exposed so other
 * code can pass it elsewhere, and it can later be put back here.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.model.ClanIcon;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.ClanIconBuilder;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.ClanIconView;

class ClanCreatorIconView extends Group {

    private ClanIconView iconView;
    private IScaleHelper scaleHelper;

    ClanCreatorIconView(IScaleHelper scaleHelper, ClanIcon icon) {
        this.scaleHelper = scaleHelper;

        scaleHelper.setSize(this, 204f, 204f);

        initView(icon, scaleHelper);
    }

    private void initView(ClanIcon icon, IScaleHelper scaleHelper) {
        ClanIconBuilder iconBuilder = new ClanIconBuilder(scaleHelper);
        iconView = iconBuilder.build(icon);
        // The view is sized to its preferred size before it is positioned, so Align.center works
        // from its real extent.
        iconView.setSize(iconView.getPrefWidth(), iconView.getPrefHeight());
        resetIconViewPositionAndParent();
    }

    ClanIconView getIconView() {
        return iconView;
    }

    void resetIconViewPositionAndParent() {
        // With a scale of 1, the 204 by 204 container gives x = 102 + 6 = 108 and y = 102.
        float x = (getWidth() / 2f) + (scaleHelper.scale(6)); //Center with reactive offset
        float y = getHeight() / 2;
        iconView.setPosition(x, y, Align.center);
        // addActor attaches the view to this group again, so calling this after the view has been
        // handed out puts it back in place.
        addActor(iconView);
    }

}
