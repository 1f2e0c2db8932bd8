/*
 * Builds a bottom sheet as a scene2d group: a colored trapeze cap over a solid background, with an
 * optional header, description, one main button and a plain text button, which slides up on show
 * and down on close. The nested Builder calls the private create methods on one sheet, and each
 * create method removes the actor it made before, so calling it again replaces the earlier actor.
 * build() runs pack(), which stacks the children upward from the bottom and then fits the trapeze
 * and background behind them. show() and close() register and unregister the sheet with an
 * optional back-press manager around the slide actions.
 */
package com.torromex.digga.controller.actors.actionSheet;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.BackPressListener;
import com.torromex.digga.model.core.backPress.IBackPressManager;
import com.torromex.utils.delegates.DelegateHelper;

public class NewActionSheet extends Group implements BackPressListener {

    /**
     * Atlas region name for the cap image; the two names below are nine-patch regions for the main
     * button.
     */
    private static final String TRAPEZE_PATH = "white_trapeze"; 
    private static final String APPLY_BUTTON = "rounded_button_bg";
    private static final String DISCARD_BUTTON = "rounded_red_shadow_btn";

    /**
     * The int is read as RGBA8888, the format libGDX's Color(int) constructor expects.
     */
    private static final Color APPLY_BUTTON_FONT_COLOR = new Color(0x404951ff);
    private static final Color DISCARD_BUTTON_FONT_COLOR = Color.WHITE; 

    private Label headerLabel;
    private Label descriptionLabel;
    private Group simpleTextButton;
    private TextButton imageButton;
    private Image background;
    private Image topTrapeze;

    /**
     * Used by pack() to build the background when the builder never set a color, so an
     * unconfigured sheet is white.
     */
    private Color backgroundColor = Color.WHITE;
    private Color titleColor = Color.WHITE;
    private Color descriptionColor = Color.WHITE;
    private Color simpleTextButtonColor = Color.WHITE;

    /**
     * Run on a back press before closing; when null, a back press is consumed and the sheet stays
     * open.
     */
    private Runnable backPressAction;
    private IBackPressManager backPressManager;

    private TextureAtlas atlas;


    // region Setup
    public NewActionSheet(TextureAtlas atlas, float width, float height) {
        this.atlas = atlas;
        setSize(width, height);
    }

    /**
     * The cap is 320x80 scaled units pinned to the top center, with the background below it.
     * pack() later moves both and resizes the background, so these positions only hold until
     * build().
     */
    private void createBackground(Color color) {
        this.backgroundColor = color;

        if (topTrapeze != null) {
            topTrapeze.remove();
            topTrapeze = null;
        }

        if (background != null) {
            background.remove();
            background = null;
        }

        // Trapeze
        topTrapeze = new Image(atlas.findRegion(TRAPEZE_PATH));
        // Tints with a copy of the color, so the image never holds the caller's instance.
        topTrapeze.setColor(new Color(color));
        ScaleHelper.setSize(topTrapeze, 320, 80);
        topTrapeze.setPosition(getWidth()/2, getHeight(), Align.top);
        addActor(topTrapeze);

        // Background
        background = new Image(TextureHelper.fromColor(color));
        // The extra 7 units make the background overlap the cap's lower edge; with height 300, a
        // cap of 80 and scale 1, the cap's bottom is at 220 and the background reaches 227.
        float imageHeight = getHeight() - topTrapeze.getHeight() + ScaleHelper.scale(7);
        background.setSize(ScaleHelper.scale(320), imageHeight);
        background.setPosition(getWidth()/2, 0, Align.bottom);
        addActor(background);
    }

