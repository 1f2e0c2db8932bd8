/*
 * Builds a scrollable, white-backed list of achievement rows, one row per listed achievement in
 * the game state. loadAchievementsData reads the active and completed lists and drops null and
 * hidden entries. It adds the active achievements first as locked rows, then the completed ones.
 * Each row is an element controller that receives its achievement through setAchievement and sits
 * in its own table row.
 */
package com.torromex.digga.controller.actors.information.achievements;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.achievements.Achievement;

import java.util.List;

public class AchievementsInfoController extends Group {

    private Table table;

    public AchievementsInfoController(float width, float height, AssetManager assetManager) {

        setSize(width, height);

        Image background = new Image(TextureHelper.fromColor(Color.WHITE));
        background.setFillParent(true);

        addActor(background);

        // The scroll pane fills the group and scrolls the table that is set as its widget below.
        // The table is top-aligned, so a short list starts at the top.
        ScrollPane scrollPane = new ScrollPane(null);
        scrollPane.setSize(getWidth(), getHeight());

        addActor(scrollPane);

        table = new Table();
        table.setWidth(getWidth());
        table.top();

        scrollPane.setWidget(table);

        loadAchievementsData(assetManager);
    }

    private void addCompletedAchievements(List<Achievement> achievements, AssetManager assetManager) {
        for (Achievement achievement : achievements) {

            BaseAchievementElementController achievementElementController;
            // A completed achievement that reports itself available gets a leveled row; any other
            // completed achievement gets a completed row.
            if (achievement.isAvailable()) {
                achievementElementController = new LeveledAchievementElementController(assetManager);
            } else {
                achievementElementController = new CompletedAchievementElementController(assetManager);
            }
            achievementElementController.setAchievement(achievement);

            // expandX lets the row's cell take the full table width, and row() ends the line so
            // rows stack vertically.
            table.add(achievementElementController).expandX().row();
        }
    }

    private void addLockedAchievements(List<Achievement> achievements, AssetManager assetManager) {
        for (Achievement achievement : achievements) {
            ClosedAchievementElementController achievementElementController
                    = new ClosedAchievementElementController(assetManager);
            achievementElementController.setAchievement(achievement);

            table.add(achievementElementController).expandX().row();
        }
    }

    private void loadAchievementsData(AssetManager assetManager) {
        // Only non-null entries whose data is not hidden are listed; an empty result simply adds
        // no rows.
        List<Achievement> lockedAchievements = Stream.of(CoreManager.getInstance()
                .getGameManager()
                .getState()
                .getActiveAchievements())
                .filter((achievement) ->
                        achievement != null && !achievement.getData().isHidden())
                .collect(Collectors.toList());

        List<Achievement> completedAchievements = Stream.of(CoreManager.getInstance()
                .getGameManager()
                .getState()
                .getCompletedAchievements())
                .filter((achievement) ->
                        achievement != null && !achievement.getData().isHidden())
                .collect(Collectors.toList());

        // The call order sets the list layout: active achievements come before completed ones.
        addLockedAchievements(lockedAchievements, assetManager);
        addCompletedAchievements(completedAchievements, assetManager);
    }
}
