/*
 * Lays out one achievement row: a name label and a description label stacked in a table to the
 * right of a free left area, with a thin divider along the bottom. Subclasses choose the row type
 * and may override getDetailsAchievement and updateView. setAchievement stores the achievement and
 * refreshes the labels only when a different object is given.
 */
package com.torromex.digga.controller.actors.information.achievements;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.game.entities.achievements.Achievement;
import com.torromex.digga.model.localization.LocalizationManager;

abstract class BaseAchievementElementController extends Group {

    private AssetManager assetManager;

    private Achievement achievement;

    private Table labelTable;
    private Label nameLabel;
    private Label descriptionLabel;

    BaseAchievementElementController(AssetManager assetManager) {
        // Rows are 320 by 99 scaled units. The label and divider sizes below are derived from this
        // size, so it must be set before they are created.
        ScaleHelper.setSize(this, 320, 99);

        this.assetManager = assetManager;

        createLabels();
        createDivider();
    }

    //Bottom divider
    private void createDivider() {
        Image divider = new Image(TextureHelper.fromColor(0xEEE0C3FF));
        divider.setSize(getWidth() - ScaleHelper.scale(15), ScaleHelper.scale(1));
        // Anchored at the right edge and 15 scaled units shorter than the row, the divider leaves
        // a 15-unit gap on the left.
        divider.setPosition(getWidth(), 0, Align.bottomRight);

        addActor(divider);
    }

    private void createLabels() {

        Label.LabelStyle nameLabelStyle = new Label.LabelStyle();
        nameLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        nameLabelStyle.fontColor = new Color(0x5C5858FF);

        nameLabel = new Label(null, nameLabelStyle);
        nameLabel.setFontScale(ScaleHelper.scaleFont(16));
        nameLabel.pack();
        nameLabel.setWrap(true);
        nameLabel.setAlignment(Align.left);

        Label.LabelStyle descriptionLabelStyle = new Label.LabelStyle();
        descriptionLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        descriptionLabelStyle.fontColor = new Color(0xA6857AFF);

        descriptionLabel = new Label(null, descriptionLabelStyle);
        descriptionLabel.setFontScale(ScaleHelper.scaleFont(13));
        descriptionLabel.pack();
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(Align.left);

        labelTable = new Table();
        // The label column starts 95 scaled units in and is 103 units narrower than the row. For
        // example, 320 - 103 = 217 units wide, which ends 8 units short of the right edge and
        // leaves the left part free for an icon.
        labelTable.setSize(getWidth() - ScaleHelper.scale(103), getHeight());
        ScaleHelper.setPosition(labelTable, 95, 0);
        labelTable.center();

        addActor(labelTable);

        nameLabel.setWidth(labelTable.getWidth());

        // Cells get fixed sizes taken from each label's current size, so updateView must resize
        // them whenever the text changes.
        labelTable
                .add(nameLabel)
                .size(nameLabel.getWidth(), nameLabel.getHeight())
                .padBottom(ScaleHelper.scale(2))
                .row();

        descriptionLabel.setWidth(labelTable.getWidth());

        labelTable
                .add(descriptionLabel)
                .size(descriptionLabel.getWidth(), descriptionLabel.getHeight())
                .row();
    }

    public final Achievement getAchievement() {
        return achievement;
    }

    protected final AssetManager getAssetManager() {
        return assetManager;
    }

    protected String getDetailsAchievement(Achievement achievement) {
        return achievement.getDetails(false);
    }

    public final void setAchievement(Achievement achievement) {
        // Giving the same achievement again causes no refresh, and the constructor never calls
        // updateView, so a row shows no text until an achievement is set.
        if (this.achievement != achievement) {
            this.achievement = achievement;

            updateView();
        }
    }

    protected void updateView() {

        // A null achievement clears both labels.
        if (getAchievement() == null) {
            nameLabel.setText(null);
            descriptionLabel.setText(null);
        } else {
            nameLabel.setText(LocalizationManager.get(getAchievement().getData().getCaption()));
            nameLabel.pack();
            // After pack, the width is forced back to the column width so the wrapped text fits
            // the column.
            nameLabel.setWidth(labelTable.getWidth());
            nameLabel.setWrap(true);

            descriptionLabel.setText(getDetailsAchievement(getAchievement()));
            descriptionLabel.pack();
            descriptionLabel.setWidth(labelTable.getWidth());
            descriptionLabel.setWrap(true);

        }

        // Cells keep the sizes fixed at construction unless reset. Each cell is therefore resized
        // here to its label's new size so the table lays out the new text.
        for (Cell cell : labelTable.getCells()) {
            cell.size(cell.getActor().getWidth(), cell.getActor().getHeight());
        }
    }
}
