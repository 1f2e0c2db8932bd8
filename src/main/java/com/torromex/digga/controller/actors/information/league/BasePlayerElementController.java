/*
 * Builds one leaderboard row of a fixed scaled size: a friend's avatar, a place badge, the nick,
 * the score in km, a button chosen by the subclass, and a bottom divider. The constructor sizes
 * the group first and then adds the child actors in a fixed order, so actors added later draw on
 * top. The abstract hooks are called from this constructor before any subclass fields are
 * assigned. setData stores the friend and place, requests a new avatar only when the friend's
 * identity changes, then refreshes the text and the badge. The avatar comes back through
 * onAvatarLoaded, and the row owns and disposes that texture.
 */
package com.torromex.digga.controller.actors.information.league;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.common.FontUtils;
import com.torromex.common.Pair;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AvatarHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.friends.entity.Friend;
import com.torromex.digga.model.localization.LocalizationManager;

abstract class BasePlayerElementController extends Group implements Disposable {
    /**
     * Places up to this value get a white label. This includes 0 or negative places, which still
     * fall back to the default badge in updatePlace.
     */
    private static final int TOP_PLACE_MAX = 3;

    private static final Color TOP_PLACE_LABEL_COLOR = new Color(Color.WHITE);
    private static final Color DEFAULT_PLACE_LABEL_COLOR = new Color(101f / 255f, 116f / 255f, 127f / 255f, 1f);

    private AssetManager assetManager;

    /**
     * Makes dispose run its cleanup only once.
     */
    private boolean disposed;

    private Friend friend;
    /**
     * Owned by this row: it is disposed when replaced in onAvatarLoaded and in dispose.
     */
    private Texture avatarTexture;
    private int place;

    private Image avatarImage;
    private Image placeBackgroundImage;
    private Label placeLabel;
    /**
     * The four badge drawables are built once in createPlaceActor, and updatePlace only swaps
     * them.
     */
    private Drawable firstPlaceBackgroundDrawable;
    private Drawable secondPlaceBackgroundDrawable;
    private Drawable thirdPlaceBackgroundDrawable;
    private Drawable defaultPlaceBackgroundDrawable;
    private Label nameLabel;
    private Label kilometersLabel;

    private void createAvatarActors(TextureAtlas atlas) {
        Image avatarBg = new Image(atlas.findRegion("default_circle"));
        ScaleHelper.setSize(avatarBg, 70, 70);
        avatarBg.setPosition(ScaleHelper.scale(15), getHeight() / 2f, Align.left);

        avatarImage = new Image();
        // Copies the bounds of avatarBg, so this must run after avatarBg has been sized and
        // positioned.
        avatarImage.setPosition(avatarBg.getX(), avatarBg.getY());
        avatarImage.setSize(avatarBg.getWidth(), avatarBg.getHeight());

        // The mask is slightly larger than the avatar and tinted with the row background. It is
        // added last so it draws over the avatar.
        Image circleMask = new Image(atlas.findRegion("circle_mask"));
        ScaleHelper.setSize(circleMask, 71, 71);
        circleMask.setPosition(avatarBg.getX(1), avatarBg.getY(1), Align.center);
        circleMask.setColor(getBackgroundColor());

        addActor(avatarBg);
        addActor(avatarImage);
        addActor(circleMask);
    }

    private void createButton(TextureAtlas atlas) {
        Image button = new Image(atlas.findRegion(getButtonTextureName()));
        ScaleHelper.setSize(button, getButtonTextureWidth(), getButtonTextureHeight());
        // Centred 21 scaled units in from the right edge, at mid-height.
        button.setPosition(getWidth() - ScaleHelper.scale(21), getHeight() / 2f, Align.center);

        addActor(button);
    }

    private void createDivider() {
        Image divider = new Image(TextureHelper.fromColor(-287259649));
        divider.setSize(getWidth() - ScaleHelper.scale(15), ScaleHelper.scale(1));

        // Anchored bottom-right, so the divider runs from x = 15 scaled units to the right edge.
        divider.setPosition(getWidth(), 0, Align.bottomRight);
        addActor(divider);
    }

