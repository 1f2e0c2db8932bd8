/*
 * Full-screen alert that lists digital star offers in a scrollable card and offers an install
 * button. The constructor builds a tinted backdrop and a hidden card. startWork starts the offer
 * load, registered with Loader, and the install check. On success the offers are filtered, rows
 * are reused or created, the card fades in and the Loader requester is removed. On error the
 * requester is removed and the alert closes. Choosing an offer activates it and closes the alert;
 * the install button installs the app and closes it.
 */
package com.torromex.digga.controller.actors.alerts.digitalStar;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.common.views.TintFixedSizeButton;
import com.torromex.digga.controller.actors.alerts.AlertContainerController;
import com.torromex.digga.controller.actors.alerts.AlertController;
import com.torromex.digga.controller.actors.loader.Loader;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digitalStar.entities.offers.DigitalStarState;
import com.torromex.digitalStar.entities.offers.Offer;
import com.torromex.utils.delegates.Action;

import java.util.ArrayList;
import java.util.List;

public final class AlertDigitalStarController extends AlertController {

    /**
     * Pool of rows, where entry i shows offers.get(i). Entries past the current offer count are
     * removed in reloadOfferCells.
     */
    private List<OfferElement> offerElements = new ArrayList<>();
    /**
     * Null until the first successful load; holds only ACTIVATED or NEW offers.
     */
    private List<Offer> offers;

    private Group cardGroup;
    /**
     * The VerticalGroup inside the scroll pane; the list header is its first child.
     */
    private Group listGroup;

    private Button installButton;

    private AssetManager assetManager;

    public AlertDigitalStarController(AlertContainerController alertContainerController, AssetManager assetManager) {
        super(alertContainerController);

        this.assetManager = assetManager;

        // Sized to the container before createViews, because every layout value below derives from
        // this alert's width and height.
        setSize(alertContainerController.getWidth(), alertContainerController.getHeight());

        createViews();
    }

    /**
     * A 1-tall border at y=79 spans the card above the buttons, which sit at y=19. The list ends
     * 80.5 below the card top height, just above this border.
     */
    private void createBottomPart(TextureAtlas spritePack) {
        Image border = new Image(TextureHelper.fromColor(0x31425BFF));
        border.setSize(cardGroup.getWidth(), ScaleHelper.scale(1));
        border.setPosition(cardGroup.getWidth() / 2f, ScaleHelper.scale(79), Align.bottom);
        cardGroup.addActor(border);

        createCloseButton(cardGroup, spritePack);
        createGetCardButton(cardGroup, spritePack);
    }

    /**
     * The card is inset 25 on each side and 69 at top and bottom (138 in total), centred in the
     * alert. The background is built before the list and the buttons so it draws beneath them.
     */
    private void createCard(TextureAtlas spritePack) {
        cardGroup = new Group();
        cardGroup.setSize(getWidth() - ScaleHelper.scale(50), getHeight() - ScaleHelper.scale(138));
        cardGroup.setPosition(this.getWidth() / 2f, this.getHeight() / 2f, Align.center);
        addActor(cardGroup);

        // The ninepatch is scaled so its total height maps to 45 scaled, which also scales its
        // corner insets.
        final NinePatch bgNp = new NinePatch(spritePack.findRegion("digitalstar_alert_bg"), 49, 49, 44, 44);
        final float bgScale = ScaleHelper.scale(45) / bgNp.getTotalHeight();
        bgNp.scale(bgScale, bgScale);
        final Image background = new Image(new NinePatchDrawable(bgNp));
        background.setFillParent(true);
        cardGroup.addActor(background);

        createList(spritePack);
        createBottomPart(spritePack);
    }

