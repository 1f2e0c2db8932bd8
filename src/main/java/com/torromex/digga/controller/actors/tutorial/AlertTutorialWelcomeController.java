/*
 * Shows a full-screen welcome overlay: a tinted backdrop, a localized title with wrapped detail
 * text beneath it, and a button whose width follows its localized caption. All views are built in
 * the constructor, and updateView reads nothing from the alert info. A tap plays a sound, calls
 * closeRequest and records the welcome step as complete.
 */
package com.torromex.digga.controller.actors.tutorial;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.localization.LocalizationManager;

public class AlertTutorialWelcomeController extends AlertController {

    public AlertTutorialWelcomeController(AlertContainerController parent, AssetManager assetManager) {
        super(parent);

        setSize(parent.getWidth(), parent.getHeight());

        createViews(assetManager);
    }

    private void createViews(AssetManager assetManager) {
        // Added in this order, so the backdrop draws beneath the labels and the button.
        createBackground();
        createLabels();
        createButton(assetManager);
    }

    private void createBackground() {
        Image background = new Image(TextureHelper.fromColor(0x665C52F0));
        background.setFillParent(true);
        addActor(background);
    }

    private void createLabels() {

        Label.LabelStyle ls = new Label.LabelStyle();
        ls.font = FontUtils.getInstance().get(FontUtils.Font.Medium);

        Label welcomeLabel = new Label(LocalizationManager.get("T_WELCOME_TITLE"), ls);
        welcomeLabel.setFontScale(ScaleHelper.scaleFont(25));
        welcomeLabel.pack();
        welcomeLabel.setAlignment(Align.center);
        welcomeLabel.setWidth(getWidth() - ScaleHelper.scale(40));
        // The title's bottom and the detail text's top share y = 184, so the title sits just above
        // that line and the details just below it.
        welcomeLabel.setPosition(getWidth() / 2, ScaleHelper.scale(184), Align.bottom);
        addActor(welcomeLabel);

        Label.LabelStyle ls2 = new Label.LabelStyle();
        ls2.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        ls2.fontColor = new Color(0xCBC4C1FF);

        Label label = new Label(LocalizationManager.get("T_WELCOME_DETAILS"), ls2);
        label.setFontScale(ScaleHelper.scaleFont(15));
        label.pack();
        label.setAlignment(Align.center);
        // At 68 units tall with its top at 184, the detail text spans 116 to 184, clear of the
        // button's top at 107.
        label.setSize(getWidth() - ScaleHelper.scale(40), ScaleHelper.scale(68));
        label.setPosition(getWidth() / 2, ScaleHelper.scale(184), Align.top);
        // Wrap breaks long translations across lines within the fixed width, 40 units narrower
        // than this controller.
        label.setWrap(true);
        addActor(label);
    }

    private void createButton(AssetManager assetManager) {
        TextureAtlas textureAtlas =
                (TextureAtlas) assetManager.get(TextureHelper.getDefaultSpritePackPath());
        // The 50-pixel left and right splits stay fixed while the middle stretches to the
        // caption-driven width.
        NinePatch patch = new NinePatch(textureAtlas.findRegion("button_buy_active"), 50, 50, 0, 0);

        // Scale derived from the 57-unit button height and the patch's total height, applied to
        // both axes so the ends keep their proportions.
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), patch.getTotalHeight());
        patch.scale(scale, scale);

        TintFixedSizeButton button = new TintFixedSizeButton(new NinePatchDrawable(patch));

        // Centers the content added below within whatever size setSize assigns later.
        button.center();
        button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                AudioHelper.playSound(SoundType.tap);

                closeRequest();
                CoreManager.getInstance().getTutorialManager().completeWelcome();
            }
        });

        Label.LabelStyle ls = new Label.LabelStyle();
        ls.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        Label label = new Label(LocalizationManager.get("T_WELCOME_BUTTON"), ls);
        label.setFontScale(ScaleHelper.scaleFont(16));
        label.pack();

        // Button width follows the localized caption
        button.add(label).padBottom(ScaleHelper.scale(5)).spaceRight(ScaleHelper.scale(10));
        // Width is the packed caption plus 40 units, so a 120-unit caption gives a 160-unit
        // button; positioning comes after sizing because Align.bottom centers using the current
        // width.
        button.setSize(label.getWidth() + ScaleHelper.scale(40), ScaleHelper.scale(57));
        button.setPosition(getWidth() / 2, ScaleHelper.scale(50), Align.bottom);

        addActor(button);
    }

    @Override
    protected void updateView() {

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