    private void createLabels() {
        Label.LabelStyle nameStyle = new Label.LabelStyle();
        nameStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        nameStyle.fontColor = new Color(1549293823);
        nameLabel = new Label(null, nameStyle);
        nameLabel.setFontScale(ScaleHelper.scaleFont(18));
        nameLabel.pack();
        // The width is fixed after pack, so with ellipsis a long nick is cut inside the area that
        // starts at x = 93.
        nameLabel.setWidth(getWidth() - ScaleHelper.scale(135));
        nameLabel.setEllipsis(true);
        nameLabel.setPosition(ScaleHelper.scale(93), getHeight() / 2f, Align.left);

        addActor(nameLabel);

        Label.LabelStyle kmStyle = new Label.LabelStyle();
        kmStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        kmStyle.fontColor = new Color(1448821247);
        kilometersLabel = new Label(null, kmStyle);
        kilometersLabel.setFontScale(ScaleHelper.scaleFont(17));
        kilometersLabel.pack();
        kilometersLabel.setWidth(getWidth() - ScaleHelper.scale(135));
        // Positioned by its bottom-left corner, 15 units above the row bottom, below the centred
        // nick.
        kilometersLabel.setPosition(ScaleHelper.scale(93), ScaleHelper.scale(15));

        addActor(kilometersLabel);
    }

    private void createPlaceActor(TextureAtlas atlas) {
        firstPlaceBackgroundDrawable = createPlaceBackgroundDrawable(atlas, "place_bg_first");
        secondPlaceBackgroundDrawable = createPlaceBackgroundDrawable(atlas, "place_bg_second");
        thirdPlaceBackgroundDrawable = createPlaceBackgroundDrawable(atlas, "place_bg_third");
        defaultPlaceBackgroundDrawable = createPlaceBackgroundDrawable(atlas, "place_bg");

        placeBackgroundImage = new Image(defaultPlaceBackgroundDrawable);
        // The height is fixed here; the width follows the label text in updatePlacePositions.
        placeBackgroundImage.setHeight(ScaleHelper.scale(17));
        addActor(placeBackgroundImage);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        placeLabel = new Label(null, labelStyle);
        placeLabel.setFontScale(ScaleHelper.scaleFont(9));
        placeLabel.pack();
        placeLabel.setColor(DEFAULT_PLACE_LABEL_COLOR);
        addActor(placeLabel);

        // Lays out the badge around the still-empty label, so the row is valid before setData is
        // first called.
        updatePlacePositions();
    }

    private Drawable createPlaceBackgroundDrawable(TextureAtlas atlas, String regionName) {
        // Only the middle column stretches, keeping 30 px ends intact. The patch is then scaled so
        // its height matches the scaled target of 18.
        NinePatch patch = new NinePatch(atlas.findRegion(regionName), 30, 30, 0, 0);
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(18), patch.getTotalHeight());
        patch.scale(scale, scale);

