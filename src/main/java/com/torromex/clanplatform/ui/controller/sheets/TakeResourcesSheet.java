/*
 * A side sheet that loads the clan warehouse's pending resource donations, lists them with
 * dividers between old and new ones, and lets the player take them all at once. The constructor
 * builds the views, then updateDonations asks the WarehouseManager to refresh. On success
 * showDonations fills donateGroup; on failure the sheet closes. Pressing the take button sets
 * takeAnimationRun and shows a touch-blocking actor. startTakingResources scrolls to the top if
 * needed, then takeResources sends each donation to the game, animates each row, scrolls to the
 * bottom and closes the sheet.
 */
package com.torromex.clanplatform.ui.controller.sheets;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.ILoaderHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.model.ResourceDonation;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.game.GameConnector;
import com.torromex.clanplatform.ui.model.warehouse.WarehouseManager;
import com.torromex.clanplatform.ui.utils.DateUtils;
import com.torromex.clanplatform.ui.utils.actions.ActionsExtend;
import com.torromex.clanplatform.ui.view.sheets.takeResources.NewResourceWarningItem;
import com.torromex.clanplatform.ui.view.sheets.takeResources.OldResourcesWarningItem;
import com.torromex.clanplatform.ui.view.sheets.takeResources.SenderItemView;

import java.util.ArrayList;
import java.util.List;

public class TakeResourcesSheet extends SheetController {

    private static final Color COLOR_FOOTER_LABEL = new Color(0xde7954ff);
    /**
     * Unscaled sheet width; it is passed through scaleHelper.scale before use.
     */
    private static final float WIDTH = 280f;
    /**
     * Unscaled scroll speed in pixels per second, used to turn the current scroll offset into a
     * duration.
     */
    private static final float SCROLL_PANE_SPEED = 400f;
    /**
     * Caps the scroll-to-top duration and also serves as the pause after each scroll. For example,
     * at scale 1 a scrollY of 120 gives 120/400 = 0.3 s, while 600 gives 1.5 s, capped to 0.5 s.
     */
    private static final float MAX_SCROLL_PANE_SCROLL_DURATION = 0.5f;
    /**
     * Stagger between row animations: five rows start at 0, 0.1, 0.2, 0.3 and 0.4 s.
     */
    private static final float ANIMATION_DELAY_STEP = 0.1f;

    private GameConnector gameConnector;
    private IScaleHelper scaleHelper;
    private IL10nHelper l10nHelper;
    private ILoaderHelper loaderManager;
    private WarehouseManager warehouseManager;
    private TextureAtlas atlas;

    private Group headerGroup;
    private Group takeButtonGroup;
    private Label header;
    private TextButton takeButton;
    private Actor blockTouchActor;

    private VerticalGroup commonGroup;
    private VerticalGroup donateGroup;

    private ScrollPane scrollPane;

    /**
     * Starts empty, so takeResources iterates nothing if it runs before donations arrive.
     */
    private List<SenderItemView> senderItemViewList = new ArrayList<>();
    /**
     * Set only in onTakeButtonPressed. It blocks repeated presses, makes act re-layout the list
     * every frame, and makes onBackPressed consume the back press.
     */
    private boolean takeAnimationRun;

    protected TakeResourcesSheet(SheetContainerController sheetContainerController) {
        super(sheetContainerController);

        ClansCore clansCore = ClansCore.getInstance();
        this.gameConnector = clansCore.getGameConnector();
        this.scaleHelper = clansCore.getScaleHelper();
        this.l10nHelper = clansCore.getL10nHelper();
        this.loaderManager = clansCore.getLoaderManager();
        this.warehouseManager = clansCore.getWarehouseManager();

        // The size must be set before createViews, because every layout step reads getWidth and
        // getHeight.
        setSize(scaleHelper.scale(WIDTH), sheetContainerController.getHeight());

        createViews();

        // showDonations reads this field when it builds sender rows, so it is assigned before
        // updateDonations; createViews works from its own local atlas.
        atlas = clansCore
                .getResourceManager()
                .getHelperProvider()
                .getTextureHelper()
                .getDefaultAtlas();

        updateDonations();
    }

    private void createBackground(TextureAtlas atlas) {
        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();
        Image whiteImage = new Image(textureHelper.white());
        whiteImage.setColor(new Color(0xc54343ff));
        whiteImage.setFillParent(true);
        addActor(whiteImage);

        Image bigIcon = new Image(atlas.findRegion("resource_take_big_icon"));
        scaleHelper.setSize(bigIcon, 120f, 120f);
        // Anchors the icon's top-right corner to the sheet's top-right corner.
        bigIcon.setPosition(getWidth(), getHeight(), Align.topRight);
        addActor(bigIcon);
    }

