/*
 * Draws the player's digger as a scene2d group built from its parts (base image, drill, battery,
 * mirrored pair of scoops and an engine) plus two tappable boost badges, and keeps it in step with
 * the digger model. The constructor lays out the children, subscribes to the digger's changed and
 * effects-changed events, then runs onDiggerUpdate once so every part view has its part before the
 * first draw. onDiggerUpdate reassigns parts, repositions them and rebuilds the engine view, while
 * updateEffects turns summed temporary power effects into badge text and visibility. setAnimated
 * starts a set of looping actions, and each loop checks isAnimated at the end of its cycle and
 * detaches itself, so stopping lets the current cycle finish. Tapping a badge notifies listeners
 * and hides both badges until a countdown run by act expires.
 */
package com.torromex.digga.controller.actors.mine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.mine.digger.DiggerPartViewController;
import com.torromex.digga.controller.actors.mine.digger.engine.BaseEngineController;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.effects.DiggerEffect;
import com.torromex.digga.model.game.entities.effects.DiggerEffectPartPower;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.localization.LocalizationManager;

import java.util.LinkedList;
import java.util.List;

import static com.badlogic.gdx.math.Interpolation.pow2;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Controller for digger view
 */
public class DiggerController extends Group {

    /**
     * Callback fired when either boost badge is tapped; each registered listener is called once
     * per tap.
     */
    public interface DiggerControllerListener {
        void onShowEffectsInfoRequest();
    }

    /**
     * Unscaled vertical travel of the drill per cycle; converted with ScaleHelper.scale where the
     * action is built.
     */
    private static final int DRILL_ANIMATION_DISTANCE = 10;

    /**
     * Easing for the drill's downward move; the return move uses the out variant below.
     */
    private static final Interpolation DRILL_FIRST_INTERPOLATION = new Interpolation.ElasticIn(1, 2, 2, 1);

    private static final Interpolation DRILL_SECOND_INTERPOLATION = new Interpolation.ElasticOut(1, 2, 3, 1);

    /**
     * Unscaled badge height; this and the width are passed to ScaleHelper.setSize for both boost
     * groups.
     */
    private static final float EFFECT_BOOST_HEIGHT = 82;

    private static final float EFFECT_BOOST_WIDTH = 74;

    /**
     * Unscaled vertical jerk of the engine group per cycle.
     */
    private static final int ENGINE_ANIMATION_DISTANCE = 4;

    /**
     * Unscaled gap between the top of this group and the top edge of the engine view.
     */
    private static final int ENGINE_TOP_OFFSET = 11;

    /**
     * Unscaled horizontal distance from the group's centre to each scoop group's left edge.
     */
    private static final int SCOOP_CENTER = 40;

    private static final int SCOOP_OFFSET = 53;

    /**
     * Degrees each scoop wing rotates per half cycle; left and right use opposite signs.
     */
    private static final float SCOOP_WING_ANIMATION_ANGLE = 6;

    private static final int SCOOP_WING_ANIMATION_DISTANCE = 4;

    /**
     * Changed only through setAnimated; every looping action reads it via isAnimated at the end of
     * each cycle to decide whether to detach.
     */
    private boolean animated;

    private Image baseImage;

    /**
     * This and the other Action fields stay non-null while their loop is attached; the start
     * methods create a loop only when the field is null, so repeated starts never stack duplicate
     * loops on one actor.
     */
    private Action baseJumpingAction;

    private DiggerPartViewController batteryController;

    private Action batteryJumpingAction;

    private Group diggingBoostGroup;

    private Label diggingBoostLabel;

    private DiggerPartViewController drillController;

    private Action drillingAction;

    private BaseEngineController engineController;

    private Action engineJerkAction;

    private Action leftScoopAction;

    private DiggerPartViewController leftScoopController;

    private Action leftScoopSweepAction;

    private Action liftAndDropScoopEngineAction;