        return new NinePatchDrawable(patch);
    }

    BasePlayerElementController(AssetManager assetManager) {
        this.assetManager = assetManager;

        // The size must be set before any child is created, because every position below reads
        // getWidth or getHeight.
        ScaleHelper.setSize(this, 320, 102);

        Image bg = new Image(TextureHelper.fromColor(getBackgroundColor()));
        bg.setFillParent(true);
        addActor(bg);

        // The sprite atlas must already be loaded in the AssetManager, or get throws.
        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());

        createAvatarActors(atlas);
        createPlaceActor(atlas);
        createLabels();
        createButton(atlas);
        createDivider();

        addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // A tap anywhere on the row, including the button image, reaches clicked.
                super.tap(event, x, y, count, button);
                clicked();
            }
        });
    }

    protected abstract void clicked();

    protected abstract Color getBackgroundColor();

    protected abstract String getButtonTextureName();

    protected abstract float getButtonTextureHeight();

    protected abstract float getButtonTextureWidth();

    // Avatar load callback: the pair holds the friend it was requested for and the loaded texture
    final void onAvatarLoaded(Pair data) {
        // The result is accepted when it is the same Friend object, or a Friend with an equal
        // playerId. Otherwise, for example after the row moved from friend A to B before A's
        // avatar arrived, the texture is disposed because nothing else will hold it.
        if (friend != data.key && !(friend != null && data.key instanceof Friend
                && friend.getPlayerId().equals(((Friend) data.key).getPlayerId()))) {
            if (data.value != null) {
                ((Texture) data.value).dispose();
            }
            return;
        }

        // The previous texture is released before being replaced; a null result clears the image.
        if (avatarTexture != null) {
            avatarTexture.dispose();
        }

        avatarTexture = (Texture) data.value;

        if (avatarTexture == null) {
            avatarImage.setDrawable(null);
        } else {
            avatarImage.setDrawable(new TextureRegionDrawable(new TextureRegion(avatarTexture)));
        }
    }

    private void updatePlace(int place) {
        placeLabel.setColor(place <= TOP_PLACE_MAX ? TOP_PLACE_LABEL_COLOR : DEFAULT_PLACE_LABEL_COLOR);
        placeLabel.setText(LocalizationManager.format("PLACE_TITLE", place));
        placeLabel.pack();

        Drawable drawable;
        // For example, place 2 gets the second-place drawable, and place 7 gets the default one.
        switch (place) {
            case 1:
                drawable = firstPlaceBackgroundDrawable;
                break;
            case 2:
                drawable = secondPlaceBackgroundDrawable;
                break;
            case 3:
                drawable = thirdPlaceBackgroundDrawable;
                break;
            default:
                drawable = defaultPlaceBackgroundDrawable;
        }
        placeBackgroundImage.setDrawable(drawable);

        // The label text changed width, so the badge must be resized and the label re-centred.
        updatePlacePositions();
    }

    private void updatePlacePositions() {
        // The badge width is the label width plus 20 units of padding. The badge is anchored
        // top-left at x = 90, 20 units below the top, and the label sits 1 unit above the badge
        // centre.
        placeBackgroundImage.setWidth(placeLabel.getWidth() + ScaleHelper.scale(20));
        placeBackgroundImage.setPosition(ScaleHelper.scale(90), getHeight() - ScaleHelper.scale(20), Align.topLeft);
        placeLabel.setPosition(placeBackgroundImage.getX(1), placeBackgroundImage.getY(1) + ScaleHelper.scale(1), Align.center);
    }

    protected Friend getFriend() {
        return friend;
    }

    void setData(Friend friend, int place) {
        this.place = place;

        // An avatar reload is needed when the friend goes from null to set or back, or when the
        // playerId changes. Reassigning the same player keeps the current texture.
        boolean shouldUpdate = (this.friend == null && friend != null) || (this.friend != null && friend == null);
        // If the incoming friend is null while the old one is set, the first check is already
        // true, so this getPlayerId call is skipped.
        shouldUpdate = shouldUpdate || (this.friend != null && !this.friend.getPlayerId().equals(friend.getPlayerId()));

        this.friend = friend;

        if (shouldUpdate) {
            AvatarHelper.loadVKAvatar(this.friend, data -> onAvatarLoaded(data));
        }

        // Text and place are refreshed on every call, even when the avatar is kept.
        updateBaseData();
        updatePlace(place);
    }

    public void updateBaseData() {
        nameLabel.setText(friend == null ? null : friend.getNick());
        // With a score of 12.5 this shows "12.500 KM" (the decimal separator follows the default
        // locale). A null friend shows 0.000.
        kilometersLabel.setText(String.format("%.3f %s", friend == null ? 0.0 : friend.getScore(), "KM"));
    }

    @Override
    public void dispose() {
        // Actors stay attached. Clearing friend makes a later callback for a non-null friend fail
        // the match in onAvatarLoaded and dispose its texture.
        if (!disposed) {
            disposed = true;

            friend = null;

            if (avatarTexture != null) {
                avatarTexture.dispose();
            }
            avatarTexture = null;
        }
    }
}
