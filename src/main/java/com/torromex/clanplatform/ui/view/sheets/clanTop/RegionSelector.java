/*
 * A row of three mutually exclusive tabs: the local country flag, world, and newbies. It moves an
 * underline under whichever tab is selected and runs that tab's callback. The local tab starts
 * selected. A selected tab is disabled for touch, so it can't be clicked off. Clicking another tab
 * publishes true from its RegionButton. That subscriber moves the underline and unchecks the other
 * two through setChecked. Because setChecked emits nothing, this does not set off the other
 * subscribers.
 */
package com.torromex.clanplatform.ui.view.sheets.clanTop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.model.UserStatus;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.model.entities.Player;
import com.torromex.clanplatform.ui.view.common.CountryFlag;

import java.util.Locale;

public class RegionSelector extends Group {
    private static final float WIDTH = 216f;
    private static final float HEIGHT = 32f;
    /**
     * Shared by the underline and the selected-state labels, so the active tab's text matches its
     * underline.
     */
    private static final Color underlineColor = new Color(0x8d2109ff);

    private FontManager fontManager;
    private IScaleHelper scaleHelper;
    private IL10nHelper l10nHelper;

    private RegionButton localRegionButton;
    private RegionButton newbiesButton;
    private RegionButton worldRegionButton;
    private Image underline;

    private Runnable onLocalRegionChoose;
    private Runnable onWorldRegionChoose;
    private Runnable onNewbiesChoose;

    /**
     * The callbacks may be null and are then skipped. The build order matters: the underline must
     * exist before the local tab positions it, the world tab is placed from the local tab, the
     * newbies tab from the world tab, and subscriptions need all three.
     */
    public RegionSelector(Runnable onLocalRegionChoose, Runnable onWorldRegionChoose, Runnable onNewbiesChoose) {
        this.onLocalRegionChoose = onLocalRegionChoose;
        this.onWorldRegionChoose = onWorldRegionChoose;
        this.onNewbiesChoose = onNewbiesChoose;

        l10nHelper = ClansCore.getInstance().getL10nHelper();
        scaleHelper = ClansCore.getInstance().getScaleHelper();
        fontManager = ClansCore.getInstance().getResourceManager().getFontManager();

        scaleHelper.setSize(this, WIDTH, HEIGHT);

        createUnderline();
        createLocalRegion();
        createWorldRegion();
        createNewbiesButton();
        subscribeButtons();
    }

    private void createLocalRegion() {
        // A clanless player, or one without a clan, gets the default locale's country; otherwise
        // the clan's country is used.
        Player player = ClansCore.getInstance().getRequestsManager().getPlayer();

        String countryCode;
        if(player.getStatus() == UserStatus.clanless || player.getClan() == null) {
            countryCode = Locale.getDefault().getCountry();
        } else {
            countryCode = player.getClan().getCountry();
        }

        CountryFlag checkedFlag = new CountryFlag(countryCode);
        scaleHelper.setSize(checkedFlag, 24, 16);

        CountryFlag uncheckedFlag = new CountryFlag(countryCode);
        scaleHelper.setSize(uncheckedFlag, 24, 16);

        localRegionButton = new RegionButton(checkedFlag, uncheckedFlag);
        localRegionButton.setPosition(0,
                                    getHeight() - scaleHelper.scale(8),
                                    Align.topLeft);
        addActor(localRegionButton);

        // Starting state: the local tab is checked, can't be touched, and has the underline under
        // it. The underline is sized to the tab's width and centred on the tab's x centre at y=0.
        localRegionButton.setChecked(true);
        localRegionButton.setTouchable(Touchable.disabled);
        underline.setWidth(localRegionButton.getWidth());
        underline.setPosition(localRegionButton.getX(Align.center), 0, Align.bottom);
    }

    private void createNewbiesButton() {
        String newsTitle = l10nHelper.get("CLANS_TOP_HEADER_NEW");

        Label uncheckedLabel = new Label(newsTitle, new Label.LabelStyle(
                fontManager.get(FontManager.Font.MuseoSansCyrl_900),
                Color.WHITE));
        uncheckedLabel.setFontScale(scaleHelper.scaleFont(12));
        uncheckedLabel.setEllipsis(true);
        uncheckedLabel.pack();
        // Pack measures the full text, and the width is then capped at 108 scaled units so the
        // ellipsis cuts off longer localized titles.
        uncheckedLabel.setWidth(Math.min(uncheckedLabel.getWidth(), scaleHelper.scale(108)));

        Label checkedLabel = new Label(newsTitle, new Label.LabelStyle(
                fontManager.get(FontManager.Font.MuseoSansCyrl_900),
                underlineColor));
        checkedLabel.setFontScale(scaleHelper.scaleFont(12));
        checkedLabel.setEllipsis(true);
        checkedLabel.pack();
        checkedLabel.setWidth(Math.min(checkedLabel.getWidth(), scaleHelper.scale(108)));

        newbiesButton = new RegionButton(uncheckedLabel, checkedLabel);
        // Placed 16 scaled units after the world tab's right edge, on its vertical centre.
        newbiesButton.setPosition(worldRegionButton.getRight() + scaleHelper.scale(16),
                                        worldRegionButton.getY(Align.center),
                                        Align.left);
        addActor(newbiesButton);
    }

