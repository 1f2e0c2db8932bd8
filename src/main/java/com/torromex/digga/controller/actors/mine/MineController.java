/*
 * Builds the scrolling mine scene: a ScrollPane wraps a MineScrollerController that holds the
 * digger, dirt particles, a drill-dependent patch image, the front image, a preview and the
 * girder, with an effect notification overlay on top. Model events from the shared game state
 * (energy appearing or ending, girder level changes, digger changes, applied effects) drive it.
 * Energy, girder and drag changes all funnel into checkAnimations, which picks which parts
 * animate. Digger changes go to checkPatch, which swaps the patch texture. act moves the scroll
 * toward the bottom while auto-scroll is on. start must run once after construction to lay out,
 * jump to the bottom and apply the first patch and animation state.
 */
package com.torromex.digga.controller.actors.mine;

import static com.torromex.common.ScaleHelper.scale;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.digga.controller.actors.mine.girder.GirderController;
import com.torromex.digga.controller.actors.mine.scrollControllers.MineScrollerController;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.game.entities.Mine;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.effects.Effect;
import com.torromex.digga.model.game.entities.effects.MineEffectTimeMultiplier;
import com.torromex.digga.model.game.entities.level.Level;
import com.torromex.digga.model.game.entities.parts.PartKind;

public class MineController extends Group {
    private static final String LOG_TAG = MineController.class.getSimpleName();
    private static final String PATCH_PATH_TEMPLATE = "sprites/mine/mine_patch_%s.png";
    private static final float AUTO_SCROLL_SPEED_COEFFICIENT = 20.0f;

    /**
     * Bottom offsets for the center particle, indexed by patch id minus one; the first entry
     * matches the 29 used when the particle is first placed.
     */
    private static final float[] PARTICLE_HEIGHT_POS = new float[] {
            29, 10
    };

    private Digger digger;
    private Mine mine;

    private DiggerController diggerController;
    private GirderController girderController;
    private MineScrollerController mineScroller;
    private ScrollPane scrollPane;
    private Image minePatchImage;
    private DirtParticleController[] particleControllers;
    private DirtParticleController centerParticle;
    private TimeEffectNotificationController effectNotificationController;

    /**
     * Null until the first checkPatch, so that call loads a texture without unloading a previous
     * one.
     */
    private Integer currentPatchId;
    /**
     * dragging is true between a drag and the following touch up and blocks auto-scroll;
     * animateAutoScroll is recomputed by checkAnimations and cleared by autoScrollForTime once the
     * bottom is reached.
     */
    private boolean dragging, animateAutoScroll;

    private AssetManager assetManager;

