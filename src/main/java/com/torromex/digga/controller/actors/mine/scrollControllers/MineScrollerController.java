/*
 * Scrolls a tall container of supplier actors upward at a rate tied to the mine's visual time
 * multiplier, and passes each frame's scroll height to every supplier. act forwards scaled time
 * only while animated and the multiplier is nonzero. supplierAct then turns time into height,
 * moves the container and calls each supplier's actWithHeight. Scroll builds up in distanceCovered
 * and is folded back once it passes the container centre, by shifting all supplier views by that
 * amount. Suppliers read shared state through the package-private getters, and start prefills the
 * container.
 */
package com.torromex.digga.controller.actors.mine.scrollControllers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.torromex.common.ScaleHelper;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.Mine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
    Box used to control scoll for all other mine items visiualizing.
 */

public class MineScrollerController extends Group {

    private static final float SPEED_COEFFICIENT = 20;
    private static final float HEIGHT = 784 * 2;
    private static final float VIEWS_CONTAINER_HEIGHT = 4000;
    private static final float VIEWS_CONTAINER_CENTER = VIEWS_CONTAINER_HEIGHT / 2;

    /**
     * The order of this list is the order suppliers are added to the container, so later entries
     * draw on top of earlier ones.
     */
    private List<MineScrollSupplier> supplierList = new ArrayList<>();

    private Group viewsContainer = new Group();

    private boolean animated = false;

    private float viewsContainerHeight = ScaleHelper.scale(VIEWS_CONTAINER_HEIGHT);
    private float viewsContainerCenter = ScaleHelper.scale(VIEWS_CONTAINER_CENTER);

    /**
     * x becomes the container width in sizeChanged; y is the scaled container height.
     */
    private Vector2 boundsForSupplier = new Vector2(0.0F, viewsContainerHeight);

    /**
     * Scroll built up since the last shift; after each supplierAct it is at most the container
     * centre, because anything larger is reset to zero.
     */
    private float distanceCovered;

    private Mine mine;

    private Vector2 defaultCreatePosition = new Vector2(0, viewsContainerCenter);

    /**
     * Field initializers have already run here, so the getters return set values while the
     * suppliers are being constructed.
     */
    public MineScrollerController(AssetManager assetManager){
        //here you can add other suppliers
        Collections.addAll(supplierList,
                new BackgroundSupplier(this, assetManager),
                new ArcheologySupplier(this, assetManager),
                new SignPostSupplier(this, assetManager),
                new MineralFeederSupplier(this, assetManager),
                new ChestFeederSupplier(this, assetManager),
                new MineBoosterSupplier(this, assetManager),
                new LeftBorderSupplier(this, assetManager),
                new RightBorderSupplier(this, assetManager)

        );
        viewsContainer.setHeight(viewsContainerHeight);

        // add all suppliers
        for (MineScrollSupplier supplier: supplierList) {
            viewsContainer.addActor(supplier);
        }
        addActor(viewsContainer);

        // HEIGHT is passed unscaled here; sizeChanged replaces it with the scaled height before
        // sizing the children.
        setSize(DiggerGame.getGameWidth(), HEIGHT);

        mine = CoreManager.getInstance().getGameManager().getState().getMine();
    }

    private void shiftDistance() {
        float shiftHeight = distanceCovered;

        for (MineScrollSupplier supplier : supplierList) {
            supplier.shiftViews(0, shiftHeight);
        }
        distanceCovered = 0;
    }

    private void supplierAct(float delta) {
        float deltaHeight = getHeightByTime(delta);

        distanceCovered += deltaHeight;

        // Once scroll passes the centre, views are shifted by the whole distance and the count
        // restarts at zero, so the container never rises past its middle. At unit scale, 2010
        // covered shifts views by 2010 and puts the container back at y = -2000.
        if (distanceCovered > defaultCreatePosition.y) {
            shiftDistance();
        }

        // The container starts with its centre at this group's bottom and rises as distance grows;
        // at unit scale, 10 covered gives y = -1990.
        viewsContainer.setY(-defaultCreatePosition.y + distanceCovered);

        for (MineScrollSupplier supplier : supplierList) {
            supplier.actWithHeight(deltaHeight);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (isAnimated()) {

            float mineAnimationMultiplier = mine.getVisualTimeMultiplier();
            // A zero multiplier pauses scrolling and skips every supplier update.
            if(mineAnimationMultiplier != 0.0f) {
                supplierAct(delta * mineAnimationMultiplier);
            }
        }
    }

    Vector2 getBoundsForSupplier() {
        return boundsForSupplier;
    }

    float getCurrentHeightForSupplier() {
        return distanceCovered;
    }

    Vector2 getDefaultCreatePosition() {
        return defaultCreatePosition;
    }

      //convert real time to representing heigt for every supplier
    float getHeightByTime(float time){
        return ScaleHelper.scale(time * SPEED_COEFFICIENT);
    }

    //removal check corresponds to the default create position; the distance covered is not taken into account
    float getHeightForRemovalCheck() {
        return defaultCreatePosition.y;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // The else branch runs only when the height equals the scaled HEIGHT, so children are
        // sized from that height.
        if (getHeight() != ScaleHelper.scale(HEIGHT)) {
            ScaleHelper.setActorScaledHeight(this, HEIGHT);
        } else {
            viewsContainer.setWidth(getWidth());

            boundsForSupplier.x = viewsContainer.getWidth();

            for (MineScrollSupplier supplier : supplierList) {
                supplier.setSize(getWidth(), getHeight());
            }
        }
    }

    public void start(){
        //call it for initial prefilling mine with objects.
        supplierAct(viewsContainerHeight/SPEED_COEFFICIENT);
    }
}