    /**
     * Registered badge-tap listeners; addListener keeps out null and duplicates.
     */
    private List<DiggerControllerListener> listeners = new LinkedList<>();

    private Group resourceBoostGroup;

    private Label resourceBoostLabel;

    private Action rightScoopAction;

    private DiggerPartViewController rightScoopController;

    private Action rightScoopSweepAction;

    /**
     * Seconds left before badges are re-evaluated after a tap; zero or below means no countdown is
     * running.
     */
    private float timeToUpdateEffects = 0;

    private AssetManager assetManager;

    /**
     * Holds both scoop groups and the engine group, so the lift-and-drop action moves all of them
     * together; touch is disabled on it.
     */
    private Group scoopAndEngineGroup;

    private Group leftScoopGroup;

    private Group rightScoopGroup;

    private Group engineGroup;

    /**
     * Child order sets draw order: base image first, then scoops and engine, then drill and
     * battery, then the badges on top. The engine group is added after the scoop groups so the
     * engine draws over the scoops. The digger model must already exist in the game state, since
     * it is read here without a null check.
     */
    DiggerController(AssetManager assetManager) {
        this.assetManager = assetManager;

        ScaleHelper.setSize(this, 320, 300);
        // Only children can be hit, so taps reach the badges while the group itself ignores them.
        setTouchable(Touchable.childrenOnly);

        createBasePart();

        scoopAndEngineGroup = new Group();
        scoopAndEngineGroup.setTouchable(Touchable.disabled);
        scoopAndEngineGroup.setSize(getWidth(), getHeight());
        addActor(scoopAndEngineGroup);

        leftScoopGroup = new Group();
        scoopAndEngineGroup.addActor(leftScoopGroup);

        rightScoopGroup = new Group();
        scoopAndEngineGroup.addActor(rightScoopGroup);

        createDrillPart();

        createBatteryPart();

        createScoopParts();

        engineGroup = new Group();
        engineGroup.setSize(scoopAndEngineGroup.getWidth(), scoopAndEngineGroup.getHeight());
        scoopAndEngineGroup.addActor(engineGroup);

        createResourceBoost();

        createDiggingBoost();

        // Both events share the same handlers as the explicit call below; the Void argument is
        // unused by them.
        CoreManager.getInstance().getGameManager().getState().getDigger().getChangedEvent().subscribe(this::onDiggerUpdate);
        CoreManager.getInstance().getGameManager().getState().getDigger().getEffectsChangedEvent().subscribe(this::onEffectsUpdate);

        // Initial sync so parts, engine and badges are set without waiting for a model event.
        onDiggerUpdate(null);
    }

    /**
     * Loads the base texture synchronously; finishLoading blocks until every queued asset in the
     * manager is loaded, not just this one.
     */
    private void createBasePart() {
        assetManager.load("sprites/digger/digger_base.png", Texture.class);
        assetManager.finishLoading();

        baseImage = new Image(assetManager.get("sprites/digger/digger_base.png", Texture.class));
        baseImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(baseImage, 6, 100);
        // Centred horizontally with its top edge 63 scaled units below the top of this group.
        baseImage.setPosition(getWidth() / 2, getHeight() - ScaleHelper.scale(63), Align.top);

        addActor(baseImage);
    }

    private void createBatteryPart() {
        batteryController = new DiggerPartViewController(assetManager);
        batteryController.setTouchable(Touchable.disabled);
        addActor(batteryController);
    }

