/*
 * Draws the league reward panel, 320 by 60 unscaled, with a background, a claim button, a caption
 * and the reward amount beside a coin icon. The constructor resolves the atlas, friends manager
 * and app timer, then createViews builds the pieces in order, each placed relative to an earlier
 * one. act rechecks the manager every frame, so the button switches between an enabled claim label
 * and a disabled countdown to the next reward. A click claims through the manager and rechecks at
 * once.
 */
package com.torromex.digga.controller.actors.information.league;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.antiCheat.IAppTimer;
import com.torromex.clanplatform.ui.utils.DateUtils;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.friends.FriendsManager;
import com.torromex.digga.model.localization.LocalizationManager;

public class PlaceRewardController extends Group {
    private TextureAtlas atlas;
    private AssetManager assetManager;
    private TextButton grabRewardButton;
    private Label messageLabel;
    private IAppTimer appTimer;
    private FriendsManager friendsManager;

    public PlaceRewardController(AssetManager assetManager) {
        ScaleHelper.setSize(this, 320F, 60F);
        this.assetManager = assetManager;
        this.atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);
        this.friendsManager = CoreManager.getInstance().getFriendsManager();
        this.appTimer = CoreManager.getInstance().getAppTimer();
        createViews();
    }

    private void checkGrabButtonState() {
        if(!friendsManager.isAvailableLeagueReward()) {
            grabRewardButton.setDisabled(true);
            long nextTime = friendsManager.getNextLeagueRewardTime();
            // The countdown is the difference from the app timer's current time to the next reward
            // time, shown as hours, minutes and seconds, and it is rebuilt every frame through
            // act.
            grabRewardButton.setText(DateUtils.diffFromTo(appTimer.getActualTime(), nextTime).toHMSString());
            grabRewardButton.getLabel().setColor(new Color(0x3B352FFF));
        } else {
            grabRewardButton.setDisabled(false);
            grabRewardButton.setText(LocalizationManager.get("CLANS_LEAGUE_TAKE_REWARD_BUTTON"));
            grabRewardButton.getLabel().setColor(Color.WHITE);
        }
    }

    private void createBackground() {
        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());
        // The top and bottom 76 pixels of the region stay fixed while the middle stretches
        // vertically. The left and right margins are zero, so the whole width stretches.
        NinePatch patch = new NinePatch(atlas.findRegion("about_tournament_bg"), 0, 0, 76, 76);
        // The scale comes from a target height of 77 scaled units against the patch's total
        // height, and it is applied to both axes so the fixed bands keep their proportions.
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(77), patch.getTotalHeight());
        patch.scale(scale, scale);

        Image background = new Image(patch);
        background.setFillParent(true);
        addActor(background);
    }

    private void createButton() {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        style.fontColor = Color.WHITE;
        style.disabledFontColor = new Color(0xCBCBCBFF);

        // The outer 25 pixels on each side stay fixed as the button widens. The disabled patch
        // below uses the same margins and the same 57-unit height target.
        NinePatch upPatch = new NinePatch(atlas.findRegion("button_middle_active"), 25, 25, 0, 0);
        float upPatchScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), upPatch.getTotalHeight());
        upPatch.scale(upPatchScale, upPatchScale);
        style.up = new NinePatchDrawable(upPatch);

        NinePatch disablePatch = new NinePatch(atlas.findRegion("button_daily_bonus_inactive"), 25, 25, 0, 0);
        float disablePatchScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(57), disablePatch.getTotalHeight());
        disablePatch.scale(disablePatchScale, disablePatchScale);
        style.disabled = new NinePatchDrawable(disablePatch);

        grabRewardButton = new TextButton(null, style);
        // The font scale is set before the text so that pack measures the button at its final text
        // size.
        grabRewardButton.getLabel().setFontScale(ScaleHelper.scaleFont(12F));
        grabRewardButton.getLabel().pack();
        grabRewardButton.setText(LocalizationManager.get("CLANS_LEAGUE_TAKE_REWARD_BUTTON"));
        grabRewardButton.pack();
        ScaleHelper.setActorScaledHeight(grabRewardButton, 40F);
        // The height is fixed at 40 scaled units and the width is at least 130. A label that packs
        // to 100 scaled still gives a 130-wide button, and the size is not recomputed when the
        // text switches to the countdown.
        grabRewardButton.setWidth(Math.max(grabRewardButton.getWidth(), ScaleHelper.scale(130)));
        // The button's right edge sits 11 scaled units inside the panel, centered vertically. This
        // relies on the size set in the constructor before createViews runs.
        grabRewardButton.setPosition(getWidth() - ScaleHelper.scale(11), getHeight() / 2F, Align.right);
        grabRewardButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                onButtonClick();
            }
        });

        addActor(grabRewardButton);

        // Sets the starting enabled or countdown state before the first frame.
        checkGrabButtonState();
    }

    private void createRewardInfo() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        style.fontColor = new Color(0xA6867CFF);

        messageLabel = new Label(LocalizationManager.get("CLANS_LEAGUE_REWARD_TEXT"), style);
        messageLabel.setFontScale(ScaleHelper.scaleFont(10F));
        messageLabel.pack();
        // The caption sits 8 scaled units left of the button with its top aligned to the button's
        // top, so the button must already be built.
        messageLabel.setPosition(grabRewardButton.getX() - ScaleHelper.scale(8), grabRewardButton.getTop(), Align.topRight);

        addActor(messageLabel);
    }

    private void createRewardValue() {
        Image icon = new Image(atlas.findRegion("icon_coin_small"));
        ScaleHelper.setSize(icon, 19F, 19F);
        // The icon's right edge lines up with the caption's right edge, and its top is 4 scaled
        // units below the caption.
        icon.setPosition(messageLabel.getRight(), messageLabel.getY() - ScaleHelper.scale(4), Align.topRight);

        addActor(icon);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        style.fontColor = Color.WHITE;

        Label label = new Label(null, style);
        label.setFontScale(ScaleHelper.scaleFont(15F));
        // The amount is read only once here, and act never refreshes it.
        label.setText(CurrencyHelper.getLetterFormattedAmount(friendsManager.getLeagueRewardValue()));
        label.pack();
        label.setAlignment(Align.right);
        // The amount sits 4 scaled units left of the icon, centered on it vertically.
        label.setPosition(icon.getX() - ScaleHelper.scale(4), icon.getY(Align.center), Align.right);

        addActor(label);
    }

    private void createViews() {
        // The background is created first so it is drawn beneath everything, and each later step
        // positions itself against the actor built by the step before.
        createBackground();
        createButton();
        createRewardInfo();
        createRewardValue();
    }

    private void onButtonClick() {
        // The ClickListener added in createButton calls this method whatever the disabled flag is,
        // so this check is what blocks a claim during the countdown.
        if(!grabRewardButton.isDisabled()) {
            friendsManager.tryToGrabLeagueReward();
            // Rechecks at once so the countdown shows without waiting for the next act.
            checkGrabButtonState();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The per-frame recheck advances the countdown and re-enables the button once the reward
        // becomes available.
        checkGrabButtonState();
    }
}