    private void createContainers() {
        commonGroup = new VerticalGroup();
        commonGroup.align(Align.top);
        donateGroup = new VerticalGroup();

        // The scroll pane wraps commonGroup, which setupHierarchy fills with the header, the
        // donation list and a bottom spacer.
        scrollPane = new ScrollPane(commonGroup);
        scrollPane.setSize(getWidth(), getHeight());
        addActor(scrollPane);
    }

    private void createHeader() {
        Label.LabelStyle headerLabelStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);

        headerGroup = new Group();
        // The width is inset by 64 scaled units, the same margin donateGroup uses.
        headerGroup.setSize(getWidth() - scaleHelper.scale(64), scaleHelper.scale(86));

        header = new Label(l10nHelper.get("CLANS_RESOURCES_ALERT_TITLE"), headerLabelStyle);
        header.setFontScale(scaleHelper.scaleFont(18));
        header.pack();
        header.setAlignment(Align.topLeft);
        header.setWidth(scaleHelper.scale(180));
        header.setWrap(true);
        header.setPosition(0, headerGroup.getHeight() - scaleHelper.scale(16), Align.topLeft);

        headerGroup.addActor(header);
    }

    private void createTakeButton(TextureAtlas atlas) {
        Drawable backgroundButton = new NinePatchDrawable(atlas.createPatch("rounded_red_shadow_btn"));
        BitmapFont font = ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900);
        TextButton.TextButtonStyle dialogTextButtonStyle = new TextButton.TextButtonStyle(backgroundButton, null, null, font);
        takeButton = new TextButton(l10nHelper.get("CLANS_LEAGUE_TAKE_REWARD_BUTTON"), dialogTextButtonStyle);
        takeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                onTakeButtonPressed();
            }
        });
        Label takeButtonLabel = takeButton.getLabel();
        takeButtonLabel.setFontScale(scaleHelper.scaleFont(12f));
        takeButtonLabel.pack();

        takeButtonGroup = new Group();
        takeButtonGroup.setSize(getWidth(), scaleHelper.scale(84));
        // Added straight to the sheet, not to the scroll pane, so the button and footer stay fixed
        // over the scrolling content. Being added after the scroll pane, this group draws above
        // it.
        addActor(takeButtonGroup);

        scaleHelper.setSize(takeButton, 120f, 62f);
        takeButton.setPosition(takeButtonGroup.getWidth() / 2f, scaleHelper.scale(10), Align.bottom);
        takeButtonGroup.addActor(takeButton);

        Label.LabelStyle labelStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_500), Color.WHITE);
        Label footerLabel = new Label(l10nHelper.format(
                "CLANS_TAKE_RESOURCE_SHEET_FOOTER",
                DateUtils.diffFromZero(warehouseManager.getState().getForgetDonationInterval()).hours)
                , labelStyle);
        footerLabel.setFontScale(scaleHelper.scaleFont(12f));
        footerLabel.pack();
        footerLabel.setWidth(takeButtonGroup.getWidth() - scaleHelper.scale(32));
        footerLabel.setPosition(takeButtonGroup.getWidth() / 2f, scaleHelper.scale(10),  Align.bottom);
        // Sets the button's bottom edge onto the footer's top edge, which stacks the button above
        // the footer.
        takeButton.setY(footerLabel.getTop());
        footerLabel.setAlignment(Align.center);
        footerLabel.setColor(COLOR_FOOTER_LABEL);
        takeButtonGroup.addActor(footerLabel);
    }

    private void createViews() {
        TextureAtlas atlas = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();

        createBackground(atlas);
        createContainers();
        createHeader();
        createTakeButton(atlas);

        // Invisible full-screen actor that swallows touches while the take animation runs
        blockTouchActor = new Actor();
        // Sized to the root controller so it covers the whole screen, not just the sheet.
        blockTouchActor.setSize(getRootController().getWidth(), getRootController().getHeight());
        // Children are placed relative to the sheet, so shifting by -getX lines the actor's left
        // edge up with the root's origin.
        blockTouchActor.setX(-getX());
        blockTouchActor.setTouchable(Touchable.enabled);
        blockTouchActor.setVisible(false);
        // Added last, so scene2d hit-testing, which checks children from the last added down,
        // finds it before the take button.
        addActor(blockTouchActor);

        setupHierarchy();
    }

    private void onTakeButtonPressed() {
        if (!takeAnimationRun) {
            takeAnimationRun = true;
            blockTouchActor.setVisible(true);
            // The sheet's x may differ from its value at creation time, so the offset is
            // recomputed before the actor is shown.
            blockTouchActor.setX(-getX());
            startTakingResources();
        }
    }

    private void setupHierarchy() {
        commonGroup.addActor(headerGroup);
        commonGroup.addActor(donateGroup);
        Group group = new Group();
        // An empty spacer as tall as the fixed button group, so the last donation row can be
        // scrolled clear of the button.
        group.setSize(commonGroup.getWidth(), takeButtonGroup.getHeight());
        commonGroup.addActor(group);
    }

    private void showDonations(WarehouseManager warehouseManager) {
        donateGroup.setWidth(commonGroup.getWidth() - scaleHelper.scale(64));

        // Null donations are dropped, and the rest are ordered by GrabTimeComparator before each
        // gets a SenderItemView.
        senderItemViewList =
                Stream.of(warehouseManager.getState().getDonations())
                        .withoutNulls()
                        .sorted(new ResourceDonation.GrabTimeComparator())
                        .map(donation -> {
                            SenderItemView sienderItemView = new SenderItemView(scaleHelper, l10nHelper, atlas, donateGroup.getWidth());
                            sienderItemView.setInfo(gameConnector.getResourceById(donation.getResourceId()), donation);
                            return sienderItemView;
                        })
                        .collect(Collectors.toList());

        boolean oldResourceDivider = false;
        boolean newResourceDivider = false;

        long currentTime = System.currentTimeMillis();
        long donationOldTime = warehouseManager.getState().getDonationOldTime();
        for(SenderItemView senderItemView: senderItemViewList) {
            // A donation counts as old when the milliseconds since its grab time exceed
            // donationOldTime. For example, grabbed 10,000 ms ago with an old time of 5,000 ms, it
            // is old.
            boolean isResourceOld = (currentTime - senderItemView.getDonation().getGrabTime()) > donationOldTime;

            // Each divider is inserted at most once, just before the first row of its kind, so the
            // sorted order decides which divider comes first.
            if (isResourceOld && !oldResourceDivider) {
                oldResourceDivider = true;
                donateGroup.addActor(new OldResourcesWarningItem(scaleHelper, l10nHelper, DateUtils.diffFromZero(donationOldTime).hours, donateGroup.getWidth()));
            } else if(!isResourceOld && !newResourceDivider) {
                newResourceDivider = true;

                // Its width adds back the 64-unit inset so the warning spans the full content
                // width; the other rows use only the inset width.
                NewResourceWarningItem newResourceWarningItem = new NewResourceWarningItem(scaleHelper, l10nHelper, donateGroup.getWidth() + scaleHelper.scale(64));
                newResourceWarningItem.setPosition(donateGroup.getWidth() / 2, 0, Align.center);
                donateGroup.addActor(newResourceWarningItem);
            }

            donateGroup.addActor(senderItemView);
        }
    }

    private void startTakingResources() {
        // Only scrolls back to the top when the pane is not already there. Otherwise taking starts
        // at once.
        if (scrollPane.getScrollPercentY() != 0) {
            float duration = Math.min(scrollPane.getScrollY() / scaleHelper.scale(SCROLL_PANE_SPEED), MAX_SCROLL_PANE_SCROLL_DURATION);
            scrollPane.addAction(Actions.sequence(
                    ActionsExtend.moveScrollPaneToPercent(0f, 0f, duration),
                    Actions.delay(MAX_SCROLL_PANE_SCROLL_DURATION),
                    Actions.run(this::takeResources)
            ));
        } else {
            takeResources();
        }
    }

    /**
     * Sends every listed donation to the game one by one. A failed send shows an error animation
     * on that row but does not stop the loop.
     */
    final void takeResources() {
        WarehouseManager warehouseManager = ClansCore.getInstance().getWarehouseManager();
        float delay = 0f;

        for(SenderItemView senderItemView: senderItemViewList) {
            if (warehouseManager.sendDonationToGame(senderItemView.getDonation())) {
                senderItemView.showTakeAnimation(delay);
            } else {
                senderItemView.showErrorAnimation(delay);
            }

            delay += ANIMATION_DELAY_STEP;
        }

        // The timing derives from the final delay. With five rows, delay is 0.5: wait 0.45 s,
        // scroll to the bottom in 0.1 s, pause 0.5 s, then close.
        scrollPane.addAction(Actions.sequence(
                Actions.delay(delay * 0.9f),
                ActionsExtend.moveScrollPaneToPercent(0f, 1f, delay * 0.2f),
                Actions.delay(MAX_SCROLL_PANE_SCROLL_DURATION),
                Actions.run(this::closeRequest)
        ));
    }

    private void updateDonations() {
        // The sheet registers as a loader requester until the refresh ends. Both callbacks remove
        // it, so the loader clears on success and on failure.
        loaderManager.addRequester(this);
        warehouseManager.update(() -> {
            showDonations(warehouseManager);
            loaderManager.removeRequester(this);
        }, () -> {
            // When loading fails, the sheet closes instead of showing an empty list.
            closeRequest();
            loaderManager.removeRequester(this);
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (takeAnimationRun) {
            // While rows animate, the vertical group is re-laid out every frame so its positions
            // follow the rows' changing sizes.
            donateGroup.invalidateHierarchy();
        }
    }

    @Override
    protected void updateView() {
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are swallowed once taking has started; otherwise the base class decides.
        return takeAnimationRun || super.onBackPressed();
    }
}
