/*
 * A full-screen white alert shows a digger with its parts, slides it to the top, fades in a list
 * of per-part statistic rows and, after a pause, writes each changed part's stat delta into its
 * row. onAlertSet reads the old and new part lists, the statistic and a sharing flag from the
 * alert info, and updateView hands them to the digger view and the rows. The animated flag is set
 * when the show sequence starts and cleared once the list has faded in. While it is set, closing,
 * back presses and sharing do nothing. The VK button posts a PNG screenshot of the stage to a VK
 * wall and keeps the Loader busy until the post callback runs on the render thread.
 */
package com.torromex.digga.controller.actors.alerts.digger;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.DiggerGame;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.controller.actors.loader.Loader;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.alerts.entities.AlertInfo;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.game.entities.digger.DiggerStatistic;
import com.torromex.digga.model.game.entities.general.GeneralManager;
import com.torromex.digga.model.game.entities.general.entities.SocialNetworkType;
import com.torromex.digga.model.game.entities.parts.Part;
import com.torromex.digga.model.localization.LocalizationManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("FieldCanBeLocal")
public class AlertDiggerInfoController extends AlertController {
    /**
     * Upper bound on statistic rows; generateStatisticElements builds the smaller of this and the
     * number of new parts.
     */
    private static final int ELEMENTS_COUNT = 5;
    private AlertDiggerController diggerController;

    private Group shareButtonsGroup;
    private Button vkButton;
    private Button fbButton;

    private VerticalGroup statisticGroup;
    /**
     * Rows are kept here so showUpdatedStats can revisit them after the list has faded in.
     */
    private List<StatisticElement> statisticElements = new ArrayList<>(ELEMENTS_COUNT);

    /**
     * Guards closeRequest, onBackPressed and onVKButtonClicked; it is true from startShowAnimation
     * until the list's fade-in finishes.
     */
    private boolean animated;

    /**
     * Null until onAlertSet runs, and showUpdatedStats returns early while either list is null.
     */
    private List<Part> oldParts;
    private List<Part> newParts;
    private DiggerStatistic statistic;
    private AssetManager assetManager;
    /**
     * Read from the alert info; decides whether the share strip is faded in at all.
     */
    private boolean canShare;

    /**
     * Runs once after the VK button is built and again after each wall post completes.
     */
    private void checkVKButtonVisibility() {
        GeneralManager generalManager = CoreManager.
                getInstance().getGeneralManager();

        vkButton.setVisible(generalManager.getState().getNetworkType() == SocialNetworkType.Vk
                || generalManager.getState().isVkAllowed());
    }

    public AlertDiggerInfoController(AlertContainerController containerController,
                                     AssetManager assetManager) {
        super(containerController);

        setSize(DiggerGame.getGameWidth(), DiggerGame.getGameHeight());
        this.assetManager = assetManager;

        Image background = new Image(TextureHelper.fromColor(Color.WHITE));
        background.setFillParent(true);

        // A tap anywhere on the background closes the alert, unless the show animation is still
        // running.
        background.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);

