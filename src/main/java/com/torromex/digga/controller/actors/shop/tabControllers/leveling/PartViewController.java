/*
 * Base view for one digger part on the leveling screen: a tinted image button, a name label, a
 * level badge and a red available-recipes badge. Subclasses supply the size, sprites, part kind
 * and label anchors through abstract and overridable getters. The constructor sets the size before
 * building anything, because createButton sizes the button from getWidth and getHeight.
 * updateViews runs on each digger change and from the parent's update, and it repositions both
 * badges because their widths follow their text. A click plays a tap sound and asks the parent to
 * open the parts shop for this part kind, and dispose drops the digger subscription.
 */
package com.torromex.digga.controller.actors.shop.tabControllers.leveling;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.DiggerHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintButton;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.parts.PartKind;

import rx.Subscription;

abstract class PartViewController extends Group implements Disposable {

    /**
     * Default tint handed to TintButton; subclasses can return another color from getTintColor.
     */
    private static Color TINT_COLOR = new Color(0x999999ff);

    private Button button;
    private Label levelLabel;
    private Image levelBackground;
    private Image partsBackground;
    private Label partsLabel;
    private LevelingShopController parent;
    private Digger digger;
    private Subscription diggerUpdatedSubscription;

    PartViewController(final LevelingShopController parent, final AssetManager assetManager) {
        // These are subclass overrides called from the super constructor, so they run before
        // subclass fields are initialised and must not depend on them.
        setSize(getDefinedWidth(), getDefinedHeight());
        this.parent = parent;

        // The digger is read once; later changes reach this view only through its changed event.
        digger = CoreManager.getInstance().getGameManager().getState().getDigger();

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);
        createButton(atlas);
        createNameLabel();
        createLevelLabel(atlas);
        createAvailablePartsLabel(atlas);

