/*
 * Builds a 150x41 card for the friend to beat: a background, a default icon, a circular masked
 * avatar over that icon, and three labels for rank, nick and score. createViews also prepares the
 * mask shader, binding the mask texture to unit 1 for the avatar image. setFriendToBeat acts only
 * when the friend reference changes. It shows the default icon, starts an asynchronous avatar load
 * and fills the labels. The load callback owns the textures: it disposes results for friends no
 * longer shown and the previously held avatar.
 */
package com.torromex.digga.controller.actors.mine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.Pair;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AvatarHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.friends.entity.Friend;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.view.ArcActorImage;
import com.torromex.utils.delegates.Action;

import java.util.List;

class FriendToBeatInfoController extends Group {
    private Image avatarImage;
    private Image avatarDefaultImage;

    private Label targetLabel;
    private Label nameLabel;
    private Label scoreLabel;

    private Friend friendToBeat;
    private Texture avatarTexture;

    FriendToBeatInfoController(AssetManager assetManager) {
        ScaleHelper.setSize(this, 150, 41);
        createViews(assetManager);
    }

    private void createBackground(TextureAtlas atlas) {
        // Horizontal borders of 54 px stay fixed, and the patch is scaled so its total height
        // equals the card's scaled height of 41.
        NinePatch bgPatch = new NinePatch(atlas.findRegion("friend_goal_bg"),54,54,0,0);
        float bgScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(41), bgPatch.getTotalHeight());
        bgPatch.scale(bgScale, bgScale);