    /**
     * The close image sits at x=0, y=19 on the card, and a click goes to onBackPressed.
     */
    private void createCloseButton(Group cardGroup, TextureAtlas spritePack) {
        Image closeButton = new Image(spritePack.findRegion("digitalstar_button_close"));
        ScaleHelper.setSize(closeButton, 45.5f, 45f);
        closeButton.setY(ScaleHelper.scale(19));
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onBackPressed();
            }
        });
        cardGroup.addActor(closeButton);
    }

    /**
     * The button background is scaled to 46 tall. Its table holds the localized "get card" label,
     * a row break, then the "free" label at 70% alpha. It is bottom-centred on the card at y=19.
     */
    private void createGetCardButton(Group cardGroup, TextureAtlas spritePack) {
        NinePatch buttonBg = new NinePatch(spritePack.findRegion("digitalstar_button_bg"), 53, 53, 45, 45);
        float buttonBgScale = TextureHelper.calculateNinepatchScale(ScaleHelper.scale(46), buttonBg.getTotalHeight());
        buttonBg.scale(buttonBgScale, buttonBgScale);

        installButton = new TintFixedSizeButton(new NinePatchDrawable(buttonBg));
        installButton.center();

        ScaleHelper.setSize(installButton, 150, 46);
        installButton.setPosition(cardGroup.getWidth() / 2f, ScaleHelper.scale(19), Align.bottom);
        installButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                installApp();
            }
        });

        Label.LabelStyle getCardStyle = new Label.LabelStyle();
        getCardStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        Label getCardLabel = new Label(LocalizationManager.get("DS_CARDS_GET_CARD"), getCardStyle);
        getCardLabel.setFontScale(ScaleHelper.scaleFont(16));
        getCardLabel.pack();
        installButton.add(getCardLabel).padBottom(ScaleHelper.scale(3)).row();

        Label.LabelStyle freeStyle = new Label.LabelStyle();
        freeStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        Label freeLabel = new Label(LocalizationManager.get("DS_CARDS_FREE"), freeStyle);
        freeLabel.setFontScale(ScaleHelper.scaleFont(9));
        freeLabel.pack();
        freeLabel.getColor().a = 0.7f;
        installButton.add(freeLabel);

        cardGroup.addActor(installButton);
    }

    /**
     * Horizontal scrolling is off and vertical scrolling stays on. The VerticalGroup packs
     * children from the top, 20 apart, with 20 padding below the last.
     */
    private void createList(TextureAtlas spritePack) {
        ScrollPane listScroll = new ScrollPane(null);
        listScroll.setSize(cardGroup.getWidth() - ScaleHelper.scale(32), cardGroup.getHeight() - ScaleHelper.scale(80.5f));
        listScroll.setPosition(cardGroup.getWidth() / 2f, cardGroup.getHeight(), Align.top);
        listScroll.setScrollingDisabled(true, false);
        cardGroup.addActor(listScroll);

        VerticalGroup listContainer = new VerticalGroup();
        listContainer.top();
        listContainer.setWidth(listScroll.getWidth());
        listContainer.space(ScaleHelper.scale(20));
        listContainer.padBottom(ScaleHelper.scale(20));
        listScroll.setWidget(listContainer);

        listGroup = listContainer;

        createListHeader(spritePack);
    }

    /**
     * The header is 95 tall: two left-aligned labels with their bottoms 54 and 78 below its top,
     * and a 70x70 icon at the bottom-right.
     */
    private void createListHeader(TextureAtlas spritePack) {
        Group headerGroup = new Group();
        headerGroup.setSize(listGroup.getWidth(), ScaleHelper.scale(95));
        listGroup.addActor(headerGroup);

        Label.LabelStyle headerTitleStyle = new Label.LabelStyle();
        headerTitleStyle.font = FontUtils.getInstance().get(FontUtils.Font.Regular);
        headerTitleStyle.fontColor = new Color(0xA29DB4FF);
        Label headerTitleLabel = new Label(LocalizationManager.get("DS_CARDS_HEADER"), headerTitleStyle);
        headerTitleLabel.setFontScale(ScaleHelper.scaleFont(13));
        headerTitleLabel.pack();
        headerTitleLabel.setPosition(0, headerGroup.getHeight() - ScaleHelper.scale(54));
        headerGroup.addActor(headerTitleLabel);

        Label.LabelStyle headerTitle2Style = new Label.LabelStyle();
        headerTitle2Style.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        Label headerTitle2Label = new Label(LocalizationManager.get("DS_ALERT_TITLE"), headerTitle2Style);
        headerTitle2Label.setFontScale(ScaleHelper.scaleFont(20));
        headerTitle2Label.pack();
        headerTitle2Label.setPosition(0, headerGroup.getHeight() - ScaleHelper.scale(78));
        headerGroup.addActor(headerTitle2Label);

        Image dsBg = new Image(spritePack.findRegion("digitalstar_icon"));
        ScaleHelper.setSize(dsBg, 70, 70);
        dsBg.setPosition(headerGroup.getWidth(), 0, Align.bottomRight);
        headerGroup.addActor(dsBg);
    }

    /**
     * The backdrop covers the whole alert at 70% alpha. The card stays hidden until offers arrive,
     * so showCardIfNeed can fade it in.
     */
    private void createViews() {
        Image bg = new Image(TextureHelper.fromColor(0x6434BBFF));
        bg.getColor().a = 0.7f;
        bg.setSize(getWidth(), getHeight());
        addActor(bg);

        TextureAtlas sp = assetManager.get(TextureHelper.getDefaultSpritePackPath());
        createCard(sp);

        cardGroup.setVisible(false);
    }

    private void installApp() {
        CoreManager.getInstance().getDigitalStarManager().installDigitalStarCardApplication();
        closeRequest();
    }

    /**
     * Offers in any state other than ACTIVATED or NEW are dropped. The rows are rebuilt before the
     * card is shown, and the Loader requester is removed last.
     */
    private void onOffersLoaded(List<Offer> offers) {
        this.offers = Stream.of(offers)
                .filter(offer -> offer.digitalStarState == DigitalStarState.ACTIVATED || offer.digitalStarState == DigitalStarState.NEW)
                .collect(Collectors.toList());

        reloadOfferCells();

        showCardIfNeed();

        Loader.getInstance().removeRequester(this);
    }

    /**
     * The error text is not used; the alert closes after unregistering from Loader.
     */
    private void onOffersError(String ignored) {
        Loader.getInstance().removeRequester(this);
        closeRequest();
    }

    /**
     * The alert registers with Loader before the request; both callbacks remove it.
     */
    private void loadData() {
        Loader.getInstance().addRequester(this);

        CoreManager.getInstance().getDigitalStarManager().getOffersForDSController(this::onOffersLoaded, this::onOffersError);
    }

    /**
     * The install button is hidden when the app is reported installed.
     */
    private void onInstallCheck(Boolean installed) {
        installButton.setVisible(!installed);
    }

    /**
     * Rows are reused by index, and a new OfferElement is made only when the pool is too short.
     * Example: with 5 pooled rows and 3 offers, rows 0 to 2 are refilled and rows 3 and 4 are
     * removed. With null offers, every row is removed.
     */
    private void reloadOfferCells() {
        TextureAtlas spritePack = assetManager.get(TextureHelper.getDefaultSpritePackPath());
        int elementIndex = 0;
        if (offers != null) {
            for (Offer offer : offers) {
                OfferElement cell;
                if (offerElements.size() <= elementIndex) {
                    cell = new OfferElement(this, listGroup, spritePack);
                    offerElements.add(cell);
                } else {
                    cell = offerElements.get(elementIndex);
                }

                cell.setOffer(offer);

                elementIndex++;
            }
        }
        // subList is a view, so clearing it below also drops those rows from offerElements.
        List<OfferElement> removingCells = offerElements.subList(elementIndex, offerElements.size());
        for (OfferElement offerElement : removingCells) {
            offerElement.remove();
        }
        removingCells.clear();
    }

    /**
     * The fade runs only on the first load; later reloads leave the visible card as it is.
     */
    private void showCardIfNeed() {
        if (!cardGroup.isVisible()) {
            cardGroup.getColor().a = 0f;
            cardGroup.setVisible(true);
            cardGroup.addAction(Actions.alpha(1f, 0.3f));
        }
    }

    /**
     * A null cell or a cell without an offer is ignored. The activation result is discarded and
     * the alert closes without waiting for it.
     */
    void offerSelected(OfferElement cell) {
        if (cell == null || cell.getOffer() == null) {
            return;
        }

        Offer offer = cell.getOffer();

        CoreManager.getInstance().getDigitalStarManager().activateOffer(offer, new Action<String>() {
            @Override
            public void invoke(String result) {
                //do nothing
            }
        });
        closeRequest();
    }

    @Override
    protected void startWork() {
        // Offer loading and the install check run independently; neither callback waits for the
        // other.
        loadData();

        CoreManager.getInstance().getDigitalStarManager().checkDigitalStarCardApplicationInstalled(this::onInstallCheck);
    }

    /**
     * Adds this alert to Loader again; the only removals happen in onOffersLoaded and
     * onOffersError.
     */
    @Override
    protected void updateView() {
        Loader.getInstance().addRequester(this);
    }
}
