package com.torromex.digga.controller.actors.information.achievements;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;

/**
 * Row for an achievement that has levels left: the icon row plus the number of levels reached,
 * drawn at the icon's bottom-right corner.
 */
class LeveledAchievementElementController extends WithIconAchievementElementController {

    private Label levelLabel;

    LeveledAchievementElementController(AssetManager assetManager) {
        super(assetManager);

        createLevelLabel();
    }

    private void createLevelLabel() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        style.fontColor = new Color(0x5C5858FF);

        levelLabel = new Label(null, style);
        levelLabel.setFontScale(ScaleHelper.scaleFont(15));
        levelLabel.setTouchable(Touchable.disabled);
        levelLabel.setAlignment(Align.right);
        addActor(levelLabel);
    }

    @Override
    protected void updateView() {
        super.updateView();

        // setAchievement is only called after construction, so the label exists here.
        levelLabel.setText(getAchievement() == null ? null : String.valueOf(getAchievement().getLevel()));
        levelLabel.pack();
        levelLabel.setPosition(getIconImage().getRight(), getIconImage().getY(), Align.bottomRight);
    }
}