                closeRequest();
            }
        });

        addActor(background);

        diggerController = new AlertDiggerController(assetManager);
        // With touches disabled, taps over the digger pass through to the background and close the
        // alert too.
        diggerController.setTouchable(Touchable.disabled);
        diggerController.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(diggerController);

        // The share strip must exist first, because the statistics pane's height is computed from
        // its height.
        createShareButtons();
        createStatisticsBase();

        // Starts from the constructor, before onAlertSet supplies any parts.
        startShowAnimation();
    }

    private void createShareButtons() {
        shareButtonsGroup = new Group();
        // A 78-unit strip along the bottom; childrenOnly lets only the buttons receive touches, so
        // other taps reach the background.
        shareButtonsGroup.setSize(getWidth(), ScaleHelper.scale(78));
        shareButtonsGroup.setTouchable(Touchable.childrenOnly);

        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath());

        TextureRegionDrawable vkDrawable = new TextureRegionDrawable(atlas.findRegion("round_share_vk"));
        vkButton = new TintFixedSizeButton(vkDrawable);
        vkButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onVKButtonClicked();
            }
        });
        ScaleHelper.setSize(vkButton,50,50);
        vkButton.setPosition(shareButtonsGroup.getWidth() / 2,
                shareButtonsGroup.getHeight() - ScaleHelper.scale(3), Align.top);
        shareButtonsGroup.addActor(vkButton);
        checkVKButtonVisibility();

        TextureRegionDrawable fbDrawable = new TextureRegionDrawable(atlas.findRegion("round_share_fb"));
        fbButton = new TintFixedSizeButton(fbDrawable);
        ScaleHelper.setSize(fbButton, 50, 50);
        // Placed 5 units right of centre with its left edge there, but it stays hidden and has no
        // click listener.
        fbButton.setPosition(shareButtonsGroup.getWidth() / 2 + ScaleHelper.scale(5),
                shareButtonsGroup.getHeight() - ScaleHelper.scale(3), Align.topLeft);
        shareButtonsGroup.addActor(fbButton);
        fbButton.setVisible(false);

        addActor(shareButtonsGroup);
    }

    private void createStatisticsBase() {
        ScrollPane statisticPane = new ScrollPane(null);
        // The pane fills what is left under the raised digger, overlapping it by 40 units. With
        // scale factor 1, height 1000, strip 78 and digger 300, that is 1000 - 78 - 260 = 662.
        statisticPane.setSize(getWidth(), getHeight()
                - shareButtonsGroup.getHeight()
                - (diggerController.getHeight() - ScaleHelper.scale(40)));
        // The pane's bottom edge sits on top of the share strip.
        statisticPane.setPosition(getWidth() / 2, shareButtonsGroup.getHeight(), Align.bottom);
        statisticPane.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);

                closeRequest();
            }
        });

        statisticGroup = new VerticalGroup();
        statisticGroup.setWidth(statisticPane.getWidth());
        statisticGroup.align(Align.top);

        statisticPane.setWidget(statisticGroup);

        addActor(statisticPane);
    }

    private void generateStatisticElements() {
        for (int i = 0; i < ELEMENTS_COUNT; i++) {
            // With fewer than five new parts only that many rows are made, and with none the list
            // stays empty.
            if (i >= newParts.size()) break;

            StatisticElement statisticElement = new StatisticElement(assetManager);
            statisticElement.setInfo(newParts.get(i), statistic);

            statisticElements.add(statisticElement);
            statisticGroup.addActor(statisticElement);
        }
    }

    private void onVKButtonClicked() {
        // Ignored while animating. If the current network is not VK, the alert closes and the
        // connect-to-VK alert is shown instead of sharing.
        if (!animated) {
            if (CoreManager.getInstance().getGeneralManager().getState().getNetworkType() == SocialNetworkType.Vk) {
                shareScreenshot();
            } else {
                closeRequest();
                CoreManager.getInstance().getAlertManager().showConnectToVKAlert();
            }
        }
    }

    private void shareScreenshot() {
        // Hide the share button so it does not appear in the screenshot
        vkButton.setVisible(false);
        // Draws the stage at once, so the framebuffer holds a frame without the VK button before
        // it is read back.
        getStage().draw();

        // Reads the whole backbuffer in real pixels, not game units.
        Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        vkButton.setVisible(true);
        // The loader stays registered until the post callback removes it.
        Loader.getInstance().addRequester(this);

        PixmapIO.PNG png = null;
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            // Initial buffer of 1.5 bytes per pixel; a 1080x1920 capture starts with 3,110,400
            // bytes.
            png = new PixmapIO.PNG((int) (pixmap.getWidth() * pixmap.getHeight() * 1.5f));
            // GL framebuffer rows run bottom-up, so the image is flipped to come out upright.
            png.setFlipY(true);
            png.write(outputStream, pixmap);

            byte[] bytes = outputStream.toByteArray();

            CoreManager.getInstance().getPlatformConnector().getVkSocialWrapper().sendWallPost(bytes,
                    LocalizationManager.get("STATISTICS_SHARE_VK_TEXT"), () -> {
                        // The post callback may arrive off the render thread, so the UI work is
                        // queued onto it.
                        Gdx.app.postRunnable(() -> {
                            checkVKButtonVisibility();
                            Loader.getInstance().removeRequester(this);
                        });
                    });

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both objects hold native memory and are freed whether or not encoding succeeded.
            if (png != null) {
                png.dispose();
            }
            pixmap.dispose();
        }
    }

    final void showUpdatedStats() {
        if (oldParts == null || newParts == null) return;
        // Parts are looked up by kind, so a row's part is matched with the old and new parts of
        // that kind.
        Map<?, Part> oldPartsMap = Stream.of(oldParts).collect(Collectors.toMap(Part::getPartKind, part -> part));
        Map<?, Part> newPartsMap = Stream.of(newParts).collect(Collectors.toMap(Part::getPartKind, part -> part));

        double change;
        Digger digger = CoreManager.getInstance().getGameManager().getState().getDigger();

        for (StatisticElement element : statisticElements) {
            Part oldPart = oldPartsMap.get(element.getPart().getPartKind());
            Part newPart = newPartsMap.get(element.getPart().getPartKind());

            // Rows whose kind is absent from either list, or whose part identifier did not change,
            // keep no change text.
            if (oldPart == null || newPart == null) continue;
            if (oldPart.getIdentifier() == newPart.getIdentifier()) continue;

            // Power delta scaled by the digger's base value for that kind; Engine stays unscaled
            // and prints as a whole number. For example, a Battery going from 1.0 to 1.25 power
            // with base capacity 200 gives 50, shown as "+50.00" plus the label.
            change = newPart.getPower() - oldPart.getPower();
            String change_mark;
            String actual_mark = "%.2f %s";
            switch (oldPart.getPartKind()) {
                case Engine:
                    actual_mark = "%.0f %s";
                    change_mark = LocalizationManager.get("DIGGER_LEVEL");
                    break;
                case Battery:
                    change *= digger.getDiggerData().getBaseEnergyCapacity();
                    change_mark = LocalizationManager.get("DIGGER_ENERGY_CAP");
                    break;
                case Drill:
                    change *= digger.getDiggerData().getBaseWattSpendingSpeed();
                    change_mark = LocalizationManager.get("DIGGER_DRILL");
                    break;
                case Container:
                    change *= digger.getDiggerData().getBaseMineralBoxCapacity();
                    change_mark = LocalizationManager.get("DIGGER_CONTAINER");
                    break;
                case Scoop:
                    change *= digger.getDiggerData().getBaseMiningSpeed();
                    change_mark = LocalizationManager.get("DIGGER_MPS");
                    break;
                default:
                    change_mark = "";
                    break;
            }

            // Only non-negative values get an explicit "+", since negatives already carry "-".
            // Locale.ENGLISH keeps a dot as the decimal separator.
            element.setChanges(String.format(Locale.ENGLISH, (change >= 0 ? "+" : "") + actual_mark, change, change_mark));
        }
    }

    final void startDiggerMoveAnimation() {
        // Slides the digger to the top edge over 0.5 s with pow2 easing, then waits 0.2 s before
        // fading in the statistics.
        diggerController.addAction(Actions.sequence(
                Actions.moveTo(diggerController.getX(),
                        getHeight() - diggerController.getHeight(), 0.5f, Interpolation.pow2),
                Actions.delay(0.2f),
                Actions.run(() -> startShowStatAnimation())
        ));
    }

    private void startShowAnimation() {
        // Prevents restarting the sequence while it is still running.
        if (!animated) {

            animated = true;

            // Both stay hidden until the digger has moved, and the share strip stays hidden for
            // good when canShare is false.
            statisticGroup.setVisible(false);
            shareButtonsGroup.setVisible(false);

            diggerController.show(() -> startDiggerMoveAnimation());
        }
    }

    final void startShowStatAnimation() {
        // Alpha is zeroed before the group becomes visible, so it does not flash at full opacity.
        statisticGroup.getColor().a = 0f;
        statisticGroup.setVisible(true);
        // The alert becomes closable as soon as the 0.5 s fade ends; the deltas appear 0.8 s
        // later.
        statisticGroup.addAction(Actions.sequence(
                Actions.alpha(1f, 0.5f),
                Actions.run(() -> animated = false),
                Actions.delay(0.8f),
                Actions.run(() -> showUpdatedStats())
        ));

        if (canShare) {
            shareButtonsGroup.getColor().a = 0f;
            shareButtonsGroup.setVisible(true);
            shareButtonsGroup.addAction(Actions.alpha(1f, 0.5f));
        }
    }

    @Override
    protected void closeRequest() {
        // Close requests during the show animation are dropped rather than queued.
        if (!animated) {
            super.closeRequest();
        }
    }

    @Override
    public void dispose() {
        super.dispose();

        // The digger view is disposed as well, in addition to the base class's own disposal.
        diggerController.dispose();
    }

    @Override
    protected void onAlertSet() {
        // Ascending part-kind value; both lists use the same order, so rows and digger parts line
        // up by kind.
        Comparator<Part> comparator =
                (part1, part2) -> part1.getPartKind().getValue() - part2.getPartKind().getValue();

        // Unchecked casts: the alert info must hold these keys with these types, and a missing
        // sharing flag fails when unboxed.
        oldParts = Stream.of((List<Part>) getAlert().alertInfo.get(AlertInfo.diggerOldParts.key))
                .sorted(comparator).collect(Collectors.toList());

        newParts = Stream.of((List<Part>) getAlert().alertInfo.get(AlertInfo.diggerParts.key))
                .sorted(comparator).collect(Collectors.toList());
        statistic = (DiggerStatistic) getAlert().alertInfo.get(AlertInfo.diggerStatistic.key);
        canShare = (boolean) getAlert().alertInfo.get(AlertInfo.diggerSharing.key);

        // The fields are filled before the base class handles the new alert.
        super.onAlertSet();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true while animating consumes the back press without closing.
        return animated || super.onBackPressed();
    }

    @Override
    protected void updateView() {
        // The digger view gets both lists, while rows are built only from the new parts.
        diggerController.setParts(oldParts, newParts);
        generateStatisticElements();
    }
}
