/*
 * Animates a digger upgrade inside an alert: the digger is first laid out with its old parts, then
 * each part whose identifier differs in the new list grows, fades out, is replaced by the new
 * part, and shrinks and fades back in. setParts must run before show, because show fades the group
 * in and then calls generatePartsSwitchAction, which compares the stored old and new lists. Each
 * changed part runs its own hide, swap and show actions, and onSwitchingPartsCount counts the
 * switches still running so the callback fires when the last one ends. dispose releases the base
 * texture, clears the part views and disposes the engine.
 */
package com.torromex.digga.controller.actors.alerts.digger;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.common.ScaleHelper;
import com.torromex.digga.controller.actors.mine.digger.DiggerPartViewController;
import com.torromex.digga.controller.actors.mine.digger.engine.BaseEngineController;
import com.torromex.digga.model.game.entities.parts.Part;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

class AlertDiggerController extends Group implements Disposable {
    private static final String BASE_IMAGE_PATH = "sprites/digger/digger_base.png";
    /**
     * Added before the part views, so scene2d draws it beneath them.
     */
    private Image baseImage;
    private AssetManager assetManager;
    /**
     * Stays null until setParts meets an Engine part, so switching an engine needs an engine in
     * the old list.
     */
    private BaseEngineController engineController;
    private DiggerPartViewController batteryController;
    private DiggerPartViewController drillController;
    private DiggerPartViewController leftScoopController;
    private DiggerPartViewController rightScoopController;
    /**
     * Both lists are kept from setParts and compared only once the fade-in ends.
     */
    private List<Part> oldParts;
    private List<Part> newParts;
    /**
     * Run once every switch animation has finished, or after a short delay when nothing changed.
     */
    private Runnable animationCallback;
    /**
     * Set to the number of parts to switch before any action runs, and decremented as each switch
     * ends.
     */
    private int onSwitchingPartsCount = 0;

    AlertDiggerController(AssetManager assetManager) {
        // The size has to be set first, because every child position below is worked out from
        // getWidth and getHeight.
        ScaleHelper.setSize(this, 320, 300);
        this.assetManager = assetManager;

        createBaseImage();

        batteryController = new DiggerPartViewController(assetManager);
        this.addActor(batteryController);
        drillController = new DiggerPartViewController(assetManager);
        this.addActor(drillController);
        leftScoopController = new DiggerPartViewController(assetManager);
        this.addActor(leftScoopController);
        rightScoopController = new DiggerPartViewController(assetManager);
        this.addActor(rightScoopController);
    }

    private void createBaseImage() {
        assetManager.load(BASE_IMAGE_PATH, Texture.class);
        // Blocks until the texture is loaded; AssetManager.get throws for an asset that has not
        // finished loading.
        assetManager.finishLoadingAsset(BASE_IMAGE_PATH);
        baseImage = new Image(assetManager.get(BASE_IMAGE_PATH, Texture.class));
        baseImage.setTouchable(Touchable.disabled);

        ScaleHelper.setSize(baseImage, 7, 100);

        // Align.top makes the given point the top centre, so the base is centred horizontally with
        // its top 63 scaled units below the group's top.
        baseImage.setPosition(this.getWidth() / 2, this.getHeight() - ScaleHelper.scale(63), Align.top);
        this.addActor(baseImage);
    }

    /**
     * Takes 0.4 seconds in all, ending at scale 2 and alpha 0. The swap methods start the incoming
     * part from that state.
     */
    private Action generateHideAction() {
        return sequence(
                parallel(
                        scaleTo(2, 2, 0.3f, Interpolation.pow2),
                        alpha(0, 0.3f, Interpolation.pow2)
                ),
                delay(0.1f)
        );
    }

