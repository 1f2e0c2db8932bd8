/*
 * Shows a modal bottom sheet of text choices over a dimmed backdrop, kept as one shared instance
 * whose root actor the caller adds to the stage. Callers go through the static showActionSheet
 * methods. show rebuilds the table with a header, one pooled button per action and an optional
 * close button, then slides it up. A tap on a button, the backdrop or the close button, or a back
 * press, ends in close, which slides the sheet down and only then reports either the chosen index
 * or a dismissal. Three flags track showing and animating, so a second request while busy is
 * answered at once with its dismissal callback.
 */
package com.torromex.digga.controller.actors.actionSheet;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.BackPressListener;
import com.torromex.digga.model.core.backPress.IBackPressManager;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class ActionSheet implements BackPressListener {

    /**
     * Holds the two regions the sheet needs: the region cut into a nine-patch for the table
     * background, and the icon drawn centered on the close button.
     */
    public static class Textures {
        TextureRegion background;
        TextureRegion closeButton;

        public Textures(TextureRegion background, TextureRegion closeButton) {
            this.background = background;
            this.closeButton = closeButton;
        }
    }

    /**
     * Final alpha of the black backdrop after the show fade; close fades it back to 0.
     */
    private static final float BACKGROUND_ALPHA = 0.5f;
    /**
     * Minimum header height in unscaled units, passed through ScaleHelper.scale before use, so a
     * short or empty header still reserves room.
     */
    private static final float MINIMAL_MESSAGE_HEIGHT = 69f;

    private static final Color BACKGROUND_COLOR = new Color(Color.BLACK);
    private static final Color CLOSE_BUTTON_COLOR = new Color(0xa89a8eff);
    /**
     * Tint applied while a finger is down. The close button's texture already holds
     * CLOSE_BUTTON_COLOR, so this tint darkens it, and the WHITE tint on release shows it
     * unchanged.
     */
    private static final Color COLOR_BUTTON_PRESSED = new Color(0.9f, 0.9f, 0.9f, 1);

    /**
     * The one live sheet; it is null until generateNewInstance first runs and is replaced on each
     * later call.
     */
    private static ActionSheet INSTANCE;

    /**
     * Buttons of the current sheet in the order of the action strings, so a button's position here
     * is the index passed to elementSelectedCallback; the list also serves as the reuse pool on
     * the next show.
     */
    private List<ActionSheetButtonElement> sheetButtonsList = new ArrayList<>();
    private Action<Integer> elementSelectedCallback;
    private Runnable closeSheetCallback;
    /**
     * showed is true only between the end of the show animation and the start of close. close does
     * nothing unless it is set, so taps during either animation are ignored.
     */
    private boolean showed;
    private boolean onShowAnimation;
    private boolean onHideAnimation;
    /**
     * Copied from the last show call; it decides whether backdrop taps close the sheet and whether
     * close unregisters the back-press listener.
     */
    private boolean canClose;
    private IBackPressManager backPressManager;

    private Group root;
    private Image background;
    private Table actionSheetTable;
    private Label headerLabel;
    private Group closeButton;
    private Image closeButtonBackgroundImage;
    private Image closeButtonIconImage;

    /**
     * Builds every actor once: a full-size black image as backdrop, the table with its nine-patch
     * background, the header label and the close button group. The root stays hidden until show.
     */
    private ActionSheet(Textures assets, final IBackPressManager backPressManager) {
        this.backPressManager = backPressManager;
        root = new Group();
        root.setVisible(false);

        Texture backgroundTexture = TextureHelper.fromColor(Color.WHITE);
        background = new Image(backgroundTexture);
        background.setFillParent(true);
        background.setColor(BACKGROUND_COLOR);
        // Backdrop taps dismiss with index -1, but only when the current sheet allows closing.
        background.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (ActionSheet.this.canClose) {
                    ActionSheet.this.close(-1);
                }
            }
        });
        root.addActor(background);

        // Split sizes are left, right, top and bottom, so no border slice is cut along the bottom
        // edge.
        NinePatch ninePatch = new NinePatch(assets.background, 16, 16, 16, 0);

        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(17), ninePatch.getTotalHeight());
        ninePatch.scale(scale, scale);

        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(ninePatch);
        actionSheetTable = new Table();

        actionSheetTable.setBackground(ninePatchDrawable);
        actionSheetTable.padLeft(0);
        actionSheetTable.padRight(0);
        root.addActor(actionSheetTable);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        labelStyle.fontColor = new Color(0x808080ff);
        headerLabel = new Label(null, labelStyle);
        headerLabel.setFontScale(ScaleHelper.scaleFont(13f));
        headerLabel.setAlignment(Align.center);
        headerLabel.setWrap(true);
        headerLabel.pack();

        closeButton = new Group();
        Texture closeButtonTexture = TextureHelper.fromColor(CLOSE_BUTTON_COLOR);
        closeButtonBackgroundImage = new Image(closeButtonTexture);
        closeButtonBackgroundImage.setFillParent(true);
        closeButton.addActor(closeButtonBackgroundImage);
        closeButtonIconImage = new Image(assets.closeButton);
        // Disabled so touches on the icon fall through to the background image below it and bubble
        // up to the group's listener, keeping the whole button one target.
        closeButtonIconImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(closeButtonIconImage, 15, 15);
        closeButton.addActor(closeButtonIconImage);
        closeButton.setHeight(ScaleHelper.scale(50));
        // Always dismisses with -1; the button is only added to the table when canClose is set.
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ActionSheet.this.close(-1);

            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ActionSheet.this.closeButtonBackgroundImage.setColor(COLOR_BUTTON_PRESSED);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ActionSheet.this.closeButtonBackgroundImage.setColor(Color.WHITE);
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Removes the previous sheet's root from its parent and creates a fresh sheet. Layout reads
     * root's width at show time, so the caller has to add the returned root to a stage and give it
     * a size.
     */
    public static Actor generateNewInstance(Textures assets, IBackPressManager backPressManager) {
        if (INSTANCE != null) {
            INSTANCE.root.remove();
        }
        INSTANCE = new ActionSheet(assets, backPressManager);
        return INSTANCE.root;
    }

    public static ActionSheet getInstance() {
        return INSTANCE;
    }

    public static void showActionSheet(String header,
                                       boolean canClose,
                                       Action<Integer> elementSelectedCallback,
                                       Runnable closeSheetCallback,
                                       String... actions) {
        showActionSheet(header, canClose, elementSelectedCallback, closeSheetCallback, Arrays.asList(actions));

    }

    /**
     * With no instance yet, the request counts as dismissed at once, so a caller waiting on
     * closeSheetCallback still gets an answer.
     */
    public static void showActionSheet(String header,
                                       boolean canClose,
                                       Action<Integer> elementSelectedCallback,
                                       Runnable closeSheetCallback,
                                       Iterable<String> actions) {

        if (INSTANCE == null) {
            if (closeSheetCallback != null) {
                closeSheetCallback.run();
            }
        } else {
            INSTANCE.show(header, canClose, elementSelectedCallback, closeSheetCallback, actions);
        }
    }

    /**
     * Starts the hide only if the sheet is fully shown. A negative index means dismissal, and any
     * other value is the chosen button's index. Either way the callback runs only after the
     * slide-down finishes.
     */
    private void close(final int index) {
        if (showed) {
            onHideAnimation = true;
            showed = false;
            background.addAction(alpha(0f, 0.15f));
            actionSheetTable.addAction(sequence(
                    moveBy(0f, -actionSheetTable.getHeight(), 0.2f, Interpolation.pow2In),
                    run(() -> {
                        onHideAnimation = false;
                        root.setVisible(false);
                        // Callbacks are copied to locals and cleared before being invoked. Because
                        // showed and onHideAnimation are already false here, a callback may call
                        // show again, and the new callbacks it sets are not wiped afterwards.
                        Action<Integer> elementSelectedCallback = this.elementSelectedCallback;
                        Runnable closeSheetCallback = this.closeSheetCallback;
                        this.elementSelectedCallback = null;
                        this.closeSheetCallback = null;

                        // Mirrors the registration in show, which happens only for closable
                        // sheets.
                        if (canClose && backPressManager != null) {
                            backPressManager.removeBackPressListener(this);
                        }

                        if (index >= 0) {
                            if (elementSelectedCallback != null) {
                                DelegateHelper.invoke(elementSelectedCallback, index);
                            }
                        } else {
                            if (closeSheetCallback != null) {
                                closeSheetCallback.run();
                            }
                        }
                    })
            ));
        }
    }

    /**
     * Takes a button left over from the previous sheet, or builds a new one sized to the row width
     * and 50 scaled units high.
     */
    private ActionSheetButtonElement getButtonLabel(Queue<ActionSheetButtonElement> pool) {
        ActionSheetButtonElement element;
        if (!pool.isEmpty()) {
            element = pool.poll();
        } else {
            element = new ActionSheetButtonElement(this);
            element.setSize(getTableElementWidth(), ScaleHelper.scale(50));
        }

        return element;
    }

    /**
     * Row width shared by the header, the buttons and the close button: root width minus 16 scaled
     * units.
     */
    private float getTableElementWidth() {
        return root.getWidth() - ScaleHelper.scale(16);
    }

    private boolean isBusy() {
        return onShowAnimation || onHideAnimation || showed;
    }

    private void prepareButtons(Iterable<String> actions) {
        // All earlier buttons become the pool, and each action takes one in order; any that are
        // left are dropped. Showing two actions after a three-button sheet reuses two old buttons
        // and releases the third.
        LinkedList<ActionSheetButtonElement> pool = new LinkedList<>(sheetButtonsList);
        sheetButtonsList.clear();
        for (String action : actions) {
            ActionSheetButtonElement buttonElement = getButtonLabel(pool);
            buttonElement.setText(action);
            this.sheetButtonsList.add(buttonElement);
            actionSheetTable.add(buttonElement)
                    .width(buttonElement.getWidth())
                    .height(buttonElement.getHeight())
                    .row();
        }

    }

    private void prepareCloseButton() {
        this.closeButton.setWidth(getTableElementWidth());
        actionSheetTable.add(this.closeButton)
                .width(this.closeButton.getWidth())
                .height(this.closeButton.getHeight())
                .row();
        // Centers the icon now that the button's width matches the row.
        closeButtonIconImage.setPosition(closeButton.getWidth() / 2, closeButton.getHeight() / 2, Align.center);
    }

    private void prepareHeader(String header) {
        headerLabel.setText(header);
        // pack resets the label to the preferred size of the new text before its width is fixed.
        // Its height is then the larger of the scaled 69-unit minimum and the wrapped text's
        // preferred height.
        headerLabel.pack();
        headerLabel.setWidth(getTableElementWidth());
        headerLabel.setHeight(Math.max(ScaleHelper.scale(MINIMAL_MESSAGE_HEIGHT), headerLabel.getPrefHeight()));
        actionSheetTable.add(headerLabel)
                .width(headerLabel.getWidth())
                .height(headerLabel.getHeight())
                .row();

    }

    private void show(String header,
                      boolean canClose,
                      Action<Integer> elementSelectedCallback,
                      Runnable closeSheetCallback,
                      Iterable<String> actions) {
        // A request that arrives while a sheet is shown or animating is not queued: it is answered
        // as a dismissal and dropped.
        if (isBusy()) {
            if (closeSheetCallback != null) {
                closeSheetCallback.run();
            }
            return;
        }

        // Registered only for closable sheets, so a non-closable sheet never receives back presses
        // through this manager.
        if (canClose && backPressManager != null) {
            backPressManager.addBackPressListener(this);
        }
        this.elementSelectedCallback = elementSelectedCallback;
        this.closeSheetCallback = closeSheetCallback;
        this.canClose = canClose;
        // The table is emptied and refilled in the order header, action buttons, close button;
        // that order sets their top-to-bottom placement.
        actionSheetTable.clear();

        prepareHeader(header);
        prepareButtons(actions);

        if (canClose) {
            prepareCloseButton();
        }
        // Sizes the table to its rows so its height is known for the slide.
        actionSheetTable.pack();

        // Centers the table horizontally, then moves it a full height below the screen so it can
        // slide up by that height. With a height of 300 it starts at y = -300 and ends at y = 0.
        actionSheetTable.setPosition(root.getWidth() / 2, 0, Align.bottom);
        root.setVisible(true);
        onShowAnimation = true;
        // The backdrop starts fully transparent and fades to BACKGROUND_ALPHA alongside the slide.
        background.getColor().a = 0;
        background.addAction(alpha(BACKGROUND_ALPHA, 0.15f));
        actionSheetTable.setY(-actionSheetTable.getHeight());
        actionSheetTable.addAction(sequence(
                moveBy(0f, actionSheetTable.getHeight(), 0.2f, Interpolation.pow2Out),
                run(() -> {
                    this.showed = true;
                    this.onShowAnimation = false;
                })
        ));
    }

    /**
     * Called by a button on click; indexOf gives its position in the current list, which matches
     * the order of the action strings.
     */
    void elementSelected(ActionSheetButtonElement elementButton) {
        close(sheetButtonsList.indexOf(elementButton));
    }

    /**
     * Always consumes the back press; close ignores it unless the sheet is fully shown.
     */
    @Override
    public boolean onBackPressed() {
        close(-1);
        return true;
    }
}