    public MineController(float width, float height, AssetManager assetManager) {
        setSize(width, height);

        this.assetManager = assetManager;

        mineScroller = new MineScrollerController(assetManager);

        diggerController = new DiggerController(assetManager);
        diggerController.setY(scale(115));
        mineScroller.addActor(diggerController);

        // Children of a group draw in the order they are added, so the digger goes under the
        // particles, the patch and the front, which draw over it in that order.
        generateMineParticles();
        generateMinePatch();
        generateFront();

        BordelloPreviewController bordelloPreview = new BordelloPreviewController(assetManager);
        bordelloPreview.setPosition(mineScroller.getWidth() / 2, scale(200), Align.top);
        mineScroller.addActor(bordelloPreview);

        girderController = new GirderController(assetManager);
        mineScroller.addActor(girderController);

        scrollPane = new ScrollPane(mineScroller);
        // Keeps touch focus on other actors while the pane scrolls instead of cancelling it.
        scrollPane.setCancelTouchFocus(false);
        // With overscroll off, setScrollY clamps to the content range, so autoScrollForTime can
        // test for exactly getMaxY.
        scrollPane.setOverscroll(false, false);
        scrollPane.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, which scene2d requires before it sends
                // touchDragged and touchUp for that pointer to this listener.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                setDragging(true);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setDragging(false);
            }
        });

        addActor(scrollPane);
        // pack sizes the pane to its content first; setSize then fixes it to the controller's own
        // bounds so the content scrolls inside them.
        scrollPane.pack();
        scrollPane.setSize(width, height);

        // Added after the scroll pane so it draws above the mine.
        effectNotificationController = new TimeEffectNotificationController(width, height, assetManager);
        addActor(effectNotificationController);

        // subscribe to model events
        mine = CoreManager.getInstance().getGameManager().getState().getMine();
        mine.getGirderLevelStateChangedEvent().subscribe(this::onGirderLevelEvent);
        digger = CoreManager.getInstance().getGameManager().getState().getDigger();
        digger.getEnergyAppearEvent().subscribe(this::onEnergyEvent);
        digger.getEnergyEndEvent().subscribe(this::onEnergyEvent);
        digger.getChangedEvent().subscribe(this::onDiggerChanged);

        CoreManager.getInstance().getGameManager().getEffectAppliedEvent().subscribe(this::onEffectApplied);
    }

    /**
     * Called from act each frame. The speed scales with the mine's visual time multiplier, so time
     * effects speed the scroll up too. For example, with delta 0.016 and multiplier 1, the offset
     * is scale(20 × 0.016 × 1 × 0.95) = scale(0.304) per frame.
     */
    private void autoScrollForTime(float timeDelta) {
        if (isAnimateAutoScroll()) {
            float offset = scale(AUTO_SCROLL_SPEED_COEFFICIENT * timeDelta * mine.getVisualTimeMultiplier() * 0.95f);
            // Moves toward getMaxY, the bottom of the content where the digger is, and stops the
            // animation once the clamp lands there.
            scrollPane.setScrollY(scrollPane.getScrollY() + offset);

            if (scrollPane.getScrollY() == scrollPane.getMaxY()) {
                setAnimateAutoScroll(false);
            }
        }
    }

    /**
     * The digger animates while its energy is above zero. The mine scroll animates only off girder
     * levels and the girder only on them, so at most one of the two runs at a time. Auto-scroll
     * follows the mine animation but is suppressed while the user drags. The mine and girder
     * states read the digger controller after it has been set, so the digger step must come first.
     */
    private void checkAnimations() {
        boolean animatingDigger = digger.getCurrentEnergy() > 0.0;
        boolean isGirder = mine.getCurrentLevel() != null && mine.getCurrentLevel().getLevelData().isGirder();

        setAnimateDigger(animatingDigger);
        setAnimateMine(isAnimateDigger() && !isGirder);
        setAnimateGirder(isAnimateDigger() && isGirder);
        setAnimateAutoScroll(isAnimateMine() && !isDragging());
    }

    /**
     * The current drill's identifier maps through the configuration to a patch id, with 1 as the
     * default when there is no entry. Nothing reloads if the id is unchanged. Otherwise the old
     * texture is unloaded, the center particle is moved for the new patch, and the new texture is
     * loaded synchronously so it can be fetched at once.
     */
    private void checkPatch() {
        int drillModelId = digger.getPartByKind(PartKind.Drill).getIdentifier();
        Integer patch = GameConfiguration.getInstance().getMineDrillPatches().get(drillModelId);
        if (patch == null) {
            patch = 1;
        }

        if (!patch.equals(currentPatchId)) {
            if (currentPatchId != null) {
                assetManager.unload(String.format(PATCH_PATH_TEMPLATE, currentPatchId));
            }

            // Patch ids past the table fall back to the first entry: patch 2 gives index 1 (offset
            // 10), while patch 3 gives index 2, which is out of range, so it uses index 0 (offset
            // 29).
            int index = patch - 1;
            if (index >= PARTICLE_HEIGHT_POS.length) { index = 0; }
            centerParticle.setPosition(
                    centerParticle.getX(Align.center),
                    scale(PARTICLE_HEIGHT_POS[index]),
                    Align.bottom
            );

            currentPatchId = patch;
            String path = String.format(PATCH_PATH_TEMPLATE, patch);
            assetManager.load(path, Texture.class);
            // Blocks until this one texture is loaded, since get below fails for an asset that has
            // not finished loading.
            assetManager.finishLoadingAsset(path);

            minePatchImage.setDrawable(new TextureRegionDrawable(new TextureRegion(assetManager.get(path, Texture.class))));
        }
    }

    private void generateFront() {
        assetManager.load("sprites/mine/mine_front.jpg", Texture.class);
        // finishLoading blocks until every queued asset is loaded, not just this one.
        assetManager.finishLoading();

        Image mineFront = new Image(assetManager.get("sprites/mine/mine_front.jpg", Texture.class));
        ScaleHelper.setSize(mineFront, 320, 563);
        ScaleHelper.setPosition(mineFront, 0, 98, Align.topLeft);
        mineScroller.addActor(mineFront);
    }

    private void generateMineParticles() {
        Group particleContainer = new Group();
        ScaleHelper.setSize(particleContainer, 320, 128);
        // Centered on this controller's width, which the constructor sets before this call.
        particleContainer.setPosition(getWidth() / 2, scale(173), Align.bottom);
        mineScroller.addActor(particleContainer);

        particleControllers = new DirtParticleController[3];

        particleControllers[0] = new DirtParticleController(assetManager);
        ScaleHelper.setSize(particleControllers[0], 65, 32);
        // The two side particles mirror each other, 31 units in from the left and right edges and
        // 11 down from the top of the container.
        particleControllers[0].setPosition(scale(31), particleContainer.getHeight() - scale(11), Align.topLeft);
        particleContainer.addActor(particleControllers[0]);

        particleControllers[1] = new DirtParticleController(assetManager);
        ScaleHelper.setSize(particleControllers[1], 65, 32);
        particleControllers[1].setPosition(particleContainer.getWidth() - scale(31), particleContainer.getHeight() - scale(11), Align.topRight);
        particleContainer.addActor(particleControllers[1]);

        particleControllers[2] = new DirtParticleController(assetManager);
        ScaleHelper.setSize(particleControllers[2], 65, 32);
        particleControllers[2].setPosition(particleContainer.getWidth() / 2, scale(29), Align.bottom);
        centerParticle = particleControllers[2];
        particleContainer.addActor(particleControllers[2]);
    }

    private void generateMinePatch() {
        minePatchImage = new Image();
        ScaleHelper.setSize(minePatchImage, 320, 180);
        ScaleHelper.setPosition(minePatchImage, 0, 278, Align.topLeft);
        mineScroller.addActor(minePatchImage);
    }

    private boolean isAnimateAutoScroll() {
        return animateAutoScroll;
    }

    private boolean isAnimateDigger() {
        return diggerController.isAnimated();
    }

    private boolean isAnimateMine() {
        return mineScroller.isAnimated();
    }

    private boolean isAnimatedGirder() { return girderController.isAnimated(); }

    private boolean isDragging() {
        return dragging;
    }

    /**
     * Any change to the digger re-checks the patch, because it may mean a different drill.
     */
    final void onDiggerChanged(Void digger) {
        checkPatch();
    }

    final void onEffectApplied(Effect effect) {
        // Only time multiplier effects get a notification; other effect types are ignored here.
        if (effect instanceof MineEffectTimeMultiplier){
            MineEffectTimeMultiplier timeEffect = (MineEffectTimeMultiplier)effect;

            effectNotificationController.addToQueue(timeEffect);
        }
    }

    final void onEnergyEvent(Void ignore) {
        checkAnimations();
    }

    final void onGirderLevelEvent(Level level) {
        checkAnimations();
    }

    private void setAnimateAutoScroll(boolean animateAutoScroll) {
       this.animateAutoScroll = animateAutoScroll;
    }

    private void setAnimateDigger(boolean animate) {
        diggerController.setAnimated(animate);

        for (DirtParticleController particleController : particleControllers) {
            if (animate) {
                particleController.startAnimation();
            } else {
                particleController.endAnimation();
            }
        }
    }

    private void setAnimateGirder(boolean animateGirder) { girderController.setAnimated(animateGirder); }

    private void setAnimateMine(boolean animate) {
        mineScroller.setAnimated(animate);
    }

    private void setDragging(boolean dragging) {
        // touchDragged fires repeatedly during a drag; the guard runs checkAnimations only when
        // the flag actually flips, which stops or resumes auto-scroll.
        if (this.dragging != dragging) {
            this.dragging = dragging;
            checkAnimations();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        autoScrollForTime(delta);
    }

    public DiggerController getDiggerController() {
        return diggerController;
    }

    public void start() {
        mineScroller.start();
        // maxY is only known after layout; updateVisualScroll shows the bottom at once.
        scrollPane.layout();
        scrollPane.setScrollPercentY(1.0f);
        scrollPane.updateVisualScroll();
        // Patch before animations so the center particle is in place when the particles start.
        checkPatch();
        checkAnimations();
    }
}
