/*
 * Shows a full-screen prompt to connect a VK account: a white backdrop with a welcome image, a
 * top-left close button, a title and subtitle, and a bottom group holding the connect button. A
 * reward badge appears only when the VK wrapper reports no earlier login. updateView takes a
 * callback from the alert info, and closeRequest runs it once. The connect button closes the alert
 * and keeps the loader up until VK social opening reports back.
 */
package com.torromex.digga.controller.actors.alerts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.actors.loader.Loader;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.alerts.entities.AlertInfo;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.core.configuration.GameConfiguration;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.utils.delegates.DelegateHelper;

class AlertConnectVKController extends AlertController {

    private Runnable callback;

    // region Setup
    AlertConnectVKController(AlertContainerController alertsController, AssetManager manager) {
        super(alertsController);
        setSize(alertsController.getWidth(), alertsController.getHeight());
        createViews(manager);
    }

    /**
     * The backdrop is added first, and scene2d draws children in the order they were added, so
     * every later actor renders over it.
     */
    private void createBackground(TextureAtlas atlas) {
        Image image = new Image(TextureHelper.fromColor(Color.WHITE));
        image.setFillParent(true);
        addActor(image);

        Image labelsBackground = new Image(atlas.findRegion("vk_platform_welcome_icon"));
        ScaleHelper.setSize(labelsBackground, 320, 245);
        labelsBackground.setPosition(getWidth()/2, getHeight() - ScaleHelper.scale(30), Align.top);
        addActor(labelsBackground);
    }

    private void createBottomPart(TextureAtlas defaultAtlas, TextureAtlas alertAtlas) {
        Group bottomGroup = new Group();
        bottomGroup.setSize(getWidth() - ScaleHelper.scale(72), ScaleHelper.scale(96));
        bottomGroup.setPosition(getWidth()/2, ScaleHelper.scale(30), Align.bottom);
        addActor(bottomGroup);

        createCrystalNotification(bottomGroup, defaultAtlas, alertAtlas);
        createConnectButton(bottomGroup, alertAtlas);
    }

