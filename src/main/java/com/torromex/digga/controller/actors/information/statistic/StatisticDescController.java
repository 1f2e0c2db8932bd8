/*
 * The constructor reads the digger from the game state through CoreManager, builds one
 * DiggerStatistic from it and places every row itself with absolute coordinates. createRow adds a
 * title label, a value label and a divider for each kind. Every height and margin passes through
 * ScaleHelper, so the layout follows the current scale.
 */
package com.torromex.digga.controller.actors.information.statistic;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.digger.DiggerStatistic;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.localization.LocalizationManager;

/**
 * The digger's base stats, one row per part kind: the part title on the left and the stat on the
 * right. The values are a snapshot taken on construction; the height follows the row count.
 */
class StatisticDescController extends Group {

    /**
     * This is the unscaled row height; each use passes it through ScaleHelper.scale.
     */
    private static final float ROW_HEIGHT = 30;
    private static final PartKind[] PART_KINDS = {
            PartKind.Engine, PartKind.Drill, PartKind.Scoop, PartKind.Battery, PartKind.Container
    };

    StatisticDescController(float width) {
        // The height is the scaled row height times the five kinds: if scale(30) is 60, the group
        // is 300 high.
        setSize(width, ScaleHelper.scale(ROW_HEIGHT) * PART_KINDS.length);

        DiggerStatistic statistic = DiggerStatistic.from(
                CoreManager.getInstance().getGameManager().getState().getDigger());

        // Rows go from the top down, in PART_KINDS order.
        for (int i = 0; i < PART_KINDS.length; i++) {
            // Scene2d's y grows upward, so row i starts i rows below the top; with 60-high rows,
            // row 0 spans 300 to 240 and row 4 spans 60 to 0.
            float rowTop = getHeight() - ScaleHelper.scale(ROW_HEIGHT) * i;
            createRow(PART_KINDS[i], statistic, rowTop);
        }
    }

    private void createRow(PartKind kind, DiggerStatistic statistic, float rowTop) {
        // Both labels are centred vertically on the row's middle, 30 below its top when the row is
        // 60 high.
        float rowCenter = rowTop - ScaleHelper.scale(ROW_HEIGHT) / 2;

        Label.LabelStyle titleStyle = new Label.LabelStyle();
        titleStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        titleStyle.fontColor = new Color(0x5C5858FF);
        Label titleLabel = new Label(LocalizationManager.get(Part.generateTitleFromKind(kind)), titleStyle);
        titleLabel.setFontScale(ScaleHelper.scaleFont(13));
        titleLabel.pack();
        // The title is anchored by its left edge 10 scaled units from the left; the value is
        // anchored by its right edge the same distance from the right, so a longer value grows
        // leftward.
        titleLabel.setPosition(ScaleHelper.scale(10), rowCenter, Align.left);
        addActor(titleLabel);

        Label.LabelStyle valueStyle = new Label.LabelStyle();
        valueStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        valueStyle.fontColor = new Color(0xA6857AFF);
        Label valueLabel = new Label(statistic.generateBaseStatString(kind), valueStyle);
        valueLabel.setFontScale(ScaleHelper.scaleFont(13));
        valueLabel.pack();
        valueLabel.setPosition(getWidth() - ScaleHelper.scale(10), rowCenter, Align.right);
        addActor(valueLabel);

        // Divider under each row, as in the other statistic lists.
        Image divider = new Image(TextureHelper.fromColor(0xEEE0C3FF));
        divider.setSize(getWidth(), ScaleHelper.scale(1));
        // The divider lies on the row's bottom edge, so the last row's divider sits at y 0.
        divider.setPosition(0, rowTop - ScaleHelper.scale(ROW_HEIGHT));
        addActor(divider);
    }
}