        Image background = new Image(bgPatch);
        background.setFillParent(true);
        this.addActor(background);
    }

    private void createFriendScoreLabel() {
        Label.LabelStyle friendNameStyle = new Label.LabelStyle();
        friendNameStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);

        // The placeholder text only gives pack a line height; the width is then fixed at 99 with
        // an ellipsis, and setFriendToBeat supplies the real text.
        scoreLabel = new Label("123", friendNameStyle);
        scoreLabel.setFontScale(ScaleHelper.scaleFont(10));
        scoreLabel.pack();
        scoreLabel.setWidth(ScaleHelper.scale(99));
        scoreLabel.setAlignment(Align.left);
        scoreLabel.setEllipsis(true);

        //Set position
        {
            // All three labels start at x 43, right of the 35-wide icon placed at x 3. They stack
            // down from the top at offsets 3, 15 and 26 for rank, nick and score.
            scoreLabel.setPosition(ScaleHelper.scale(43), getHeight() - ScaleHelper.scale(26), Align.topLeft);
        }

        this.addActor(scoreLabel);
    }

    private void createFriendToBeatNameLabel() {
        Label.LabelStyle friendNameStyle = new Label.LabelStyle();
        friendNameStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);

        nameLabel = new Label("123", friendNameStyle);
        nameLabel.setFontScale(ScaleHelper.scaleFont(9));
        nameLabel.pack();
        nameLabel.setWidth(ScaleHelper.scale(99));
        nameLabel.setAlignment(Align.left);
        nameLabel.setEllipsis(true);

        //Set position
        {
            nameLabel.setPosition(ScaleHelper.scale(43), getHeight() - ScaleHelper.scale(15), Align.topLeft);
        }

        this.addActor(nameLabel);
    }

    private void createFriendToBeatTargetLabel() {
        Label.LabelStyle targetLabelStyle = new Label.LabelStyle();
        targetLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        // The Color constructor takes a packed RGBA8888 int.
        targetLabelStyle.fontColor = new Color(0xCAC2BAFF);

        targetLabel = new Label("123", targetLabelStyle);
        targetLabel.setFontScale(ScaleHelper.scaleFont(9));
        targetLabel.pack();
        targetLabel.setWidth(ScaleHelper.scale(99));
        targetLabel.setAlignment(Align.left);
        targetLabel.setEllipsis(true);

        //Set position
        { targetLabel.setPosition(ScaleHelper.scale(43), getHeight() - ScaleHelper.scale(3), Align.topLeft); }

        this.addActor(targetLabel);
    }

    private void createViews(AssetManager assetManager) {
        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());

        createBackground(atlas);

        // Default avatar
        {
            avatarDefaultImage = new Image(atlas.findRegion("friends_icon"));
            ScaleHelper.setSize(avatarDefaultImage, 35, 35);
            // Set position
            {
                avatarDefaultImage.setPosition(ScaleHelper.scale(3), getHeight() / 2,
                                               Align.left);
            }
            addActor(avatarDefaultImage);
        }

        // Friend avatar
        {
            // The shader samples the avatar from texture unit 0 and the mask from unit 1, as set
            // by the two uniforms below.
            String vertexShader = Gdx.files.internal("shaders/vertex.glsl").readString();
            String fragmentShader = Gdx.files.internal("shaders/fragment.glsl").readString();

            ShaderProgram program = new ShaderProgram(vertexShader, fragmentShader);
            program.begin();
            program.setUniformi("u_texture", 0);
            program.setUniformi("u_mask", 1);
            program.end();

            {
                // The mask is loaded synchronously and bound to unit 1. The active unit is then
                // reset to 0, so later texture binds from rendering go to unit 0 and leave the
                // mask in place.
                assetManager.load("shaders/mask.png", Texture.class);
                assetManager.finishLoadingAsset("shaders/mask.png");
                assetManager.get("shaders/mask.png", Texture.class).bind(1);
                Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
            }

            // Building avatar image
            {
                // A radius of 18.5 is half the icon's 35 size, and the image is centred on the
                // default icon so the avatar replaces it in place.
                avatarImage = new ArcActorImage(ScaleHelper.scale(18.5f), -180, 180, program);
                {
                    //Building avatar image position
                    avatarImage.setPosition(avatarDefaultImage.getX(Align.center), avatarDefaultImage.getY(Align.center), Align.center);
                }
                addActor(avatarImage);
            }
        }

        createFriendToBeatTargetLabel();
        createFriendToBeatNameLabel();
        createFriendScoreLabel();
    }

    void setFriendToBeat(final Friend friend) {
        // The check compares references, so a call with the same Friend instance changes neither
        // the avatar nor the labels.
        if( friendToBeat != friend ) {
            friendToBeat = friend;

            // Until the avatar arrives, only the default icon shows.
            avatarDefaultImage.setVisible(true);
            avatarImage.setVisible(false);

            /* Load avatar */
            AvatarHelper.loadVKAvatar(
                    friendToBeat,
                    new Action() {
                        @Override
                        public void invoke(Object o) {
                            Pair friendTextureData = (Pair) o;

                            // The friend changed while loading: the avatar is no longer needed
                            if (friendToBeat != friendTextureData.key) {
                                if (friendTextureData.value != null) {
                                    ((Texture) friendTextureData.value).dispose();
                                }
                                return;
                            }

                            // The previous avatar texture is disposed before it is replaced, so
                            // the card holds one avatar texture at a time.
                            if (avatarTexture != null) {
                                avatarTexture.dispose();
                            }

                            avatarTexture = (Texture) friendTextureData.value;
                            // A null result clears the drawable and leaves the default icon
                            // showing.
                            if (avatarTexture == null) {
                                avatarImage.setDrawable(null);
                            } else {
                                avatarImage.setDrawable(new TextureRegionDrawable(new TextureRegion(avatarTexture)));
                                avatarDefaultImage.setVisible(false);
                                avatarImage.setVisible(true);
                            }
                        }
                    }
            );

            List<Friend> players = CoreManager.getInstance().getFriendsManager().getState().getBordelloFriends();

            // The rank is the friend's position in the bordello friends list plus one; for
            // example, the third entry shows 3, and a friend missing from the list gets indexOf
            // -1, which shows 0.
            targetLabel.setText(LocalizationManager.format("BORDELLO_TARGET", players.indexOf(friendToBeat) + 1));
            nameLabel.setText(friendToBeat.getNick());
            // The score is printed with three decimals followed by the localized distance unit, so
            // 12.5 becomes "12.500" plus that unit.
            scoreLabel.setText(String.format("%.3f %s", friendToBeat.getScore(), LocalizationManager.get("KM")));
        }
    }
}
