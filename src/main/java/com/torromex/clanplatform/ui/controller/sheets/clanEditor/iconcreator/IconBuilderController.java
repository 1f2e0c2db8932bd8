/*
 * Assembles the clan icon editor panel from a title label at the top, the icon container at the
 * origin and a tab bar of controls from ControllersPagesBuilder. The controls get the same
 * ClanIcon and icon view. A new symbol is picked through the core alert system, which receives the
 * live icon view. When the alert closes, the view goes back into its container, and a returned
 * symbol is written to the model and shown.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.model.ClanIcon;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.tabcontroller.TabBarController;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.ClanIconView;

public class IconBuilderController extends Group {

    private Label title;
    private TabBarController tabBarController;
    private ClanCreatorIconView iconViewContainer;
    private ClanIcon iconModel;
    /**
     * Width and height are base units passed through the scale helper.
     */
    private static final float width = 216f;
    private static final float height = 212f;

    public IconBuilderController(ClanIcon iconModel) {
        this.iconModel = iconModel;

        IScaleHelper scaleHelper = ClansCore.getInstance().getScaleHelper();

        scaleHelper.setSize(this, width, height);

        IL10nHelper l10nHelper = ClansCore.getInstance().getL10nHelper();

        initTitle(scaleHelper, l10nHelper.get("CLANS_CREATION_ICON_LABEL"));

        iconViewContainer = new ClanCreatorIconView(scaleHelper, iconModel);
        iconViewContainer.setPosition(0, 0);
        addActor(iconViewContainer);

        ClanIconView iconView = iconViewContainer.getIconView();
        // The method reference lets a control in the tab bar open the symbol alert without
        // depending on this class.
        tabBarController = new ControllersPagesBuilder(scaleHelper, l10nHelper).build(iconModel, iconView, this::changeClanSymbolRequest);

        // The tab bar spans the full width but only a scaled 194 of the 212 height, which leaves
        // the top strip for the title.
        tabBarController.setSize(getWidth(), scaleHelper.scale(194));
        tabBarController.setOnSelectHandler(o -> onTabSelected(o));
        addActor(tabBarController);
    }

    final void changeClanSymbolRequest() {
        ClansCore.getInstance().getAlertSystem().showChangeClanSymbolAlert(iconViewContainer.getIconView(), o -> onAlertClose(o));
    }

    private void initTitle(IScaleHelper scaleHelper, String titleText) {
        BitmapFont font = ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_500);
        title = new Label(titleText, new Label.LabelStyle(font, Color.WHITE));
        title.setFontScale(scaleHelper.scaleFont(12f));
        title.pack();

        float x = 0;
        // The height is already scaled because setSize ran in the constructor first, so the
        // label's top edge meets the panel's top edge.
        float y = getHeight() - title.getHeight();

        title.setPosition(x, y);
        addActor(title);
    }

    final void onAlertClose(String symbol) {
        // The reset runs even when no symbol comes back, so a cancelled alert still returns the
        // view to its container.
        iconViewContainer.resetIconViewPositionAndParent();

        if (symbol != null) {
            iconModel.setSymbol(symbol);
            iconViewContainer.getIconView().onSymbolChanged(iconModel.getSymbol());
        }
    }

    final void onTabSelected(Integer tabIndex) {

    }

    /**
     * The same object given to the controls is returned, not a copy.
     */
    public ClanIcon getClanIcon() {
        return iconModel;
    }

}
