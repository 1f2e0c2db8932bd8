/*
 * Shows a fixed-width sheet with a player's profile stacked above their clan info, over a tinted
 * background that fills the sheet. The constructor sizes the sheet to a scaled 280 units wide by
 * the parent's height, then builds the three actors once. Later, updateView reads the clan and
 * profile from the sheet data map, hands them to the views and stacks the views from the top down.
 * The actors are added in background, profile, clan order, so the background draws beneath both
 * views.
 */
package com.torromex.clanplatform.ui.controller.sheets.user;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.controller.sheets.SheetContainerController;
import com.torromex.clanplatform.ui.controller.sheets.SheetController;
import com.torromex.clanplatform.ui.model.entities.PlayerProfile;
import com.torromex.clanplatform.ui.model.sheets.SheetInfo;
import com.torromex.clanplatform.ui.view.sheets.user.PlayerClanInfoView;
import com.torromex.clanplatform.ui.view.sheets.user.PlayerProfileInfoView;

import java.util.Map;

public class PlayerProfileSheet extends SheetController {
    private static final float WIDTH = 280;

    private PlayerClanInfoView clanView;
    private Clan clan;
    private PlayerProfileInfoView profileView;
    private PlayerProfile profile;

    public PlayerProfileSheet(SheetContainerController parent) {
        super(parent);

        // The size is set before createViews, because both info views take getWidth() at
        // construction.
        setSize(ClansCore.getInstance().getScaleHelper().scale(WIDTH), parent.getHeight());

        createViews(ClansCore.getInstance().getAssetManager());
    }

    private void createViews(AssetManager assetManager) {
        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();

        //Background
        Image background = new Image(textureHelper.white());
        // The int is read as an RGBA8888 colour and tints the white texture.
        background.setColor(new Color(0xACB6B4FF));
        background.setFillParent(true);
        addActor(background);

        //Profile info
        profileView = new PlayerProfileInfoView(assetManager, getWidth());
        addActor(profileView);

        //Clan info
        clanView = new PlayerClanInfoView(getWidth());
        addActor(clanView);
    }

    @Override
    protected void updateView() {
        Map<String, Object> info = getSheetData().info;

        // These casts expect a Clan and a PlayerProfile under these keys; a value of any other
        // type throws ClassCastException.
        clan = (Clan) info.get(SheetInfo.clan.key);
        profile = (PlayerProfile) info.get(SheetInfo.playerProfile.key);

        profileView.setProfile(profile);
        clanView.setClan(clan);

        // Positioning comes after setProfile and setClan, so the stacking uses each view's size as
        // it stands after the update; the clan view's top is placed at the profile view's bottom.
        profileView.setPosition(0, getHeight(), Align.topLeft);
        clanView.setPosition(0, profileView.getY(Align.bottom), Align.topLeft);
    }
}
