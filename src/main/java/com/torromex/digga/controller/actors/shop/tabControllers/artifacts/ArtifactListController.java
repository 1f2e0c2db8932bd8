/*
 * Shows the artifacts a player can buy or has active as a scrollable single-column table of rows,
 * and animates a row away once a purchase succeeds. refreshArtifacts rebuilds everything from game
 * state: artifacts from the active set that report isActive come first, then the available ones
 * sorted by identifier. Row actors are pooled by index and reused across rebuilds. The two buy
 * methods hand off to the game manager, whose success callback runs animatePurchasing; that slides
 * the bought row out, pulls the rows below up over the gap, and then rebuilds. act calls
 * infrequentTick on every row about once per second.
 */
package com.torromex.digga.controller.actors.shop.tabControllers.artifacts;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.torromex.common.ScaleHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.GameManager;
import com.torromex.digga.model.game.entities.artifacts.Artifact;

import java.util.ArrayList;
import java.util.List;

class ArtifactListController extends ScrollPane {

    /**
     * Seconds between infrequentTick rounds.
     */
    private static final float INFREQUENT_TICK_PERIOD = 1;

    /**
     * Counts down by delta each frame. It starts at 0, so the first round fires on the second act
     * call, once the first delta has pushed it below zero.
     */
    private float infrequentTimer;

    /**
     * Row actor pool where index i draws artifacts.get(i). It grows and shrinks in
     * refreshArtifacts but is never cleared, so actors survive rebuilds.
     */
    private List<ArtifactElement> artifactElements = new ArrayList<>();
    /**
     * Display order of the current rows; it matches table cell order one to one.
     */
    private List<Artifact> artifacts = new ArrayList<>();
    private AssetManager assetManager;

    private Table table;

    ArtifactListController(float width, float height, final AssetManager assetManager) {
        // Created with no widget, so the table can be sized before it is attached.
        super(null);

        this.assetManager = assetManager;

        setSize(width, height);

        table = new Table();
        table.setSize(width, height);
        table.padTop(ScaleHelper.scale(5));
        table.top();

        setWidget(table);

        // Fills the rows at once so the pane is never empty after construction.
        refreshArtifacts();
    }

    private void animatePurchasing(final Artifact artifact) {
        // An artifact that is not listed cannot be animated, so the list is simply rebuilt.
        if (artifacts.indexOf(artifact) < 0) {
            refreshArtifacts();
        } else {

            Array<Cell> cells = table.getCells();
            boolean found = false;
            float offsetY = 0;

            // Cells before the match are left alone, the matched row slides and fades, and every
            // later row moves up by the matched row's height. With rows 80 high, buying row 2
            // moves rows 3 and up by 80 so the gap closes.
            for (Cell cell : cells) {
                if (!found) {
                    // The cast holds because refreshArtifacts adds only ArtifactElement actors to
                    // the table.
                    ArtifactElement artifactElement = (ArtifactElement) cell.getActor();

                    if (artifactElement.getArtifact().equals(artifact)) {
                        found = true;
                        offsetY = artifactElement.getHeight();

                        final ArtifactElement actor = artifactElement;

                        //slide up and fade out, then rebuild the list
                        artifactElement.addAction(
                                Actions.sequence(
                                        Actions.parallel(
                                                Actions.moveBy(0, artifactElement.getHeight() / 2, 0.4f),
                                                Actions.alpha(0, 0.3f)
                                        ),
                                        Actions.run(() -> {
                                            // The actor is pooled and the following refresh puts
                                            // it back in a row, so its offset and alpha are reset;
                                            // otherwise that row would show up shifted and
                                            // invisible.
                                            actor.setPosition(0, 0);
                                            actor.getColor().a = 1;
                                            refreshArtifacts();
                                        })
                                )
                        );
                    }

                } else {
                    MoveByAction moveAction = Actions.moveBy(0, offsetY, 0.3f, Interpolation.exp10Out);

                    cell.getActor().addAction(moveAction);
                }
            }

            // No cell matched even though the artifact is in the list, so fall back to a plain
            // rebuild.
            if (!found) {
                refreshArtifacts();
            }
        }
    }

    private void refreshArtifacts() {
        // Only the list and the table are cleared; the pooled elements are kept for reuse.
        artifacts.clear();
        table.clear();

        GameManager gameManager = CoreManager.getInstance().getGameManager();

        for (Artifact artifact : gameManager.getState().getActiveArtifacts()) {
            if (artifact.isActive()) {
                artifacts.add(artifact);
            }
        }

        // Available artifacts follow the active ones in ascending identifier order, so the
        // ordering stays stable across rebuilds.
        List<Artifact> availableArtifacts = Stream.of(gameManager.getState().getAvailableArtifacts())
                .sorted((a1, a2) -> a1.getIdentifier() - a2.getIdentifier())
                .collect(Collectors.toList());

        artifacts.addAll(availableArtifacts);

        for (int i = 0; i < artifacts.size(); i++) {
            Artifact artifact = artifacts.get(i);
            ArtifactElement artifactElement;

            // Grow the pool only when there are more artifacts than pooled rows; otherwise reuse
            // the element at this index.
            if (artifactElements.size() <= i) {
                artifactElement = new ArtifactElement(assetManager);

                artifactElement.parent = this;

                artifactElements.add(artifactElement);
            } else {
                artifactElement = artifactElements.get(i);
            }

            artifactElement.setArtifact(artifact);

            // Each cell takes the element's own size, and row() closes the row, so the table has
            // one column.
            table.add(artifactElement)
                    .width(artifactElement.getWidth())
                    .height(artifactElement.getHeight())
                    .row();
        }

        // Trim surplus actors; with 5 pooled and 3 artifacts, indices 3 and 4 are dropped.
        if (artifacts.size() < artifactElements.size()) {
            artifactElements.subList(artifacts.size(), artifactElements.size()).clear();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (infrequentTimer < 0) {
            for (ArtifactElement element : artifactElements) {
                element.infrequentTick();
            }

            // Adding the period instead of resetting to 1 keeps the average at one round per
            // second when a frame overshoots zero.
            infrequentTimer += INFREQUENT_TICK_PERIOD;
        }

        infrequentTimer -= delta;
    }

    /**
     * The purchase goes through the game manager; the row animation runs only from the callback
     * passed here.
     */
    void onBuyForCoinsArtifactRequest(final Artifact artifact) {
        CoreManager.getInstance().getGameManager().buyArtifact(artifact,
                () -> animatePurchasing(artifact),
                null);
    }

    void onBuyForCrystalArtifactRequest(final Artifact artifact) {
        CoreManager.getInstance().getGameManager().buyArtifactWithCrystals(artifact,
                () -> animatePurchasing(artifact),
                null);
    }
}