    /**
     * Apply and discard both store their button in imageButton, so whichever builder call comes
     * last is the only main button. The one nine-patch serves as the up, down and checked
     * drawables.
     */
    private void createButton(String backgroundName, Color titleColor, String title, Runnable onClick) {
        if (imageButton != null) {
            imageButton.remove();
            imageButton = null;
        }

        NinePatch style = atlas.createPatch(backgroundName);
        NinePatchDrawable drawable = new NinePatchDrawable(style);
        BitmapFont font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(drawable,
                                                                                drawable,
                                                                                drawable,
                                                                                font);
        buttonStyle.fontColor = titleColor;
        imageButton = new TextButton(title, buttonStyle);
        imageButton.getLabel().setFontScale(ScaleHelper.scaleFont(12));
        imageButton.getLabel().pack();
        ScaleHelper.setSize(imageButton, 240, 62);

        addActor(imageButton);

        // A click runs the caller's action and then close(), which also takes the sheet off the
        // back-press manager.
        imageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                DelegateHelper.run(onClick);
                close();
            }
        });
    }

    private void createDescription(String text, Color color) {
        this.descriptionColor = color;

        if (descriptionLabel != null) {
            descriptionLabel.remove();
            descriptionLabel = null;
        }

        Label.LabelStyle style = new Label.LabelStyle(FontUtils.getInstance().get(FontUtils.Font.Regular),
                                                      this.descriptionColor);

        descriptionLabel = new Label(text, style);
        descriptionLabel.setFontScale(ScaleHelper.scaleFont(15));
        descriptionLabel.setWrap(true);
        descriptionLabel.pack();
        descriptionLabel.setSize(ScaleHelper.scale(216), descriptionLabel.getPrefHeight());
        descriptionLabel.setAlignment(Align.center, Align.bottomLeft); 
        addActor(descriptionLabel);
    }

    private void createHeader(String title, Color color) {
        titleColor = color;
        
        if (headerLabel != null) {
            headerLabel.remove();
            headerLabel = null;
        }

        Label.LabelStyle style = new Label.LabelStyle(FontUtils.getInstance().get(FontUtils.Font.Bold),
                                                      this.titleColor);

        headerLabel = new Label(title, style);
        headerLabel.setFontScale(ScaleHelper.scaleFont(18));
        headerLabel.setWidth(ScaleHelper.scale(216));
        headerLabel.setAlignment(Align.left, Align.left);
        headerLabel.pack();
        addActor(headerLabel);
    }

    /**
     * The label sits centered in a group padded by 30 units in width and 16 in height, and the
     * whole group takes clicks; a 100x20 label at scale 1 gives a 130x36 target.
     */
    private void createSimpleTextButton(String title, Color color, Runnable onClick) {
        this.simpleTextButtonColor = color;

        if (simpleTextButton != null) {
            simpleTextButton.remove();
            simpleTextButton = null;
        }

        Label.LabelStyle textStyle = new Label.LabelStyle(FontUtils.getInstance().get(FontUtils.Font.Bold),
                                                          this.simpleTextButtonColor);

        Label label = new Label(title, textStyle);
        label.setFontScale(ScaleHelper.scaleFont(12));
        label.pack();

        simpleTextButton = new Group();
        simpleTextButton.setSize(label.getWidth() + ScaleHelper.scale(30),
                                 label.getHeight() + ScaleHelper.scale(16));
        addActor(simpleTextButton);

        label.setPosition(simpleTextButton.getWidth()/2, simpleTextButton.getHeight()/2, Align.center);
        simpleTextButton.addActor(label);

        simpleTextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                DelegateHelper.run(onClick);
                close();
            }
        });
    }
    // endregion

    // region Flow
    public void close() {
        // A closed sheet leaves the back-press stack, so presses reach the listeners below it.
        if (backPressManager != null) {
            backPressManager.removeBackPressListener(this);
        }

        // Drops a running show slide, so the close slide starts from the current position rather
        // than fighting it.
        clearActions();

        // Slides to y = -height over half a second and then detaches the sheet; with height 300 it
        // ends at y -300, fully below its parent's origin.
        SequenceAction sequenceAction = Actions.sequence(
                Actions.moveTo(getX(), -getHeight(), 0.5f, Interpolation.fade),
                Actions.run(this::remove));

        addAction(sequenceAction);
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true, so the press is consumed even when no action is set and the sheet
        // stays put.
        if (backPressAction != null) {
            backPressAction.run();
            close();
        }

        return true;
    }

    /**
     * Stacks the children from the bottom, each placed by its bottom edge above the previous top.
     * At scale 1 with a 36-tall text button at 25, its top is 61, the main button sits at 56 and
     * tops out at 118, and the description starts at 140. The header goes 16 above that, and the
     * cap 32 above the header. With no text button, the main button starts at -5, just below the
     * sheet's bottom.
     */
    public void pack() {
        float maxChildsY = 0;

        if (simpleTextButton != null) {
            simpleTextButton.setPosition(getWidth()/2, ScaleHelper.scale(25), Align.bottom);
            maxChildsY = simpleTextButton.getTop();
        }

        if (imageButton != null) {
            imageButton.setPosition(getWidth()/2, maxChildsY + ScaleHelper.scale(-5), Align.bottom);
            maxChildsY = imageButton.getTop();
        }

        if (descriptionLabel != null) {
            descriptionLabel.setPosition(getWidth()/2, maxChildsY + ScaleHelper.scale(22), Align.bottom);
            maxChildsY = descriptionLabel.getTop();
        }

        if (headerLabel != null) {
            headerLabel.setPosition(getWidth()/2, maxChildsY + ScaleHelper.scale(16), Align.bottom);
            maxChildsY = headerLabel.getTop();
        }

        // Falls back to the stored color, which is white unless backgroundColor() was called.
        if (topTrapeze == null || background == null) {
            createBackground(backgroundColor);
        }

        topTrapeze.setPosition(getWidth()/2, maxChildsY + ScaleHelper.scale(32), Align.bottom);
        // Here the background spans the whole sheet width instead of 320 units, and it rises 4
        // units past the cap's bottom edge to hide the seam.
        background.setSize(getWidth(), topTrapeze.getY() + ScaleHelper.scale(4));
        background.setPosition(getWidth()/2, 0, Align.bottom);
    }

    public void show() {
        // Ignores the call while any action runs, such as an open or close slide in progress.
        if (hasActions()) {
            return;
        }

        if (backPressManager != null) {
            backPressManager.addBackPressListener(this);
        }

        // Drops the sheet by its own height and then slides it back up by the same amount over 1.3
        // seconds, so it must already sit at its resting position when show() is called.
        setPosition(getX(), getY() - getHeight());

        addAction(Actions.moveBy(0, getHeight(), 1.3f, Interpolation.fade));
    }
    // endregion

    public static class Builder {
        private NewActionSheet sheet;

        public Builder(TextureAtlas atlas, float width, float height) {
            sheet = new NewActionSheet(atlas, width, height);
        }

        public Builder backgroundColor(Color color) {
            sheet.createBackground(color);
            return this;
        }

        public Builder applyButton(String title, Runnable onClick) {
            sheet.createButton(APPLY_BUTTON, APPLY_BUTTON_FONT_COLOR, title, onClick);
            return this;
        }

        /**
         * Registers with the manager right away, before show(); the manager is dereferenced
         * directly and must not be null.
         */
        public Builder backPressHandling(IBackPressManager manager, Runnable onBackPress) {
            sheet.backPressAction = onBackPress;
            sheet.backPressManager = manager;
            manager.addBackPressListener(sheet);
            return this;
        }

        public NewActionSheet build() {
            sheet.pack();
            NewActionSheet actionSheet = sheet;
            sheet = new NewActionSheet(sheet.atlas, sheet.getWidth(), sheet.getHeight());
            return actionSheet;
        }

        public Builder description(String text, Color color) {
            sheet.createDescription(text, color);
            return this;
        }

        public Builder discardButton(String title, Runnable onClick) {
            sheet.createButton(DISCARD_BUTTON, DISCARD_BUTTON_FONT_COLOR, title, onClick);
            return this;
        }

        public Builder header(String text, Color color) {
            sheet.createHeader(text, color);
            return this;
        }

        public Builder simpleTextButton(String title, Color color, Runnable onClick) {
            sheet.createSimpleTextButton(title, color, onClick);
            return this;
        }
    }
}
