/*
 * Shows a crystal reward alert: a title and a row made of an amount label and a crystal icon,
 * inside the circle group. createDataInCircle builds the actors once, with a localized placeholder
 * title. updateView then reads the title and crystal count from the alert's info map, formats the
 * amount, and re-packs and re-centres the row. The values are cast directly, so the map must hold
 * a String under the title key and a BigInteger under the crystals key.
 */
package com.torromex.digga.controller.actors.alerts.chest;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.model.alerts.entities.AlertInfo;
import com.torromex.digga.model.localization.LocalizationManager;

import java.math.BigInteger;

public class AlertCrystalController extends AlertChestController {

    private Label title;

    private HorizontalGroup crystalGroup;
    private Label crystalLabel;


    public AlertCrystalController(AlertContainerController parent, AssetManager assetManager) {
        super(parent, assetManager);
    }


    //--------------------------------------------------------------------------------------------------------------
    // region	Initialization ...

    private void createCrystalGroup(Group whiteCircle, TextureAtlas spritePack) {
        // The HorizontalGroup places children left to right in the order they are added, so the
        // amount comes before the icon.
        crystalGroup = new HorizontalGroup();
        whiteCircle.addActor(crystalGroup);

        Label.LabelStyle crystalStyle = new Label.LabelStyle(
                FontUtils.getInstance().get(FontUtils.Font.Bold),
                new Color(0x1bb3faff));
        crystalLabel = new Label(null, crystalStyle);
        crystalLabel.setAlignment(Align.center);
        crystalLabel.setFontScale(ScaleHelper.scaleFont(20));
        crystalLabel.pack();
        crystalGroup.addActor(crystalLabel);

        Image crystal = new Image(spritePack.findRegion("icon_crystal_big"));
        ScaleHelper.setSize(crystal, 25, 25);
        crystalGroup.addActor(crystal);

        // The row is as tall as the taller of the label and the 25-unit icon. Its bottom is set 54
        // units up at x 0; horizontal centring waits for updateView, when the row's width is
        // known.
        crystalGroup.setHeight(Math.max(crystalLabel.getHeight(), crystal.getHeight()));
        crystalGroup.setPosition(0, ScaleHelper.scale(54), Align.bottom);

        // Both children are placed with their vertical centres at half the row's height, so they
        // line up on one middle line.
        crystalLabel.setPosition(crystalLabel.getX(), crystalGroup.getHeight() / 2, Align.left);
        crystal.setPosition(crystal.getX(), crystalGroup.getHeight() / 2, Align.left);
    }

    private void createTitle(Group whiteCircle) {
        Label.LabelStyle titleStyle = new Label.LabelStyle(
                FontUtils.getInstance().get(FontUtils.Font.Bold),
                new Color(0x4a4646ff));

        title = new Label(LocalizationManager.get("REFERAL_ALERT_TITLE"), titleStyle);
        title.setFontScale(ScaleHelper.scaleFont(16));
        title.pack();
        // The title box spans the circle's width minus 16 units and is 122 units tall. Its top
        // sits 31 units below the circle's top, and the text is centred in the box.
        title.setSize(whiteCircle.getWidth() - ScaleHelper.scale(16), ScaleHelper.scale(122));
        title.setPosition(whiteCircle.getWidth() / 2, whiteCircle.getHeight() - ScaleHelper.scale(31), Align.top);
        title.setAlignment(Align.center);
        whiteCircle.addActor(title);
    }

    @Override
    protected void createDataInCircle(Group whiteCircle) {
        // This get call takes no class argument, so its result has to be cast to TextureAtlas.
        TextureAtlas spritePack = (TextureAtlas) getAssetManager().get(TextureHelper.getDefaultSpritePackPath());

        createTitle(whiteCircle);
        createCrystalGroup(whiteCircle, spritePack);
    }

    // endregion ...Initialization


    //--------------------------------------------------------------------------------------------------------------
    // region	Behavior ...

    @Override
    protected void updateView() {
        super.updateView();

        String title = (String)getAlert().alertInfo.get(AlertInfo.title.key);
        BigInteger crystal = (BigInteger)getAlert().alertInfo.get(AlertInfo.crystals.key);

        this.title.setText(title);

        // Packing after the new amount is set gives the label its real width. The row pack that
        // follows then sums the new widths.
        crystalLabel.setText(CurrencyHelper.getLetterFormattedAmount(crystal));
        crystalLabel.pack();

        crystalGroup.pack();
        // The current bottom y, set to 54 units at creation, is kept, and only x moves so the row
        // is centred on its parent's width.
        crystalGroup.setPosition(crystalGroup.getParent().getWidth()/2, crystalGroup.getY(Align.bottom), Align.bottom);
    }

    // endregion ...Behavior
}