    final void generatePartsSwitchAction() {
        List<Part> partsToSwitch = new LinkedList<>();
        if (newParts != null && oldParts != null) {
            // Indexes the old parts by kind, so each new part is compared with the old part of the
            // same kind.
            Map<Object, Part> oldPartsMap = Stream.of(oldParts).collect(Collectors.toMap(Part::getPartKind, part -> part));
            for (Part newPart : newParts) {
                Part oldPart = oldPartsMap.get(newPart.getPartKind());
                // A missing old part of that kind would fail here, so every kind in newParts needs
                // a match in oldParts.
                if (oldPart.getPartData().getIdentifier() != newPart.getPartData().getIdentifier()) {
                    partsToSwitch.add(newPart);
                }
            }
        }

        //for cases when new part is the same as old
        if (partsToSwitch.size() == 0) {
            // No switch will call onSwitchAnimationEnd here, so the callback is scheduled
            // directly. Because the list is empty, the forEach below starts nothing.
            this.addAction(sequence(
                    delay(0.2f),
                    run(() -> {
                        if (animationCallback != null)
                            animationCallback.run();
                        // Cleared so a later action cannot run the same callback a second time.
                        animationCallback = null;
                    })
            ));
        }

        // Actions only run on later act calls, so the count is in place before any switch can
        // decrement it. For example, with a new drill and battery it is 2, and the callback runs
        // on the second decrement.
        onSwitchingPartsCount = partsToSwitch.size();
        Stream.of(partsToSwitch).forEach(part -> startPartSwitchAction(part));
    }

    /**
     * Takes 0.7 seconds, back to scale 1 and full alpha. With the 0.4 second fade-in and 0.4
     * second hide, one switched part ends about 1.5 seconds after show.
     */
    private Action generateShowAction() {
        return sequence(
                parallel(
                        scaleTo(1, 1, 0.7f, Interpolation.pow2),
                        alpha(1, 0.7f, Interpolation.pow2)
                ),
                run(this::onSwitchAnimationEnd)
        );
    }

    final void onSwitchAnimationEnd() {
        onSwitchingPartsCount--;
        if (onSwitchingPartsCount == 0 && animationCallback != null) {
            animationCallback.run();
        }
    }

    /**
     * The hide runs on the current view, and the swap method runs only after the hide finishes.
     */
    final void startPartSwitchAction(Part part) {
        switch (part.getPartKind()) {
            case Engine: {
                engineController.addAction(
                        sequence(
                                generateHideAction(),
                                run(() -> switchEngine(part))
                        )
                );
                break;
            }
            case Scoop: {
                // The left scoop only hides here; switchScoop, run after the right scoop's hide,
                // updates both sides.
                leftScoopController.addAction(generateHideAction());
                rightScoopController.addAction(
                        sequence(
                                generateHideAction(),
                                run(() -> {
                                    switchScoop(part);
                                })
                        )
                );
                break;
            }
            case Drill: {
                drillController.addAction(
                        sequence(
                                generateHideAction(),
                                run(() -> {
                                    switchDrill(part);
                                })
                        )
                );
                break;
            }
            case Battery: {
                batteryController.addAction(
                        sequence(
                                generateHideAction(),
                                run(() -> {
                                    switchBattery(part);
                                })
                        )
                );
                break;
            }
            case Container: {
                // No view changes for a container, but it was counted in onSwitchingPartsCount, so
                // a short delay stands in for its animation and then reports the end.
                this.addAction(
                        sequence(
                                delay(0.2f),
                                run(this::onSwitchAnimationEnd)

                        )
                );
            }
        }


    }

    private void switchBattery(Part part) {
        batteryController.setPart(part);
        // The origin at the centre makes the 2x scale and the shrink back happen around the
        // battery's middle.
        batteryController.setOrigin(batteryController.getWidth() / 2, batteryController.getHeight() / 2);
        batteryController.setPosition(this.getWidth() / 2, this.getHeight() - ScaleHelper.scale(104), Align.top);
        batteryController.addAction(generateShowAction());
    }

    private void switchDrill(Part part) {
        drillController.setPart(part);
        drillController.setPosition(this.getWidth() / 2, this.getHeight() - ScaleHelper.scale(134), Align.top);
        // The origin at the top centre makes the drill scale from its top edge, where it meets the
        // body.
        drillController.setOrigin(drillController.getWidth() / 2, drillController.getHeight());
        drillController.addAction(generateShowAction());
    }

    private void switchEngine(Part part) {
        // The engine view is rebuilt from the new part rather than updated, so the old actor is
        // disposed and taken out of the group.
        engineController.dispose();
        engineController.remove();
        engineController = new BaseEngineController.Builder(part).build(assetManager);
        // A new actor starts at alpha 1 and scale 1, so it is set to the hidden state (alpha 0,
        // scale 2) for the show action to animate from.
        engineController.getColor().a = 0;
        engineController.setPosition(this.getWidth() / 2, this.getHeight() - ScaleHelper.scale(11), Align.top);
        engineController.setOrigin(engineController.getWidth() / 2, engineController.getHeight() / 2);
        engineController.setScale(2, 2);
        // Added last, so the new engine is drawn above the other children.
        this.addActor(engineController);
        engineController.addAction(generateShowAction());
    }