        // Subscribed last, after every label exists, because updateViews writes to levelLabel and
        // partsLabel.
        diggerUpdatedSubscription = digger.getChangedEvent().subscribe(aVoid -> updateViews());
    }

    private void createAvailablePartsLabel(TextureAtlas atlas) {
        // The patch has 24 pixel left and right edges and no top or bottom edges, so it stretches
        // only in width; the scale brings its height to 21 scaled units.
        NinePatch patch = new NinePatch(atlas.findRegion("red_dot_bg"), 24, 24, 0, 0);
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(21), patch.getTotalHeight());
        patch.scale(scale, scale);
        NinePatchDrawable drawable = new NinePatchDrawable(patch);
        partsBackground = new Image(drawable);
        partsBackground.setY(ScaleHelper.scale(21));
        // Badges and labels ignore touches, so taps on them fall through to the button, which was
        // added first and lies underneath.
        partsBackground.setTouchable(Touchable.disabled);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        partsLabel = new Label(null, style);
        partsLabel.setFontScale(ScaleHelper.scaleFont(10));
        partsLabel.pack();
        partsLabel.setTouchable(Touchable.disabled);
        partsLabel.setAlignment(Align.center);

        addActor(partsBackground);
        addActor(partsLabel);

        // Fills in and places the badge right away, so it is correct before the first digger
        // change.
        updatePartsData();
    }

    private void createButton(TextureAtlas atlas) {
        TextureRegionDrawable drawable = new TextureRegionDrawable(atlas.findRegion(getPartImageName()));
        button = new TintButton(drawable, getTintColor());
        button.setSize(getWidth(), getHeight());
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                // Hands the request to the parent tab, so each subclass only has to report its
                // PartKind.
                parent.openPartsShopRequest(getPartKind());
            }
        });
        addActor(button);
    }

    private void createLevelLabel(TextureAtlas atlas) {
        // Built the same way as the recipes badge, but the sprite comes from the subclass.
        NinePatch patch = new NinePatch(atlas.findRegion(getLevelBackgroundSpriteName()), 24, 24, 0, 0);
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(21), patch.getTotalHeight());
        patch.scale(scale, scale);
        NinePatchDrawable drawable = new NinePatchDrawable(patch);
        levelBackground = new Image(drawable);
        levelBackground.setY(ScaleHelper.scale(21));
        levelBackground.setTouchable(Touchable.disabled);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        levelLabel = new Label(null, style);
        levelLabel.setFontScale(ScaleHelper.scaleFont(10));
        levelLabel.pack();
        levelLabel.setTouchable(Touchable.disabled);

        addActor(levelBackground);
        addActor(levelLabel);

        updateLevelData();
    }

    private void createNameLabel() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        style.fontColor = getPartNameColor();
        Label nameLabel = new Label(getPartName(), style);
        nameLabel.setFontScale(ScaleHelper.scaleFont(10));
        nameLabel.setTouchable(Touchable.disabled);
        addActor(nameLabel);
        nameLabel.pack();
        // pack runs after the font scale is set, so the subclass anchor is applied to the scaled
        // text size.
        nameLabel.setPosition(getNameX(), getNameY(), getNameAlign());
    }

    private void updateLevelData() {
        levelLabel.setText(digger.getPartStatText(getPartKind()));
        levelLabel.pack();
        // Packed before it is placed, so the alignment uses the width of the new text.
        levelLabel.setPosition(getLevelX(), getLevelY(), getLevelAlign());

        // The badge is 12 scaled units wider than the text, 6 on each side, and centred on the
        // label; at scale 1, text 30 wide gets a 42 wide badge.
        levelBackground.setWidth(levelLabel.getWidth() + ScaleHelper.scale(12));
        levelBackground.setPosition(levelLabel.getX(Align.center), levelLabel.getY(Align.center), Align.center);
    }

    private void updatePartsData() {
        int count = DiggerHelper.getAvailableRecipesCount(
                CoreManager.getInstance().getGameManager(),
                CoreManager.getInstance().getShopManager(),
                getPartKind());

        // Counts above 9 become "!" so the badge shows a single character: 12 shows "!" while 9
        // shows "9".
        partsLabel.setText(count > 9 ? "!" : Integer.toString(count));

        // Label and background are hidden together whenever the count is zero or less.
        if (count > 0) {
            partsLabel.setVisible(true);
            partsBackground.setVisible(true);
        } else {
            partsLabel.setVisible(false);
            partsBackground.setVisible(false);
        }

        partsLabel.pack();
        partsLabel.setPosition(getPartsX(), getPartsY(), getPartsAlign());

        // Narrow text gets a fixed 21 unit width, equal to the badge height, so the badge stays
        // round; wider text gets 3 units on each side. At scale 1, text 8 wide gives 21 and text
        // 20 wide gives 26.
        partsBackground.setWidth(partsLabel.getWidth() < ScaleHelper.scale(15) ? ScaleHelper.scale(21) : (partsLabel.getWidth() + ScaleHelper.scale(6)));
        partsBackground.setPosition(partsLabel.getX(Align.center), partsLabel.getY(Align.center), Align.center);
    }

    @Override
    public void dispose() {
        // The null check plus clearing the field means a second dispose call does nothing.
        if (diggerUpdatedSubscription != null) {
            if (!diggerUpdatedSubscription.isUnsubscribed()) {
                diggerUpdatedSubscription.unsubscribe();
            }
            diggerUpdatedSubscription = null;
        }
    }

    protected abstract float getDefinedHeight();
    protected abstract float getDefinedWidth();

    /**
     * By default all three labels are anchored at the group's bottom-left origin; subclasses
     * override these getters to place them.
     */
    protected int getLevelAlign() {
        return Align.bottomLeft;
    }

    protected abstract String getLevelBackgroundSpriteName();

    protected float getLevelX() {
        return 0;
    }

    protected float getLevelY() {
        return 0;
    }

    protected int getNameAlign() {
        return Align.bottomLeft;
    }

    protected float getNameX() {
        return 0;
    }

    protected float getNameY() {
        return 0;
    }

    protected abstract String getPartImageName();
    protected abstract PartKind getPartKind();
    protected abstract String getPartName();

    protected Color getPartNameColor() {
        return Color.WHITE;
    }

    protected int getPartsAlign() {
        return Align.bottomLeft;
    }

    protected float getPartsX() {
        return 0;
    }

    protected float getPartsY() {
        return 0;
    }

    protected Color getTintColor() {
        return TINT_COLOR;
    }

    /**
     * The parent uses this as the anchor for its tutorial alert.
     */
    Actor getTutorialActor() {
        return button;
    }

    /**
     * Called by the digger subscription and by the parent's update.
     */
    void updateViews() {
        updateLevelData();
        updatePartsData();
    }
}
