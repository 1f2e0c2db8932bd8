/*
 * Builds and animates a bottom sheet for a scene2d stage, with an optional header, description,
 * one image button and one plain text button, drawn over a colored panel with a trapeze-shaped
 * top. Builder methods create each part on a sheet sized to the whole game area. build() runs
 * pack() to stack the parts upward from the bottom and size the panel to fit them. show() slides
 * the sheet in from below, and close() slides it out and removes it. Clicking either button runs
 * its action and closes the sheet, and back presses come through an IBackPressManager when
 * backPressHandling() was used.
 */
package com.torromex.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.interfaces.IBackPressListener;
import com.torromex.base.interfaces.IBackPressManager;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.utils.delegates.DelegateHelper;

public class ActionSheet extends Group implements IBackPressListener {
    private static final String APPLY_BUTTON = "rounded_button_bg";
    private static final String DISCARD_BUTTON = "rounded_red_shadow_btn";
    private static final String TRAPEZE_PATH = "white_trapeze";
    private static final Color APPLY_BUTTON_FONT_COLOR = new Color(0x404951ff);
    private static final Color DISCARD_BUTTON_FONT_COLOR = Color.WHITE;

    private IScaleHelper scaleHelper;
    private FontManager fontManager;
    private ITextureHelper textureHelper;
    private TextureAtlas atlas;
    private Group simpleTextButton;
    private TextButton imageButton;
    private Label descriptionLabel;
    private Label headerLabel;

    /**
     * Panel color that pack() falls back on when no backgroundColor() call created the panel.
     */
    private Color backgroundColor = Color.WHITE;
    private Color titleColor = Color.WHITE;
    private Color descriptionColor = Color.WHITE;
    private Color simpleTextButtonColor = Color.WHITE;

    private Image background;
    private Image topTrapeze;
    private Runnable backPressAction;
    private IBackPressManager backPressManager;

    public ActionSheet(ITextureHelper textureHelper, IScaleHelper scaleHelper, FontManager fontManager) {
        this.scaleHelper = scaleHelper;
        this.fontManager = fontManager;
        this.textureHelper = textureHelper;
        this.atlas = textureHelper.getDefaultAtlas();

        setSize(scaleHelper.getGameWidth(), scaleHelper.getGameHeight());
    }

    /**
     * Replaces any earlier panel pieces. The sizes and positions set here are temporary, because
     * pack() later resizes the panel and moves the trapeze above the content.
     */
    private void createBackground(Color color){
        backgroundColor = color;

        if(topTrapeze != null){
            topTrapeze.remove();
            topTrapeze = null;
        }

        if(background != null){
            background.remove();
            background = null;
        }

        topTrapeze = new Image(atlas.findRegion(TRAPEZE_PATH));
        topTrapeze.setColor(new Color(color));
        scaleHelper.setSize(topTrapeze, 320, 80);
        topTrapeze.setPosition(getWidth() / 2f, getHeight(), Align.top);
        addActor(topTrapeze);

        background = new Image(textureHelper.white());
        background.setColor(color);
        float height = getHeight() - topTrapeze.getHeight() + scaleHelper.scale(7);
        background.setSize(scaleHelper.scale(320), height);
        background.setPosition(getWidth() / 2f, 0, Align.bottom);
        addActor(background);
    }