    /**
     * Builds the drill-power badge: a background image, a localised caption and a value label. The
     * default sprite pack must already be loaded in the asset manager, because AssetManager.get
     * fails for assets it does not hold.
     */
    private void createDiggingBoost() {
        diggingBoostGroup = new Group();

        diggingBoostGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                onBoosterClick();
            }
        });

        ScaleHelper.setSize(diggingBoostGroup, EFFECT_BOOST_WIDTH, EFFECT_BOOST_HEIGHT);
        ScaleHelper.setPosition(diggingBoostGroup, 135, 145);
        // Negative rotation tilts the badge clockwise; the scoop badge uses the opposite tilt.
        diggingBoostGroup.setRotation(-12);

        addActor(diggingBoostGroup);

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());
        Image image = new Image(atlas.findRegion("digger_boost_drill_bg"));
        image.setFillParent(true);
        diggingBoostGroup.addActor(image);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Medium);

        Label label = new Label(LocalizationManager.get("DASHBOARD_EFFECTS_DIGGER_DRILL"), style);
        label.setFontScale(ScaleHelper.scaleFont(9));
        // Packing before setting the width and enabling wrap lets the caption wrap within the
        // badge width.
        label.pack();
        label.setWidth(diggingBoostGroup.getWidth());
        label.setWrap(true);
        label.setAlignment(Align.center);
        label.setY(ScaleHelper.scale(27));
        diggingBoostGroup.addActor(label);

        Label.LabelStyle digitsStyle = new Label.LabelStyle();
        digitsStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);

        // Starts without text; updateEffects fills it whenever the badge becomes visible.
        diggingBoostLabel = new Label(null, digitsStyle);
        diggingBoostLabel.setFontScale(ScaleHelper.scaleFont(20));
        diggingBoostLabel.pack();
        diggingBoostLabel.setAlignment(Align.center);
        // Anchored by its bottom-centre point, 48 scaled units above the badge's bottom.
        diggingBoostLabel.setPosition(diggingBoostGroup.getWidth() / 2, ScaleHelper.scale(48), Align.bottom);
        diggingBoostGroup.addActor(diggingBoostLabel);
    }

    private void createDrillPart() {
        drillController = new DiggerPartViewController(assetManager);
        drillController.setTouchable(Touchable.disabled);
        addActor(drillController);
    }

    /**
     * Builds the scoop-power badge the same way as the drill badge, with its own background,
     * caption, position and tilt.
     */
    private void createResourceBoost() {
        resourceBoostGroup = new Group();

        resourceBoostGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                onBoosterClick();
            }
        });

        ScaleHelper.setSize(resourceBoostGroup, EFFECT_BOOST_WIDTH, EFFECT_BOOST_HEIGHT);
        ScaleHelper.setPosition(resourceBoostGroup, 50, 214);
        resourceBoostGroup.setRotation(12);

        addActor(resourceBoostGroup);

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());
        Image image = new Image(atlas.findRegion("digger_boost_scoop_bg"));
        image.setFillParent(true);
        resourceBoostGroup.addActor(image);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Medium);

        Label label = new Label(LocalizationManager.get("DASHBOARD_EFFECTS_DIGGER_SCOOP"), style);
        label.setFontScale(ScaleHelper.scaleFont(9));
        label.pack();
        label.setWidth(resourceBoostGroup.getWidth());
        label.setWrap(true);
        label.setAlignment(Align.center);
        label.setY(ScaleHelper.scale(27));
        resourceBoostGroup.addActor(label);

        Label.LabelStyle digitsStyle = new Label.LabelStyle();
        digitsStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);

        resourceBoostLabel = new Label(null, digitsStyle);
        resourceBoostLabel.setFontScale(ScaleHelper.scaleFont(20));
        resourceBoostLabel.pack();
        resourceBoostLabel.setAlignment(Align.center);
        resourceBoostLabel.setPosition(resourceBoostGroup.getWidth() / 2, ScaleHelper.scale(48), Align.bottom);
        resourceBoostGroup.addActor(resourceBoostLabel);
    }

    /**
     * Both scoop views use the same origin so rotation and scaling pivot on the same local point;
     * the left one is mirrored later in onDiggerUpdate.
     */
    private void createScoopParts() {
        rightScoopController = new DiggerPartViewController(assetManager);
        rightScoopController.setOrigin(ScaleHelper.scale(10), ScaleHelper.scale(91));

        leftScoopController = new DiggerPartViewController(assetManager);
        leftScoopController.setOrigin(ScaleHelper.scale(10), ScaleHelper.scale(91));

        leftScoopGroup.addActor(leftScoopController);
        rightScoopGroup.addActor(rightScoopController);
    }

    /**
     * Only the engine is stopped directly; the other loops notice the cleared flag at the end of
     * their current cycle and detach themselves.
     */
    private void endAnimation() {
        if (engineController != null) {
            engineController.setAnimated(false);
        }
    }

    /**
     * Plays the tap sound, starts a 4-second countdown, notifies listeners and hides both badges;
     * when act runs the countdown down it calls updateEffects, which shows each badge again only
     * if its effect is still active.
     */
    private void onBoosterClick() {
        AudioHelper.playSound(SoundType.tap);

        timeToUpdateEffects = 4;
        showEffectsInfoRequest();
        diggingBoostGroup.setVisible(false);
        resourceBoostGroup.setVisible(false);
    }

    /**
     * Reapplies every part from the model and repositions its view; the argument is ignored.
     */
    final void onDiggerUpdate(Void args) {
        Digger digger = CoreManager.getInstance().getGameManager().getState().getDigger();

        Part scoop = digger.getPartByKind(PartKind.Scoop);

        leftScoopController.setPart(scoop);
        // the left scoop is the right one mirrored
        if (leftScoopController.getWidth() > 0) {
            // Checking for a positive width before negating avoids flipping an already mirrored
            // view back; for example a width of 90 becomes -90, and -90 is left as it is.
            leftScoopController.setWidth(-leftScoopController.getWidth());
        }

        // The group takes the scoop's (possibly negative) size, so its bounds match the mirrored
        // view.
        leftScoopGroup.setSize(leftScoopController.getWidth(), leftScoopController.getHeight());
        // Scoops sit symmetrically 40 scaled units either side of centre and 53 below the top;
        // with a negative width the left scoop's image extends leftwards from that point.
        leftScoopGroup.setPosition(getWidth() / 2 - ScaleHelper.scale(SCOOP_CENTER), getHeight() - ScaleHelper.scale(SCOOP_OFFSET), Align.topLeft);

        rightScoopController.setPart(scoop);
        rightScoopGroup.setSize(rightScoopController.getWidth(), rightScoopController.getHeight());
        rightScoopGroup.setPosition(getWidth() / 2 + ScaleHelper.scale(SCOOP_CENTER), getHeight() - ScaleHelper.scale(SCOOP_OFFSET), Align.topLeft);

        batteryController.setPart(digger.getPartByKind(PartKind.Battery));
        batteryController.setPosition(getWidth() / 2, getHeight() - ScaleHelper.scale(104), Align.top);

        drillController.setPart(digger.getPartByKind(PartKind.Drill));
        drillController.setPosition(getWidth() / 2, getHeight() - ScaleHelper.scale(134), Align.top);

        // The engine view is rebuilt on every update; the old one is disposed and detached first
        // so no stale view stays in the engine group.
        if (engineController != null) {
            engineController.dispose();
            engineController.remove();
            engineController = null;
        }

        updateEngine(digger);

        // A newly built engine view is switched to animated when the digger is animating, so a
        // part change mid-animation keeps the engine moving.
        if (isAnimated() && engineController != null) {
            engineController.setAnimated(true);
        }

        // Runs last so badge values reflect the current model state after the parts change.
        updateEffects();
    }

    final void onEffectsUpdate(Void args) {
        updateEffects();
    }

    private void showEffectsInfoRequest() {
        if (listeners != null) {
            for (DiggerControllerListener listener : listeners) {
                listener.onShowEffectsInfoRequest();
            }
        }
    }

    /**
     * Each start method does nothing when its loop is still attached. If animation is turned off
     * and back on within one cycle, the field is still set, start returns early, and the loop's
     * end-of-cycle check sees the flag set again and keeps running.
     */
    private void startAnimation() {
        startLiftAndDropScoopEngineAnimation();

        startScoopWingsAnimations();
        startScoopSweepAnimations();

        startEngineJerkAnimation();

        startBatteryJumpingAnimation();

        startDrillingAnimation();

        startBaseJumpingAnimation();

        if (engineController != null) {
            engineController.setAnimated(true);
        }
    }

    /**
     * Cycle of 0.8 s: wait 0.2, rise 8 scaled units over 0.2, wait 0.2, drop back over 0.2; net
     * movement is zero, so the base is back at its rest position whenever the loop detaches.
     */
    private void startBaseJumpingAnimation() {
        if (baseJumpingAction == null) {
            baseJumpingAction = forever(sequence(
                    delay(0.2f),
                    Actions.moveBy(0, ScaleHelper.scale(8), 0.2f, pow2),
                    delay(0.2f),
                    Actions.moveBy(0, ScaleHelper.scale(-8), 0.2f, pow2),
                    run(() -> {
                        if (!isAnimated()) {
                            baseImage.removeAction(baseJumpingAction);
                            baseJumpingAction = null;
                        }
                    })
            ));

            baseImage.addAction(baseJumpingAction);
        }
    }

    /**
     * Fast 0.16 s bounce of 8 scaled units up and back; ends each cycle at its starting position.
     */
    private void startBatteryJumpingAnimation() {
        if (batteryJumpingAction == null) {
            batteryJumpingAction = forever(sequence(
                    Actions.moveBy(0, ScaleHelper.scale(8), 0.08f, pow2),
                    Actions.moveBy(0, ScaleHelper.scale(-8), 0.08f, pow2),
                    run(() -> {
                        if (!isAnimated()) {
                            batteryController.removeAction(batteryJumpingAction);
                            batteryJumpingAction = null;
                        }
                    })
            ));

            batteryController.addAction(batteryJumpingAction);
        }
    }

    /**
     * 0.5 s cycle: drill moves down 10 scaled units with elastic-in easing, then back up with
     * elastic-out, returning to its start.
     */
    private void startDrillingAnimation() {
        if (drillingAction == null) {
            drillingAction = forever(sequence(
                    Actions.moveBy(0, ScaleHelper.scale(-DRILL_ANIMATION_DISTANCE), 0.25f, DRILL_FIRST_INTERPOLATION),
                    Actions.moveBy(0, ScaleHelper.scale(DRILL_ANIMATION_DISTANCE), 0.25f, DRILL_SECOND_INTERPOLATION),
                    run(() -> {
                        if (!isAnimated()) {
                            drillController.removeAction(drillingAction);
                            drillingAction = null;
                        }
                    })
            ));

            drillController.addAction(drillingAction);
        }
    }

    /**
     * Very short 0.1 s jerk of the engine group up and back by 4 scaled units.
     */
    private void startEngineJerkAnimation() {
        if (engineJerkAction == null) {
            engineJerkAction = forever(sequence(
                    Actions.moveBy(0, ScaleHelper.scale(ENGINE_ANIMATION_DISTANCE), 0.05f, pow2),
                    Actions.moveBy(0, ScaleHelper.scale(-ENGINE_ANIMATION_DISTANCE), 0.05f, pow2),
                    run(() -> {
                        if (!isAnimated()) {
                            engineGroup.removeAction(engineJerkAction);
                            engineJerkAction = null;
                        }
                    })
            ));

            engineGroup.addAction(engineJerkAction);
        }
    }

    /**
     * Squashes the scoop to 90% height and back over 0.28 s; scaleTo is absolute, so every cycle
     * ends at a vertical scale of 1.
     */
    private void startLeftScoopSweepAnimation() {
        if (leftScoopSweepAction == null) {
            leftScoopSweepAction = forever(sequence(
                    scaleTo(1, 0.9f, 0.14f, pow2),
                    scaleTo(1, 1, 0.14f, pow2),
                    run(() -> {
                        if (!isAnimated()) {
                            leftScoopController.removeAction(leftScoopSweepAction);
                            leftScoopSweepAction = null;
                        }
                    })
            ));

            leftScoopController.addAction(leftScoopSweepAction);
        }
    }

    /**
     * Over 0.32 s the left wing rotates +6 degrees while sliding 4 scaled units right, then
     * reverses both; the right wing runs the mirror image with opposite signs.
     */
    private void startLeftScoopWingsAnimation() {
        if (leftScoopAction == null) {
            leftScoopAction = forever(sequence(
                    parallel(Actions.rotateBy(SCOOP_WING_ANIMATION_ANGLE, 0.16f, pow2), Actions.moveBy(ScaleHelper.scale(SCOOP_WING_ANIMATION_DISTANCE), 0, 0.16f, pow2)),
                    parallel(Actions.rotateBy(-SCOOP_WING_ANIMATION_ANGLE, 0.16f, pow2), Actions.moveBy(ScaleHelper.scale(-SCOOP_WING_ANIMATION_DISTANCE), 0, 0.16f, pow2)),
                    run(() -> {
                        if (!isAnimated()) {
                            leftScoopController.removeAction(leftScoopAction);
                            leftScoopAction = null;
                        }
                    })
            ));

            leftScoopController.addAction(leftScoopAction);
        }
    }

    /**
     * Lifts the whole scoop-and-engine group 5 scaled units and drops it back over 0.16 s,
     * stacking with the engine's own jerk.
     */
    private void startLiftAndDropScoopEngineAnimation() {
        if (liftAndDropScoopEngineAction == null) {
            liftAndDropScoopEngineAction = forever(sequence(
                    Actions.moveBy(0, ScaleHelper.scale(5), 0.08f, pow2),
                    Actions.moveBy(0, ScaleHelper.scale(-5), 0.08f, pow2),
                    run(() -> {
                        if (!isAnimated()) {
                            scoopAndEngineGroup.removeAction(liftAndDropScoopEngineAction);
                            liftAndDropScoopEngineAction = null;
                        }
                    })
            ));

            scoopAndEngineGroup.addAction(liftAndDropScoopEngineAction);
        }
    }

    /**
     * Same squash loop as the left scoop, on the right scoop view.
     */
    private void startRightScoopSweepAnimation() {
        if (rightScoopSweepAction == null) {
            rightScoopSweepAction = forever(sequence(
                    scaleTo(1, 0.9f, 0.14f, pow2),
                    scaleTo(1, 1, 0.14f, pow2),
                    run(() -> {
                        if (!isAnimated()) {
                            rightScoopController.removeAction(rightScoopSweepAction);
                            rightScoopSweepAction = null;
                        }
                    })
            ));

            rightScoopController.addAction(rightScoopSweepAction);
        }
    }

    /**
     * Opposite signs to the left wing: rotates -6 degrees while sliding 4 scaled units left, then
     * reverses.
     */
    private void startRightScoopWingsAnimation() {
        if (rightScoopAction == null) {
            rightScoopAction = forever(sequence(
                    parallel(Actions.rotateBy(-SCOOP_WING_ANIMATION_ANGLE, 0.16f, pow2), Actions.moveBy(ScaleHelper.scale(-SCOOP_WING_ANIMATION_DISTANCE), 0, 0.16f, pow2)),
                    parallel(Actions.rotateBy(SCOOP_WING_ANIMATION_ANGLE, 0.16f, pow2), Actions.moveBy(ScaleHelper.scale(SCOOP_WING_ANIMATION_DISTANCE), 0, 0.16f, pow2)),
                    run(() -> {
                        if (!isAnimated()) {
                            rightScoopController.removeAction(rightScoopAction);
                            rightScoopAction = null;
                        }
                    })
            ));

            rightScoopController.addAction(rightScoopAction);
        }
    }

    private void startScoopSweepAnimations() {
        startLeftScoopSweepAnimation();
        startRightScoopSweepAnimation();
    }

    private void startScoopWingsAnimations() {
        startLeftScoopWingsAnimation();
        startRightScoopWingsAnimation();
    }

    /**
     * Sums power values of temporary part-power effects per part kind; other effect kinds and
     * other part kinds are ignored. Example: drill effects of 0.10 and 0.159 sum to 0.259, giving
     * a visible badge reading "+25%" because the int cast truncates. A sum of 0.01 or less,
     * including no effects, hides the badge.
     */
    private void updateEffects() {
        float drillPowerEffect = 0;
        float scoopPowerEffect = 0;

        for (DiggerEffect effect : CoreManager.getInstance().getGameManager().getState().getDigger().getTemporaryEffects()) {
            if (effect instanceof DiggerEffectPartPower) {
                DiggerEffectPartPower power = (DiggerEffectPartPower) effect;

                if (power.getPartKind() == PartKind.Drill) {
                    drillPowerEffect += effect.getEffectData().getPower();
                }

                if (power.getPartKind() == PartKind.Scoop) {
                    scoopPowerEffect += effect.getEffectData().getPower();
                }
            }
        }

        diggingBoostGroup.setVisible(drillPowerEffect > 0.01f);
        if (diggingBoostGroup.isVisible()) {
            diggingBoostLabel.setText(String.format("+%d%%", (int) (drillPowerEffect * 100)));
            diggingBoostLabel.setPosition(diggingBoostGroup.getWidth() / 2, ScaleHelper.scale(48), Align.bottom);
        }

        resourceBoostGroup.setVisible(scoopPowerEffect > 0.01f);
        if (resourceBoostGroup.isVisible()) {
            resourceBoostLabel.setText(String.format("+%d%%", (int) (scoopPowerEffect * 100)));
            resourceBoostLabel.setPosition(resourceBoostGroup.getWidth() / 2, ScaleHelper.scale(48), Align.bottom);
        }
    }

    /**
     * The builder result is null-checked; when it returns null, no engine is shown and the other
     * engine calls in this class skip it through their own null checks.
     */
    private void updateEngine(Digger digger) {
        engineController = new BaseEngineController.Builder(digger.getPartByKind(PartKind.Engine))
                .build(assetManager);

        if (engineController != null) {
            engineController.setTouchable(Touchable.disabled);
            // Top-centred, ENGINE_TOP_OFFSET scaled units below the top of this group.
            engineController.setPosition(getWidth() / 2, getHeight() - ScaleHelper.scale(ENGINE_TOP_OFFSET), Align.top);
            engineGroup.addActor(engineController);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // With no countdown running, act skips all badge work.
        if (timeToUpdateEffects <= 0) {
            return;
        }

        timeToUpdateEffects -= delta;

        // updateEffects runs only on the frame where the countdown crosses zero; for example 4 s
        // at 60 frames per second fires after about 240 frames, once.
        if (timeToUpdateEffects <= 0) {
            updateEffects();
        }
    }

    /**
     * Registers a badge-tap listener, returning true only when it was newly added; null or an
     * already registered listener returns false. This overloads Actor.addListener by parameter
     * type.
     */
    public boolean addListener(DiggerControllerListener listener) {
        boolean result = false;

        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            result = true;
        }

        return result;
    }

    public boolean isAnimated() {
        return animated;
    }

    /**
     * Returns false when the listener was not registered.
     */
    public boolean removeListener(DiggerControllerListener listener) {
        return listeners.remove(listener);
    }

    /**
     * Starts or stops the loops only when the flag actually changes, so repeated calls with the
     * same value do nothing.
     */
    void setAnimated(boolean animated) {
        if (this.animated != animated) {
            this.animated = animated;

            if (this.animated) {
                startAnimation();
            } else {
                endAnimation();
            }
        }
    }
}