    private void createUnderline() {
        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();

        underline = new Image(textureHelper.white());
        underline.setColor(underlineColor);
        // Only the height is fixed here; the width and x position follow whichever tab is
        // selected.
        underline.setHeight(scaleHelper.scale(2));
        addActor(underline);
    }

    private void createWorldRegion() {
        String worldTitle = l10nHelper.get("CLANS_TOP_WORLD_REGION");

        Label uncheckedLabel = new Label(worldTitle, new Label.LabelStyle(
                                        fontManager.get(FontManager.Font.MuseoSansCyrl_900),
                                        Color.WHITE));
        uncheckedLabel.setFontScale(scaleHelper.scaleFont(12f));
        uncheckedLabel.setEllipsis(true);
        uncheckedLabel.pack();
        uncheckedLabel.setWidth(Math.min(uncheckedLabel.getWidth(), scaleHelper.scale(108)));

        Label checkedLabel = new Label(worldTitle, new Label.LabelStyle(
                                            fontManager.get(FontManager.Font.MuseoSansCyrl_900),
                                            underlineColor));
        checkedLabel.setFontScale(scaleHelper.scaleFont(12f));
        checkedLabel.setEllipsis(true);
        checkedLabel.pack();
        checkedLabel.setWidth(Math.min(checkedLabel.getWidth(), scaleHelper.scale(108)));

        worldRegionButton = new RegionButton(uncheckedLabel, checkedLabel);
        // Placed 16 scaled units after the local tab's right edge, on its vertical centre.
        worldRegionButton.setPosition(localRegionButton.getRight() + scaleHelper.scale(16),
                                        localRegionButton.getY(Align.center),
                                        Align.left);
        addActor(worldRegionButton);
    }

    private void subscribeButtons() {
        // Only true values are handled, and false values are ignored. A false could only come from
        // clicking a selected tab, and selected tabs are disabled for touch.
        localRegionButton.getStateChangedEvent().subscribe(checked -> {
            if(checked) {
                underline.setWidth(localRegionButton.getWidth());
                underline.setPosition(localRegionButton.getX(Align.center), 0, Align.bottom);
                localRegionButton.setTouchable(Touchable.disabled);

                worldRegionButton.setTouchable(Touchable.enabled);
                newbiesButton.setTouchable(Touchable.enabled);
                // Inside this branch checked is true, so both setChecked calls pass false and
                // uncheck the other two tabs without publishing any events.
                worldRegionButton.setChecked(!checked);
                newbiesButton.setChecked(checked ? false : true);
                if(onLocalRegionChoose != null) onLocalRegionChoose.run();
            }
        });

        worldRegionButton.getStateChangedEvent().subscribe(checked -> {
            if(checked) {
                underline.setWidth(worldRegionButton.getWidth());
                underline.setPosition(worldRegionButton.getX(Align.center), 0, Align.bottom);
                worldRegionButton.setTouchable(Touchable.disabled);

                localRegionButton.setTouchable(Touchable.enabled);
                newbiesButton.setTouchable(Touchable.enabled);
                localRegionButton.setChecked(!checked);
                newbiesButton.setChecked(checked ? false : true);
                if(onWorldRegionChoose != null) onWorldRegionChoose.run();
            }
        });

        newbiesButton.getStateChangedEvent().subscribe(checked -> {
            if(checked) {
                underline.setWidth(newbiesButton.getWidth());
                underline.setPosition(newbiesButton.getX(Align.center), 0, Align.bottom);
                newbiesButton.setTouchable(Touchable.disabled);

                worldRegionButton.setTouchable(Touchable.enabled);
                localRegionButton.setTouchable(Touchable.enabled);
                worldRegionButton.setChecked(!checked);
                localRegionButton.setChecked(checked ? false : true);
                if(onNewbiesChoose != null) onNewbiesChoose.run();
            }
        });
    }
}