    /**
     * The apply and discard buttons share this one slot, so calling both builder methods keeps
     * only the button from the later call.
     */
    private void createButton (String patch, Color fontColor, String title, Runnable action){
        if(imageButton != null){
            imageButton.remove();
            imageButton = null;
        }

        NinePatch ninePatch = atlas.createPatch(patch);
        NinePatchDrawable patchDrawable = new NinePatchDrawable(ninePatch);
        BitmapFont font = fontManager.get(FontManager.Font.MuseoSansCyrl_900);
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(
                patchDrawable,
                patchDrawable,
                patchDrawable,
                font);
        style.fontColor = fontColor;

        imageButton = new TextButton(title, style);
        imageButton.getLabel().setFontScale(scaleHelper.scaleFont(12));
        imageButton.getLabel().pack();

        scaleHelper.setSize(imageButton, 240, 62);
        addActor(imageButton);

        // The action runs before close(), so it executes while the sheet is still attached;
        // close() then starts the slide-out.
        imageButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                DelegateHelper.run(action);
                close();
            }
        });
    }

    private void createDescription (String text, Color color) {
        descriptionColor = color;

        if(descriptionLabel != null){
            descriptionLabel.remove();
            descriptionLabel = null;
        }

        Label.LabelStyle style = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_500), descriptionColor);
        descriptionLabel = new Label(text, style);

        // pack() runs before wrapping is turned on, so the label first takes its one-line size.
        // The width is then fixed at 216 scaled units and the height is taken from the wrapped
        // preferred height, which pack() uses to place the header above it.
        descriptionLabel.setFontScale(scaleHelper.scaleFont(15));
        descriptionLabel.pack();
        descriptionLabel.setWrap(true);
        descriptionLabel.setWidth(scaleHelper.scale(216));
        descriptionLabel.setHeight(descriptionLabel.getPrefHeight());
        descriptionLabel.setAlignment(Align.center, Align.bottomLeft);
        addActor(descriptionLabel);
    }

    private void createHeader (String text, Color color) {
        titleColor = color;

        if(headerLabel != null){
            headerLabel.remove();
            headerLabel = null;
        }

        Label.LabelStyle style = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), titleColor);
        headerLabel = new Label(text, style);

        headerLabel.setFontScale(scaleHelper.scaleFont(18));
        headerLabel.setWidth(scaleHelper.scale(216));
        headerLabel.setAlignment(Align.left, Align.left);
        headerLabel.pack();
        addActor(headerLabel);
    }

    private void createSimpleTextButton (String str, Color textColor, Runnable action) {
        simpleTextButtonColor = textColor;

        if(simpleTextButton != null){
            simpleTextButton.remove();
            simpleTextButton = null;
        }

        Label.LabelStyle style = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), simpleTextButtonColor);
        Label label = new Label(str, style);
        label.setFontScale(scaleHelper.scaleFont(12));
        label.pack();

        // A plain Group acts as the button. Its size is the label plus 30 by 16 scaled units of
        // padding, and the label is centered inside, so the whole padded area takes clicks.
        simpleTextButton = new Group();
        simpleTextButton.setSize(label.getWidth() + scaleHelper.scale(30), label.getHeight() + scaleHelper.scale(16));
        addActor(simpleTextButton);
        label.setPosition(simpleTextButton.getWidth() / 2, simpleTextButton.getHeight() / 2, Align.center);
        simpleTextButton.addActor(label);

        simpleTextButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                DelegateHelper.run(action);
                close();
            }
        });
    }

    public void close() {
        // A closed sheet leaves the back-press stack, so presses reach the listeners below it.
        if (backPressManager != null) {
            backPressManager.removeBackPressListener(this);
        }
        // Clearing actions stops a show() slide that is still running, so the sheet leaves from
        // wherever it is. remove() runs only after the 0.5-second move to one sheet height below
        // zero.
        clearActions();
        addAction(
                Actions.sequence(
                        Actions.moveTo(getX(), -getHeight(), .5f, Interpolation.fade),
                        Actions.run(() -> remove())
                )
        );
    }

    @Override
    public boolean onBackPressed() {
        // Returns true either way; without a back-press action the sheet stays open.
        if(backPressAction != null){
            backPressAction.run();
            close();
        }
        return true;
    }

    /**
     * Stacks the parts upward from the bottom in this order: text button, image button,
     * description, header. Each sits a scaled gap above the previous part's top, and positionY
     * holds that running top. With scale 1 and a 20-high text button, for example, the image
     * button starts at 25 + 20 - 5 = 40, so it overlaps the text button's padding by 5.
     */
    public void pack (){
        float positionY = 0;

        if(simpleTextButton != null){
            simpleTextButton.setPosition(getWidth() / 2f, scaleHelper.scale(25) + positionY, Align.bottom);
            positionY = simpleTextButton.getTop();
        }

        if(imageButton != null){
            imageButton.setPosition(getWidth() / 2f, scaleHelper.scale(-5) + positionY, Align.bottom);
            positionY = imageButton.getTop();
        }

        if(descriptionLabel != null){
            descriptionLabel.setPosition(getWidth() / 2f, scaleHelper.scale(22) + positionY, Align.bottom);
            positionY = descriptionLabel.getTop();
        }

        if(headerLabel != null){
            headerLabel.setPosition(getWidth() / 2f, scaleHelper.scale(16) + positionY, Align.bottom);
            positionY = headerLabel.getTop();
        }

        // Builds a panel in backgroundColor, which is white unless set, when backgroundColor() was
        // never called.
        if(topTrapeze == null || background == null)
            createBackground(backgroundColor);
        // Calling toBack() on the trapeze second puts it behind the panel, so the panel's 4-unit
        // overlap set below covers the trapeze's lower edge.
        background.toBack();
        topTrapeze.toBack();

        topTrapeze.setPosition(getWidth() / 2f, scaleHelper.scale(32) + positionY, Align.bottom);

        // The panel now spans the full sheet width instead of the 320 units from
        // createBackground(), and reaches 4 scaled units into the trapeze.
        background.setSize(getWidth(), topTrapeze.getY() + scaleHelper.scale(4));
        background.setPosition(getWidth() / 2f, 0, Align.bottom);
    }

    /**
     * Ignored while any action runs, so a repeated call mid-slide or during close() cannot shift
     * the sheet down twice. Otherwise the sheet drops one height below its position and rises back
     * over 1.3 seconds.
     */
    public void show(){
        if(!hasActions()) {
            setPosition(getX(), getY() - getHeight());
            addAction(Actions.moveBy(0, getHeight(), 1.3f, Interpolation.fade));
        }
    }

    public static class Builder {
        private ActionSheet sheet;

        public Builder (ITextureHelper textureHelper, IScaleHelper scaleHelper, FontManager fontManager) {
            sheet = new ActionSheet(textureHelper, scaleHelper, fontManager);
        }

        public Builder applyButton(String str, Runnable action){
            sheet.createButton(APPLY_BUTTON, APPLY_BUTTON_FONT_COLOR, str, action);
            return this;
        }

        /**
         * Registers with the manager right away, before build(), and close() unregisters it. The
         * manager must be non-null here.
         */
        public Builder backPressHandling(IBackPressManager backButtonManager, Runnable action){
            sheet.backPressAction = action;
            sheet.backPressManager = backButtonManager;
            backButtonManager.addBackPressListener(sheet);
            return this;
        }

        public Builder backgroundColor(Color color){
            sheet.createBackground(color);
            return this;
        }

        /**
         * Packs and hands out the current sheet, then starts a fresh one with the same helpers, so
         * the builder can be reused without later calls changing the returned sheet.
         */
        public ActionSheet build(){
            sheet.pack();
            ActionSheet out = sheet;
            sheet = new ActionSheet(sheet.textureHelper, sheet.scaleHelper, sheet.fontManager);
            return out;
        }

        public Builder description(String str, Color color){
            sheet.createDescription(str, color);
            return this;
        }

        public Builder discardButton(String str, Runnable action){
            sheet.createButton(DISCARD_BUTTON, DISCARD_BUTTON_FONT_COLOR, str, action);
            return this;
        }

        public Builder header(String str, Color color){
            sheet.createHeader(str, color);
            return this;
        }

        public Builder simpleTextButton(String text, Color textColor, Runnable action){
            sheet.createSimpleTextButton(text, textColor, action);
            return this;
        }
    }
}
