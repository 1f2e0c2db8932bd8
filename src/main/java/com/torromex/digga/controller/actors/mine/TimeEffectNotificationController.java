/*
 * Shows time multiplier effects one at a time as a short, non-interactive animated overlay.
 * addToQueue appends each effect, and checkQueue starts the next one only when nothing is showing.
 * show fills in the image and texts, then runs two timed move sequences. The last step calls
 * onShowFinished, which clears the showing flag and pulls the next effect, or hides the overlay
 * when the queue is empty.
 */
package com.torromex.digga.controller.actors.mine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.game.entities.effects.MineEffectTimeMultiplier;
import com.torromex.digga.model.localization.LocalizationManager;

import java.util.LinkedList;

class TimeEffectNotificationController extends Group {
    /**
     * True from the start of show until onShowFinished; while true, new effects only wait in the
     * queue.
     */
    private boolean showing;

    private Image bgImage;
    private Label titleLabel, detailsLabel;
    private Group titleGroup;
    private Actor titleBackgroundLine;

    private LinkedList<MineEffectTimeMultiplier> effectsQueue;

    private AssetManager assetManager;

    TimeEffectNotificationController(float width, float height, AssetManager assetManager) {
        effectsQueue = new LinkedList<MineEffectTimeMultiplier>();

        setSize(width, height);
        // Disabled touch lets input pass through the overlay to the mine underneath.
        setTouchable(Touchable.disabled);

        this.assetManager = assetManager;

        bgImage = new Image();
        addActor(bgImage);

        titleGroup = new Group();
        titleGroup.setSize(width, height);
        addActor(titleGroup);

        titleBackgroundLine = new Image(TextureHelper.fromColor(204));
        titleBackgroundLine.setSize(width, ScaleHelper.scale(90));
        titleBackgroundLine.setPosition(titleGroup.getWidth() / 2, titleGroup.getHeight() / 2, Align.center);
        titleGroup.addActor(titleBackgroundLine);

        {
            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);

            Label instantTitleLabel = new Label(LocalizationManager.get("DASHBOARD_EFFECT_INSTANT_TITLE"), labelStyle);
            instantTitleLabel.setFontScale(ScaleHelper.scaleFont(39));
            instantTitleLabel.pack();
            // The fixed heading sits 12 units above the top of the background band; the title and
            // details are placed below that edge per effect.
            instantTitleLabel.setPosition(titleGroup.getWidth() / 2, titleBackgroundLine.getY(Align.top) + ScaleHelper.scale(12), Align.top);
            instantTitleLabel.setAlignment(Align.center);
            titleGroup.addActor(instantTitleLabel);
        }

        {
            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);

            // Created without text; show sets the text for each effect and re-packs the label
            // before positioning it.
            titleLabel = new Label(null, labelStyle);
            titleLabel.setFontScale(ScaleHelper.scaleFont(39));
            titleLabel.pack();
            titleLabel.setAlignment(Align.center);

            titleGroup.addActor(titleLabel);
        }

        {
            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);

            detailsLabel = new Label(null, labelStyle);
            detailsLabel.setFontScale(ScaleHelper.scaleFont(29));
            detailsLabel.pack();
            detailsLabel.setAlignment(Align.center);

            titleGroup.addActor(detailsLabel);
        }

        // Stays hidden until the first effect is shown.
        setVisible(false);
    }

    private void checkQueue() {
        if (!showing) {
            if (effectsQueue.size() == 0) {
                setVisible(false);
            } else {
                show(effectsQueue.removeFirst());
            }
        }
    }

    final void onShowFinished() {
        showing = false;
        checkQueue();
    }

    private void show(MineEffectTimeMultiplier effect) {
        showing = true;

        String path =TextureHelper.getDefaultSpritePackPath();
        // The default sprite atlas must already be loaded in the asset manager, since get fails
        // for an asset that is not loaded.
        TextureAtlas atlas = assetManager.get(path, TextureAtlas.class);
        TextureAtlas.AtlasRegion region = atlas.findRegion(effect.getApplianceImageName());
        // An effect without an image is skipped: finishing at once resets showing and moves on to
        // the next queued effect.
        if (region == null) {
            onShowFinished();
            return;
        }

        bgImage.setDrawable(new TextureRegionDrawable(region));
        bgImage.pack();
        // Shown at half the region's packed size.
        ScaleHelper.setSize(bgImage, bgImage.getWidth() / 2, bgImage.getHeight() / 2);

        titleLabel.setText(LocalizationManager.get(effect.getApplianceTitle()));
        titleLabel.pack();
        titleLabel.setPosition(titleGroup.getWidth() / 2, titleBackgroundLine.getY(Align.top) - ScaleHelper.scale(27), Align.top);

        detailsLabel.setText(LocalizationManager.get(effect.getApplianceDetails()));
        detailsLabel.pack();
        detailsLabel.setPosition(titleGroup.getWidth() / 2, titleBackgroundLine.getY(Align.top) - ScaleHelper.scale(64), Align.top);

        // Scene2d y points up, so the image starts one full height above its centered spot, while
        // the title group starts one height below the screen.
        bgImage.setPosition(getWidth() / 2 - bgImage.getWidth() / 2, getHeight() / 2 + getHeight() - bgImage.getHeight() / 2);
        titleGroup.setPosition(0, -getHeight());

        setVisible(true);

        // The image drops in over 0.1 s to 15 above center, drifts to 15 below over 1.5 s, then
        // leaves one height downward over 0.1 s. The title group mirrors this from below and exits
        // upward, so each showing lasts about 1.7 s.
        bgImage.addAction(Actions.sequence(
                Actions.moveTo(bgImage.getX(), getHeight() / 2 + 15 - bgImage.getHeight() / 2, 0.1f),
                Actions.moveTo(bgImage.getX(), getHeight() / 2 - 15 - bgImage.getHeight() / 2, 1.5f),
                Actions.moveTo(bgImage.getX(), getHeight() / 2 - getHeight() - bgImage.getHeight() / 2, 0.1f)));
        titleGroup.addAction(Actions.sequence(
                Actions.moveTo(0, -15, 0.1f),
                Actions.moveTo(0, 15, 1.5f),
                Actions.moveBy(0, getHeight(), 0.1f),
                Actions.run(this::onShowFinished)));
    }

    void addToQueue(MineEffectTimeMultiplier effect) {
        // Null effects are dropped. Otherwise the effect waits at the tail and starts only if
        // nothing is showing.
        if (effect != null) {
            effectsQueue.addLast(effect);
            checkQueue();
        }
    }
}
