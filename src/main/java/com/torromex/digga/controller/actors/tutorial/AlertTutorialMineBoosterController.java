/*
 * Shows a full-screen mine-booster tutorial: a tinted backdrop, wrapped localized text, a picture
 * of the boosters and a localized button. updateView takes an optional Runnable from the alert
 * info under the block key; a button tap plays a sound, calls closeRequest, runs that Runnable if
 * one was given, then records the mine-booster step as complete. Elements stack from the bottom up
 * without overlapping: button from 50 to 107, picture from 115 to 310, text from 318, all in
 * ScaleHelper units.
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
import com.torromex.digga.model.alerts.entities.AlertInfo;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.localization.LocalizationManager;

public class AlertTutorialMineBoosterController extends AlertController {
    /**
     * Callback from the alert info; it may be null, which the click handler checks.
     */
    private Runnable onCompleteRunnable;

    public AlertTutorialMineBoosterController(AlertContainerController parent, AssetManager assetManager) {
        super(parent);

        setSize(parent.getWidth(), parent.getHeight());

        createViews(assetManager);
    }

    private void createViews(AssetManager assetManager) {
        Image background = new Image(TextureHelper.fromColor(0x665C52F0));
        // Fills this controller, and being added first it draws beneath every other child.
        background.setFillParent(true);
        addActor(background);

        createButton(assetManager);
        createTitle();
        createMineBoosters(assetManager);
    }

    private void createMineBoosters(AssetManager assetManager) {
        TextureAtlas textureAtlas = assetManager.get(TextureHelper.getAlertSpritePackPath(), TextureAtlas.class);

        Image mineBoosters = new Image(textureAtlas.findRegion("tutorial_mine_boosters"));
        ScaleHelper.setSize(mineBoosters, 280, 195);
        mineBoosters.setPosition(getWidth() / 2, ScaleHelper.scale(115), Align.bottom);
        addActor(mineBoosters);
    }

    private void createButton(AssetManager assetManager) {
        TextureAtlas textureAtlas =
                (TextureAtlas) assetManager.get(TextureHelper.getDefaultSpritePackPath());
        // The 50-pixel left and right splits stay fixed while the middle stretches, and zero top
        // and bottom splits let the whole height scale.
        NinePatch patch = new NinePatch(textureAtlas.findRegion("button_buy_active"), 50, 50, 0, 0);

        // Uniform scale derived from the 57-unit target height and the patch's own total height,
        // applied to both axes so the ends keep their proportions.
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), patch.getTotalHeight());
        patch.scale(scale, scale);

        TintFixedSizeButton button = new TintFixedSizeButton(new NinePatchDrawable(patch));
        ScaleHelper.setSize(button, 192, 57);

        button.setPosition(getWidth() / 2, ScaleHelper.scale(50), Align.bottom);
        // Centers the content, here the caption added below, inside the fixed 192x57 button.
        button.center();
        button.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                AudioHelper.playSound(SoundType.tap);

                closeRequest();
                // Runs after closeRequest and before the tutorial step is recorded as complete.
                if (onCompleteRunnable != null) {
                    onCompleteRunnable.run();
                }

                CoreManager.getInstance().getTutorialManager().completeMineBoosters();
            }
        });
        addActor(button);

        Label.LabelStyle ls = new Label.LabelStyle();
        ls.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        Label label = new Label(LocalizationManager.get("T_BOOSTERS_BUTTON"), ls);
        label.setFontScale(ScaleHelper.scaleFont(16));
        label.pack();
        label.setAlignment(Align.center);

        // The 5-unit bottom pad lifts the caption slightly within the button.
        button.add(label).padBottom(ScaleHelper.scale(5));
    }

    private void createTitle() {
        Label.LabelStyle ls = new Label.LabelStyle();
        ls.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        ls.fontColor = new Color(0xCBC4C1FF);

        Label label = new Label(LocalizationManager.get("T_BOOSTERS_TEXT"), ls);
        label.setFontScale(ScaleHelper.scaleFont(15));
        label.pack();
        label.setAlignment(Align.bottom);
        label.setWrap(true);
        // Width leaves 20 units on each side; with wrap on, long translations break onto more
        // lines instead of running past the edges.
        label.setWidth(getWidth() - ScaleHelper.scale(40));
        label.setPosition(getWidth() / 2, ScaleHelper.scale(318), Align.bottom);

        addActor(label);
    }

    @Override
    protected void updateView() {
        // A null value here makes the click skip the callback.
        onCompleteRunnable = (Runnable) getAlert().alertInfo.get(AlertInfo.block.key);
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
