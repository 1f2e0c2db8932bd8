/*
 * Shows one recipe in the shop and its crafting state. While the recipe is idle, it shows up to
 * five mineral checks, a timed craft button labelled with the crafting time as HH:mm:ss, and a
 * crystal craft button. While it crafts, those are hidden and a progress bar is shown instead.
 * updateAllViews does the full refresh and restarts the one-second tick. Each tick then either
 * advances the progress bar or re-checks the button state and mineral availability. Button clicks
 * are forwarded to parent as craftRequest or craftForCrystalRequest.
 */
package com.torromex.digga.controller.actors.shop.parts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.minerals.Mineral;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.view.SmoothFillingView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

class CraftRecipeController extends RecipeController {
    /**
     * Seconds between the periodic refreshes done in tick.
     */
    private static final float TICK = 1.0f;
    /**
     * The number of mineral slots; updateResources fills at most this many, so minerals beyond the
     * fifth are not shown.
     */
    private static final int RESOURCE_CHECK_CONTROLLERS_COUNT = 5;
    private List<RecipeResourceCheckController> checkControllers = new ArrayList<>();
    private float tickTime;
    /**
     * Reused for every format call; its millisecond value holds the crafting duration, not a real
     * moment.
     */
    private Date tickDate = new Date();
    /**
     * Because the formatter uses UTC, a duration stored as epoch milliseconds prints as elapsed
     * time: 90 s becomes 90000 ms, which prints as "00:01:30".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    private Button timeCraftButton;
    private Label timeCraftButtonTimerLabel;
    private Label timeCraftButtonLabel;

    private Button crystalCraftButton;
    private Label crystalCraftButtonLabel;

    private SmoothFillingView fillingView;

    private Group resourceCheckGroup;
    private Group craftProcessGroup;

    CraftRecipeController(AssetManager assetManager) {
        super(assetManager);
        // Without UTC, the local zone offset would be added to every formatted duration.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        TextureAtlas spritesAtlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);

        // These builders place their groups using getWidth(), so they depend on the size already
        // set by the superclass constructor.
        createResourceCheckControllers(assetManager);
        createTimeCraftButton(spritesAtlas);
        createCrystalCraftButton(spritesAtlas);
        createCraftProcess();
    }

    private void createCraftProcess() {
        craftProcessGroup = new Group();
        ScaleHelper.setSize(craftProcessGroup, 300, 60);
        // Bottom-centred 10 scaled units above the controller's bottom, in the space the crafting
        // buttons use when idle; updateViewsStates shows only one of the two at a time.
        craftProcessGroup.setPosition(getWidth() / 2f, ScaleHelper.scale(10), Align.bottom);
        addActor(craftProcessGroup);

        Image background = new Image(TextureHelper.fromColor(0xf6f5f0ff));
        background.setSize(craftProcessGroup.getWidth(), craftProcessGroup.getHeight());
        craftProcessGroup.addActor(background);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        labelStyle.fontColor = new Color(0xb6b2abff);
        Label processLabel = new Label(LocalizationManager.get("PART_CRAFT_PROCESS"), labelStyle);
        processLabel.setFontScale(ScaleHelper.scaleFont(16f));
        processLabel.pack();
        processLabel.setAlignment(Align.center);
        ScaleHelper.setActorScaledWidth(processLabel, 280);
        processLabel.setPosition(craftProcessGroup.getWidth() / 2f, ScaleHelper.scale(25), Align.bottom);
        craftProcessGroup.addActor(processLabel);

        // A 280 by 5 bar with a white track and a green fill; its value is a fraction from 0 to 1
        // of crafting done.
        fillingView = new SmoothFillingView(ScaleHelper.scale(280),
                ScaleHelper.scale(5),
                Color.WHITE,
                new Color(0x75d29dff));
        fillingView.setPosition(craftProcessGroup.getWidth() / 2f, ScaleHelper.scale(16), Align.bottom);
        craftProcessGroup.addActor(fillingView);
    }

    private void createCrystalCraftButton(TextureAtlas spritesAtlas) {
        // Zero top and bottom insets let this nine-patch stretch only in width, with 25-pixel caps
        // on the left and right.
        NinePatch ninePatch = new NinePatch(spritesAtlas.findRegion("button_blue_middle_active"), 25, 25, 0, 0);

        // The nine-patch is scaled using its full height and a 52-unit target, so it matches the
        // button height set below.
        float ninePatchScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(52), ninePatch.getTotalHeight());

        ninePatch.scale(ninePatchScale, ninePatchScale);
        NinePatchDrawable enabledButtonDrawable = new NinePatchDrawable(ninePatch);

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = enabledButtonDrawable;
        buttonStyle.down = enabledButtonDrawable.tint(new Color(0.9f, 0.9f, 0.9f, 1f));

        NinePatch disabledNinePatch = new NinePatch(spritesAtlas.findRegion("button_middle_inactive"), 25, 25, 0, 0);
        float disabledNinepatchScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(52), disabledNinePatch.getTotalHeight());
        disabledNinePatch.scale(disabledNinepatchScale, disabledNinepatchScale);
        buttonStyle.disabled = new NinePatchDrawable(disabledNinePatch);

        // Returning the actual size as the preferred size stops table layout from resizing the
        // button away from the width set in updateCrystalCraftButton.
        crystalCraftButton = new Button(buttonStyle) {
            @Override
            public float getPrefHeight() {
                return getHeight();
            }

            @Override
            public float getPrefWidth() {
                return getWidth();
            }
        };
        crystalCraftButton.setHeight(ScaleHelper.scale(52));
        crystalCraftButton.center();

        Label.LabelStyle crystalLabelStyle = new Label.LabelStyle();
        crystalLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        crystalLabelStyle.fontColor = new Color(0x10c1fbff);
        // Left empty here; updateCrystalCraftButton fills in the recipe's crystal price.
        crystalCraftButtonLabel = new Label(null, crystalLabelStyle);
        crystalCraftButtonLabel.setFontScale(ScaleHelper.scaleFont(15.0f));
        crystalCraftButtonLabel.pack();

        crystalCraftButton.add(crystalCraftButtonLabel);
        Image crystalImage = new Image(spritesAtlas.findRegion("icon_crystal_small"));
        crystalCraftButton.add(crystalImage).size(ScaleHelper.scale(19));

        // Bottom padding lifts the price and icon row off the bottom of the button.
        crystalCraftButton.padBottom(ScaleHelper.scale(6));

        crystalCraftButton.pack();

        crystalCraftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                // The request is sent without checking isDisabled; this class never disables the
                // crystal button.
                parent.craftForCrystalRequest(getRecipe());
            }
        });

        addActor(crystalCraftButton);
    }

    private void createResourceCheckControllers(AssetManager assetManager) {
        resourceCheckGroup = new Group();
        ScaleHelper.setSize(resourceCheckGroup, 290, 55);
        resourceCheckGroup.setPosition(getWidth() / 2f, ScaleHelper.scale(71), Align.bottom);
        addActor(resourceCheckGroup);

        for (int a = 0; a < RESOURCE_CHECK_CONTROLLERS_COUNT; ++a) {
            RecipeResourceCheckController checkController = new RecipeResourceCheckController(assetManager);
            // Each slot starts 58 scaled units after the previous one, so the five slots start at
            // 0, 58, 116, 174 and 232.
            checkController.setPosition(ScaleHelper.scale(58f * a), 0);
            resourceCheckGroup.addActor(checkController);

            checkControllers.add(checkController);

            // The first slot gets no divider, so the 1-unit lines sit only between neighbouring
            // slots, on each later slot's left edge.
            if(a > 0){
                Image image = new Image(TextureHelper.fromColor(new Color(0xd4d7ddff)));
                image.setSize(ScaleHelper.scale(1), checkController.getHeight());
                image.setPosition(checkController.getX(), checkController.getY());
                resourceCheckGroup.addActor(image);
            }
        }
    }

    private void createTimeCraftButton(TextureAtlas spritesAtlas) {
        NinePatch ninePatch = new NinePatch(spritesAtlas.findRegion("button_green"), 20, 20, 24, 24);

        float ninePatchScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(21), ninePatch.getTotalHeight());

        ninePatch.scale(ninePatchScale, ninePatchScale);
        NinePatchDrawable enabledButtonDrawable = new NinePatchDrawable(ninePatch);

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();
        buttonStyle.up = enabledButtonDrawable;
        buttonStyle.down = enabledButtonDrawable.tint(new Color(0.9f, 0.9f, 0.9f, 1f));

        NinePatch disabledNinePatch = new NinePatch(spritesAtlas.findRegion("button_inactive"), 20, 20, 24, 24);
        float disabledNinepatchScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(21), disabledNinePatch.getTotalHeight());
        disabledNinePatch.scale(disabledNinepatchScale, disabledNinepatchScale);
        buttonStyle.disabled = new NinePatchDrawable(disabledNinePatch);

        timeCraftButton = new Button(buttonStyle);
        ScaleHelper.setActorScaledHeight(timeCraftButton, 44);

        Label.LabelStyle timeCraftButtonLabelStyle = new Label.LabelStyle();
        timeCraftButtonLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        timeCraftButtonLabel = new Label(LocalizationManager.get("PART_CRAFT_BUTTON"), timeCraftButtonLabelStyle);
        timeCraftButtonLabel.setFontScale(ScaleHelper.scaleFont(16.0f));
        timeCraftButtonLabel.setAlignment(Align.center);
        timeCraftButtonLabel.pack();
        // The button is at least 131 units wide; longer localized text widens it to the label's
        // width plus 10 units.
        timeCraftButton.setWidth(Math.max(timeCraftButtonLabel.getWidth() + ScaleHelper.scale(10), ScaleHelper.scale(131)));
        timeCraftButton.add(timeCraftButtonLabel).row();

        Label.LabelStyle timeCraftTimerLabelStyle = new Label.LabelStyle();
        timeCraftTimerLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        timeCraftButtonTimerLabel = new Label(null, timeCraftTimerLabelStyle);
        timeCraftButtonTimerLabel.setFontScale(ScaleHelper.scaleFont(10.0f));
        timeCraftButtonTimerLabel.pack();
        timeCraftButtonTimerLabel.setAlignment(Align.center);
        // The empty timer label goes on a second row under the caption; updateCoinsCraftButton
        // fills it with the crafting time.
        timeCraftButton.add(timeCraftButtonTimerLabel).row();

        timeCraftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                // The tap sound plays even on a disabled button, but the craft request is sent
                // only when enough minerals are available.
                if (!timeCraftButton.isDisabled()) {
                    parent.craftRequest(getRecipe());
                }
            }
        });

        addActor(timeCraftButton);
    }

    private void tick() {
        // Ticks do nothing until a recipe is assigned.
        if (getRecipe() == null) return;

        if (getRecipe().isCrafting()) {
            // The -1 puts the bar one second ahead. With a crafting time of 60 and 31 seconds
            // remaining, 1 - 30/60 = 0.5, and with 1 second remaining the bar is full.
            fillingView.setCurrentValue(1.0f - (getRecipe().getRemainingCraftingTime() - 1.0f) / getRecipe().getRecipeData().getCraftingTime());
        } else {
            // While idle, the mineral box can change between ticks, so the enabled state and each
            // slot's check are refreshed every tick.
            updateViewsStates();
            for (RecipeResourceCheckController checkController : checkControllers) {
                checkController.updateInfo();
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        //refresh the craft state once per tick
        if (tickTime <= 0) {
            // tickTime starts at 0, so the first act runs tick at once. Adding TICK rather than
            // assigning it keeps leftover time, so ticks average one per second.
            tickTime += TICK;
            tick();
        }
        tickTime -= delta;
    }

    @Override
    protected Color getBackgroundSecondLayerColor() {
        return Color.WHITE;
    }

    @Override
    protected float getContainerHeight() {
        // The extra 60 units make room for the craft controls laid out above the bottom edge.
        return super.getContainerHeight() + 60;
    }

    @Override
    protected Color getHeaderColor() {
        return new Color(0x5c5858ff);
    }

    @Override
    Actor getTutorialActor() {
        return timeCraftButton;
    }

    private void updateCoinsCraftButton() {
        // Crafting time is in seconds; multiplying by 1000 gives the milliseconds the UTC
        // formatter prints as HH:mm:ss.
        tickDate.setTime((long) (getRecipe().getRecipeData().getCraftingTime() * 1000));
        timeCraftButtonTimerLabel.setText(dateFormat.format(tickDate));
        // The button is placed again at 20 by 17 scaled units on each full refresh.
        ScaleHelper.setPosition(timeCraftButton, 20, 17);
    }

    private void updateCraft() {
        if (getRecipe().isCrafting()) {
            // The bar is set to 0 with the extra flag, and then to the current fraction using the
            // same formula as tick.
            fillingView.setCurrentValue(0, true);
            fillingView.setCurrentValue(1.0f - (getRecipe().getRemainingCraftingTime() - 1.0f) / getRecipe().getRecipeData().getCraftingTime());
        }
    }

    private void updateCrystalCraftButton() {
        crystalCraftButtonLabel.setText(getRecipe().getRecipeData().getCraftingPriceInCrystal().toString());
        crystalCraftButtonLabel.pack();
        // At least 92 units wide, and anchored to the bottom-right corner 15 units from the right
        // edge, so a longer price makes the button grow to the left.
        crystalCraftButton.setWidth(Math.max(crystalCraftButtonLabel.getWidth() + ScaleHelper.scale(10), ScaleHelper.scale(92)));
        crystalCraftButton.setPosition(getWidth() - ScaleHelper.scale(15), ScaleHelper.scale(14), Align.bottomRight);
    }

    private void updateResources() {
        // Slots are filled in the order the non-empty minerals come back. With three minerals,
        // slots 0 to 2 get them and slots 3 and 4 get null.
        Iterator<Mineral> iterator = getRecipe().getMineralPack().getNotEmptyMinerals().iterator();
        for (int a = 0; a < checkControllers.size(); ++a) {
            if (!iterator.hasNext()) {
                checkControllers.get(a).setMineral(null);
                continue;
            }

            checkControllers.get(a).setMineral(iterator.next());
        }
    }

    private void updateViewsStates() {
        Digger digger = CoreManager.getInstance().getGameManager().getState().getDigger();

        // The timed craft button is enabled only if the digger's mineral box can pay the recipe's
        // full mineral pack.
        timeCraftButton.setDisabled(!digger.getMineralBox().canSpendMineralsPack(getRecipe().getRecipeData().getMineralPackData()));
        // Disabled buttons get grey text; the caption copies the timer label's colour so both
        // lines match.
        timeCraftButtonTimerLabel.setColor(timeCraftButton.isDisabled() ? new Color(0xc6cacfff) : Color.WHITE);
        timeCraftButtonLabel.setColor(timeCraftButtonTimerLabel.getColor());

        // The crafting flag picks what is shown: the idle controls or the progress group, never
        // both.
        timeCraftButton.setVisible(!getRecipe().isCrafting());
        crystalCraftButton.setVisible(!getRecipe().isCrafting());
        resourceCheckGroup.setVisible(!getRecipe().isCrafting());
        craftProcessGroup.setVisible(getRecipe().isCrafting());
    }

    @Override
    protected void updateAllViews() {
        super.updateAllViews();
        updateViewsStates();
        updateCoinsCraftButton();
        updateCrystalCraftButton();
        updateCraft();
        updateResources();
        // Setting a full TICK delays the next tick by one second, so it does not repeat the
        // refresh that just ran.
        tickTime = TICK;
    }
}