    private void createCloseButton(TextureAtlas atlas) {
        Button button = new TintFixedSizeButton(new TextureRegionDrawable(atlas.findRegion("navigation_button_close")));
        ScaleHelper.setSize(button, 55, 55);
        // Pinned by its top-left corner 10 units in from the top and left edges.
        button.setPosition(ScaleHelper.scale(10), getHeight() - ScaleHelper.scale(10), Align.left | Align.top);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                closeRequest();
            }
        });
        addActor(button);
    }

    private void createConnectButton(Group group, TextureAtlas atlas) {
        NinePatch nine = new NinePatch(atlas.findRegion("vk_platform_connect_button_bg"), 63, 63, 53, 53);
        float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(54), 108);
        nine.scale(scale, scale);

        TintFixedSizeButton connectButton = new TintFixedSizeButton(new NinePatchDrawable(nine));
        connectButton.center();

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        Label label = new Label(LocalizationManager.get("VK_PLATFORM_WELCOME_BUTTON"), labelStyle);
        label.setFontScale(ScaleHelper.scaleFont(16));
        label.pack();
        connectButton.add(label).padBottom(ScaleHelper.scale(3));
        // Width is 248 units unless the label needs more: at scale 1, a 260-wide label gives 290,
        // and a 150-wide label gives 248.
        connectButton.setSize(Math.max(label.getWidth() + ScaleHelper.scale(30), ScaleHelper.scale(248)),
                              ScaleHelper.scale(54));
        connectButton.setPosition(group.getWidth()/2, 0, Align.bottom);
        group.addActor(connectButton);

        connectButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                onConnectButtonPressed();
            }
        });
    }

    private void createCrystalNotification(Group parentGroup, TextureAtlas defaultAtlas, TextureAtlas alertAtlas) {
        // The reward badge is shown only to accounts that never logged in to VK before.
        boolean showTip = !CoreManager.getInstance()
                                      .getPlatformConnector()
                                      .getVkSocialWrapper()
                                      .isVkWasLoggedInPreviously();

        if (showTip) {
            Group group = new Group();
            parentGroup.addActor(group);

            NinePatch patch = new NinePatch(alertAtlas.findRegion("vk_platform_connect_reward_bg"), 15, 15, 15, 15);
            float scale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(16), 32);
            patch.scale(scale, scale);

            Image background = new Image(patch);
            background.setFillParent(true);
            group.addActor(background);

            Group contentGroup = new Group();

            Label.LabelStyle rewardStyle = new Label.LabelStyle();
            rewardStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
            rewardStyle.fontColor = new Color(0x10C1FBFF);
            // The reward getter must return an integral type, because %d throws on any other; a
            // reward of 50 reads "+50".
            Label rewardValue = new Label(String.format("+%d", GameConfiguration.getInstance().getVkConnectReward()), rewardStyle);
            rewardValue.setFontScale(ScaleHelper.scaleFont(15));
            rewardValue.pack();
            contentGroup.addActor(rewardValue);

            Image gem = new Image(defaultAtlas.findRegion("icon_crystal_big"));
            ScaleHelper.setSize(gem, 25, 25);
            contentGroup.addActor(gem);

            // Size comes before the aligned setPosition because Align.bottom uses the current
            // width. The badge is 12 units wider than its value plus gem and starts 56 up, above
            // the 54-tall connect button at y 0.
            group.setSize(rewardValue.getWidth() + gem.getWidth() + ScaleHelper.scale(12), ScaleHelper.scale(40));
            group.setPosition(parentGroup.getWidth()/2, ScaleHelper.scale(56), Align.bottom);

            // The value and gem are laid side by side inside a content group centered in the
            // badge; a 30-wide value and a 25-wide gem give a 67-wide badge with 6 units on each
            // side.
            contentGroup.setSize(rewardValue.getWidth() + gem.getWidth(), group.getHeight());
            contentGroup.setPosition(group.getWidth()/2, group.getHeight()/2, Align.center);
            rewardValue.setPosition(0, contentGroup.getHeight()/2, Align.left);
            gem.setPosition(rewardValue.getWidth(), contentGroup.getHeight()/2, Align.left);

            group.addActor(contentGroup);
        }
    }

    private void createLabels() {
        // Header
        Label.LabelStyle headerStyle = new Label.LabelStyle();
        headerStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        headerStyle.fontColor = new Color(0x5c5858ff);
        Label header = new Label(LocalizationManager.get("VK_PLATFORM_WELCOME_TITLE"), headerStyle);
        header.setWidth(getWidth() - ScaleHelper.scale(36));
        header.setFontScale(ScaleHelper.scaleFont(16));
        header.setWrap(true);
        // The height fits the wrapped lines within the width minus 36.
        header.setHeight(header.getPrefHeight());
        header.setAlignment(Align.center);
        // The header hangs from a point 280 units below the top.
        header.setPosition(getWidth()/2, getHeight() - ScaleHelper.scale(280), Align.top);
        addActor(header);

        // Description
        Label.LabelStyle descriptionStyle = new Label.LabelStyle();
        descriptionStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        descriptionStyle.fontColor = new Color(0xa6857aff);
        Label description = new Label(LocalizationManager.get("VK_PLATFORM_WELCOME_SUBTITLE"), descriptionStyle);
        description.setFontScale(ScaleHelper.scaleFont(13));
        description.pack();
        description.setAlignment(Align.top);
        description.setWidth(getWidth() - ScaleHelper.scale(32));
        description.setWrap(true);
        // Its top edge sits 5 units below the header's bottom, since the header's y is its bottom
        // edge after the top-aligned placement.
        description.setPosition(getWidth()/2, header.getY() - ScaleHelper.scale(5), Align.top);
        addActor(description);
    }

    private void createViews(AssetManager manager) {
        // Both atlases must already be loaded in the asset manager, since get() fails for assets
        // that are not loaded.
        TextureAtlas atlasCore = manager.get(TextureHelper.getDefaultSpritePackPath());
        TextureAtlas atlasAlert = manager.get(TextureHelper.getAlertSpritePackPath());

        createBackground(atlasAlert);
        createCloseButton(atlasCore);
        createLabels();
        createBottomPart(atlasCore, atlasAlert);
    }
    // endregion

    // region Flow
    private void onConnectButtonPressed() {
        // Closing first runs the stored callback. The loader request added next is removed only
        // when openVkSocial calls back.
        closeRequest();
        Loader.getInstance().addRequester(this);
        CoreManager.getInstance().getFriendsManager().openVkSocial(() -> Loader.getInstance().removeRequester(this));
    }
    // endregion

    // region Overrides
    @Override
    protected void closeRequest() {
        super.closeRequest();
        // The field is cleared before the run, so a close triggered again from inside the callback
        // cannot run it a second time.
        Runnable closeCallback = callback;
        callback = null;
        DelegateHelper.run(closeCallback);
    }

    @Override
    protected void updateView() {
        // The value under the block key must be a Runnable or null; any other type fails the cast.
        callback = (Runnable) getAlert().alertInfo.get(AlertInfo.block.key);
    }
    // endregion
}