    private void switchScoop(Part part) {
        leftScoopController.setPart(part);
        rightScoopController.setPart(part);

        // Because of the negated width and the topLeft anchor, the left scoop's box extends
        // leftwards from a point 40 units left of centre. It mirrors the right scoop, which
        // extends rightwards from 40 units right of centre.
        leftScoopController.setWidth(-leftScoopController.getWidth());

        leftScoopController.setPosition(this.getWidth() / 2 - ScaleHelper.scale(40), this.getHeight() - ScaleHelper.scale(53), Align.topLeft);
        rightScoopController.setPosition(this.getWidth() / 2 + ScaleHelper.scale(40), this.getHeight() - ScaleHelper.scale(53), Align.topLeft);

        // Only the right scoop reports the end, since a scoop change counts once.
        leftScoopController.addAction(parallel(scaleTo(1, 1, 0.7f, Interpolation.pow2), alpha(1, 0.7f, Interpolation.pow2)));
        rightScoopController.addAction(generateShowAction());
    }

    @Override
    public void dispose() {
        // Balances the load made in createBaseImage.
        assetManager.unload(BASE_IMAGE_PATH);
        batteryController.setPart(null);
        drillController.setPart(null);
        leftScoopController.setPart(null);
        rightScoopController.setPart(null);
        if (engineController != null) {
            engineController.dispose();
        }
    }

    void setParts(List<Part> oldParts, List<Part> newParts) {
        // With null old parts nothing is stored, so a later show finds nothing to switch and takes
        // the delayed-callback path.
        if (oldParts != null) {
            this.oldParts = oldParts;
            this.newParts = newParts;

            // Lays out the digger in its old configuration with no animation. The positions and
            // origins are the same ones the switch methods use, so the swaps keep each part in
            // place.
            for (Part part : oldParts) {
                switch (part.getPartKind()) {
                    case Engine: {
                        if (engineController != null) {
                            // An engine left from an earlier setParts call is disposed before a
                            // new one is built.
                            engineController.dispose();
                        }
                        engineController = new BaseEngineController.Builder(part).build(assetManager);
                        engineController.setPosition(this.getWidth() / 2, this.getHeight() - ScaleHelper.scale(11), Align.top);
                        engineController.setOrigin(engineController.getWidth() / 2, engineController.getHeight() / 2);

                        this.addActor(engineController);
                        break;
                    }
                    case Scoop: {
                        leftScoopController.setPart(part);
                        rightScoopController.setPart(part);

                        leftScoopController.setWidth(-leftScoopController.getWidth());

                        leftScoopController.setPosition(this.getWidth() / 2 - ScaleHelper.scale(40), this.getHeight() - ScaleHelper.scale(53), Align.topLeft);
                        rightScoopController.setPosition(this.getWidth() / 2 + ScaleHelper.scale(40), this.getHeight() - ScaleHelper.scale(53), Align.topLeft);
                        break;
                    }
                    case Drill: {
                        drillController.setPart(part);
                        drillController.setPosition(this.getWidth() / 2, this.getHeight() - ScaleHelper.scale(134), Align.top);
                        drillController.setOrigin(drillController.getWidth() / 2, drillController.getHeight());
                        break;
                    }
                    case Battery: {
                        batteryController.setPart(part);
                        batteryController.setOrigin(batteryController.getWidth() / 2, batteryController.getHeight() / 2);
                        batteryController.setPosition(this.getWidth() / 2, this.getHeight() - ScaleHelper.scale(104), Align.top);
                        break;
                    }
                }
            }
        }
    }

    void show(Runnable animationCallback) {
        this.animationCallback = animationCallback;
        // Transparency is set first so the 0.4 second fade-in starts from invisible. The part
        // comparison waits until the group is fully shown.
        this.getColor().a = 0;
        this.addAction(
                sequence(
                        alpha(1, 0.4f),
                        run(this::generatePartsSwitchAction)
                )
        );
    }
}
