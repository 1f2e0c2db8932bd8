/*
 * Builds the scrolling sheet where a player creates a new clan or edits the one they belong to,
 * then turns the inputs into a ModifiableClan and sends it. Which editors appear depends on the
 * player's status: moderators get only the icon editor, only admins get the disband button, and
 * all other statuses get name, description, icon, country and privacy editors. Whether the player
 * already has a clan decides the titles, the price and whether the send button creates or updates.
 * Views are laid out top to bottom, each placed from the position of the one built before it, so
 * createViews must keep its call order. getClanModel reads the widgets back, renders the clan icon
 * into JPG bytes, and the send button spends crystals before calling the request manager.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.ILoaderHelper;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.base.utils.ImageUtils;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.model.ClanIcon;
import com.torromex.clanplatform.model.ModifiableClan;
import com.torromex.clanplatform.model.UserStatus;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.controller.sheets.SheetContainerController;
import com.torromex.clanplatform.ui.controller.sheets.SheetController;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.IconBuilderController;
import com.torromex.clanplatform.ui.game.GameConnector;
import com.torromex.clanplatform.ui.model.RequestsManager;
import com.torromex.clanplatform.ui.model.config.ClansConfiguration;
import com.torromex.clanplatform.ui.utils.TextUtils;
import com.torromex.clanplatform.ui.utils.TextureUtils;
import com.torromex.clanplatform.ui.view.common.CountryFlag;
import com.torromex.clanplatform.ui.view.common.RoundedGreenButton;
import com.torromex.clanplatform.ui.view.common.ValueSelector;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.ClanIconBuilder;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.ClanIconView;
import com.torromex.clanplatform.ui.view.widgets.HighlightContainer;

import java.io.IOException;

/**
 * Displays the clan editor sheet
 */
public class ClanEditorSheet extends SheetController {
    /**
     * Unscaled design width of the sheet; every size here goes through scaleHelper before use.
     */
    private static final float WIDTH = 280f;

    /**
     * Title limits: the maximum is enforced by the text field as the user types, while the minimum
     * is only checked when the send button is clicked.
     */
    private static final int CLAN_TITLE_MAX_LENGTH = 50;
    private static final int CLAN_TITLE_MIN_LENGTH = 3;
    private static final int CLAN_DESCRIPTION_MAX_LENGTH = 250;
    /**
     * Unscaled side of the square group the icon is centred in before it is rendered to JPG.
     */
    private static final float IMAGE_ICON_WIDTH = 44f;

    //data
    IL10nHelper l10nHelper;
    private TextureAtlas atlas;
    private FontManager fontManager;
    private IScaleHelper scaleHelper;
    private ITextureHelper textureHelper;
    GameConnector gameConnector;
    RequestsManager requestsManager;
    /**
     * The player's current clan, or null when the sheet creates a new clan; titles, prefilled
     * values, price and the create/update branch all test it.
     */
    Clan clan;

    //views
    private Group mainGroup;
    private TextField textField;
    private TextArea descriptionTextArea;

    private Label.LabelStyle fieldNameStyle;
    private Image background;

    private Table countriesTable;
    /**
     * The one flag highlighted in the country strip; the click listeners keep it the only
     * highlighted flag, and getClanModel reads its country code.
     */
    private HighlightContainer chosenFlag;

    private Group privacyChooser;
    /**
     * Checked means the clan is public; its change listener decides which of privateView and
     * publicView is shown.
     */
    private CheckBox publicyCheckbox;
    /**
     * privateView and publicView share the same place inside privacyChooser and only one of them
     * is visible at a time.
     */
    private Group privateView;
    private Group publicView;
    private Table scrollpaneTable;
    /**
     * The placeholders are drawn over their fields and have touch disabled, so taps pass through
     * to the field beneath.
     */
    private Label descriptionPlaceHolder;
    private Label titlePlaceHolder;
    private IconBuilderController iconBuilderController;
    private Label clanDescriptionLabel;
    /**
     * Wide strip at the bottom of mainGroup that the price view and the send button are positioned
     * against.
     */
    private Image buttonBackground;
    private ScrollPane countrySelector;
    private Label countrySelectLabel;
    private RoundedGreenButton createButton;
    private Label clanNameLabel;
    private ValueSelector requirementSelector;
    private Label joinRequirementLabel;
    private Label sheetTitle;

    /**
     * Every helper and the clan must be gathered before createViews runs, because the view
     * builders read them.
     */
    public ClanEditorSheet(SheetContainerController rootController) {
        super(rootController);
        //collecting data
        ClansCore app = ClansCore.getInstance();
        scaleHelper = app.getScaleHelper();
        l10nHelper = app.getL10nHelper();
        atlas = app.getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();
        fontManager = app.getResourceManager().getFontManager();
        textureHelper = app.getResourceManager().getHelperProvider().getTextureHelper();
        gameConnector = app.getGameConnector();
        requestsManager = app.getRequestsManager();
        // Null here puts the whole sheet into create mode.
        clan = app.getRequestsManager().getPlayer().getClan();
        //creating views
        createViews();
        // Stops the game from moving the screen when the onscreen keyboard opens; updateView
        // applies it again each time the view is refreshed.
        gameConnector.setScreenShiftWithKeyboardParameter(false);
        // Capture listener, so it sees each touch before the child actors do; returning false
        // leaves the touch free to reach them.
        addCaptureListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // TextArea extends TextField, so a touch on either the name or the description
                // field keeps the keyboard open and any other touch hides it.
                if (!(event.getTarget() instanceof TextField)) {
                    Gdx.input.setOnscreenKeyboardVisible(false);
                }
                return false;
            }
        });
    }

    /**
     * Places the description label 8 units below the name field, so createClanNameEditor must run
     * first.
     */
    private void createClanDescriptionEditor() {
        clanDescriptionLabel = new Label(l10nHelper.get("CLANS_CREATION_DESCRIPTION"),fieldNameStyle);
        clanDescriptionLabel.setFontScale(scaleHelper.scaleFont(12f));
        clanDescriptionLabel.pack();
        clanDescriptionLabel.setPosition(scaleHelper.scale(32),textField.getY()-scaleHelper.scale(8),Align.topLeft);
        mainGroup.addActor(clanDescriptionLabel);
        // The nine-patch image acts as the frame of the description area, since the text area
        // style below has no background of its own.
        Image clanDescriptionBackground = new Image(atlas.createPatch("monochrome_chat_bg"));
        scaleHelper.setSize(clanDescriptionBackground,216,88);
        clanDescriptionBackground.setPosition(scaleHelper.scale(32),clanDescriptionLabel.getY()-scaleHelper.scale(4),Align.topLeft);
        mainGroup.addActor(clanDescriptionBackground);
        // A 1x1 gray pixel becomes the texture for the cursor and the selection; the pixmap can be
        // freed once the texture has been created from it.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.GRAY);
        pixmap.fill();

        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        // TextFieldStyle takes font, font colour, cursor, selection and background; the background
        // is null here.
        TextField.TextFieldStyle descriptionFieldStyle = new TextField.TextFieldStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_500), new Color(0x382E28FF),
                new TextureRegionDrawable(new TextureRegion(texture)), new TextureRegionDrawable(new TextureRegion(texture)), null);
        descriptionTextArea = new TextArea(null,descriptionFieldStyle);
        scaleHelper.setSize(descriptionTextArea,200,80);
        // Inset 8 units inside the frame, so the 200x80 area sits within the 216x88 background.
        descriptionTextArea.setPosition(clanDescriptionBackground.getX()+scaleHelper.scale(8),clanDescriptionBackground.getTop()-scaleHelper.scale(8),Align.topLeft);
        descriptionTextArea.setMaxLength(CLAN_DESCRIPTION_MAX_LENGTH);
        mainGroup.addActor(descriptionTextArea);
        descriptionPlaceHolder = new Label(l10nHelper.get("CLANS_CREATION_DESC_PLACEHOLDER").toUpperCase(),new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_500), new Color(0xACB6B4FF)));
        descriptionPlaceHolder.setFontScale(scaleHelper.scaleFont(14f));
        descriptionPlaceHolder.pack();
        // Sized 8 units wider than the text area and wrapped, so a long localized placeholder
        // breaks into lines inside the frame rather than spilling out.
        descriptionPlaceHolder.setSize(descriptionTextArea.getWidth()+scaleHelper.scale(8),descriptionTextArea.getHeight());
        descriptionPlaceHolder.setWrap(true);
        descriptionPlaceHolder.layout();
        descriptionPlaceHolder.setPosition(clanDescriptionBackground.getX()+scaleHelper.scale(8),clanDescriptionBackground.getTop(),Align.topLeft);
        descriptionPlaceHolder.setTouchable(Touchable.disabled);
        mainGroup.addActor(descriptionPlaceHolder);
        // An existing clan prefills its description, and the placeholder is hidden because the
        // field starts with text.
        if(clan != null) {
            descriptionTextArea.setText(clan.getDescription());
            descriptionPlaceHolder.setVisible(false);
        }
        // Hides the placeholder as soon as the area is touched, before any text is typed.
        descriptionTextArea.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                descriptionPlaceHolder.setVisible(false);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // Listener on the whole sheet that re-checks the placeholder on each touch reaching it: it
        // shows again only when the area is empty and does not hold keyboard focus.
        addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (descriptionTextArea.getText().length()>0||getStage().getKeyboardFocus()==descriptionTextArea){
                    descriptionPlaceHolder.setVisible(false);
                }else{
                    descriptionPlaceHolder.setVisible(true);
                }
                // Returning false means this listener never claims the touch, so other listeners
                // still get it.
                return false;
            }
        });
    }

    /**
     * Edits the clan's icon, starting from the clan's Android icon when one exists and from a new
     * ClanIcon otherwise.
     */
    private void createClanIconEditor() {
        ClanIcon clanIcon;
        if(clan != null && clan.getAndroidIcon() != null)
            clanIcon = clan.getAndroidIcon();
        else
            clanIcon = new ClanIcon();
        iconBuilderController = new IconBuilderController(clanIcon);
        // A null description area means the text editors were skipped for a moderator, so the icon
        // builder is placed 8 units under the sheet title instead of 16 units under the
        // description area.
        iconBuilderController.setPosition(descriptionTextArea == null ? sheetTitle.getX() : descriptionTextArea.getX(), descriptionTextArea == null
                ? sheetTitle.getY()-scaleHelper.scale(8)
                : descriptionTextArea.getY()-scaleHelper.scale(16),
                Align.topLeft);
        mainGroup.addActor(iconBuilderController);
    }

    /**
     * Places the name label 8 units below the sheet title, so createSheetTitle must run first.
     */
    private void createClanNameEditor() {
         clanNameLabel = new Label(l10nHelper.get("CLANS_CREATION_NAME_LABEL"),fieldNameStyle);
        clanNameLabel.setFontScale(scaleHelper.scaleFont(12f));
        clanNameLabel.pack();
        clanNameLabel.setPosition(scaleHelper.scale(32),sheetTitle.getY()-scaleHelper.scale(8),Align.topLeft);
        mainGroup.addActor(clanNameLabel);
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.GRAY);
        pixmap.fill();

        Texture texture = new Texture(pixmap);
        pixmap.dispose();

        // Unlike the description area, the name field uses the nine patch as its own background.
        TextField.TextFieldStyle titleFieldStyle = new TextField.TextFieldStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0x382E28FF),
                new TextureRegionDrawable(new TextureRegion(texture)), new TextureRegionDrawable(new TextureRegion(texture)), new NinePatchDrawable(atlas.createPatch("monochrome_chat_bg")));

        textField = new TextField(null, titleFieldStyle);

        scaleHelper.setSize(textField,216, 38);
        textField.setPosition(scaleHelper.scale(32), clanNameLabel.getY()-scaleHelper.scale(4), Align.topLeft);
        textField.setMaxLength(CLAN_TITLE_MAX_LENGTH);
        mainGroup.addActor(textField);
        // The placeholder is left-aligned 14 units into the field and vertically centred on it.
        titlePlaceHolder = new Label(l10nHelper.get("CLANS_CREATION_NAME_LABEL"),new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0xACB6B4FF)));
        titlePlaceHolder.setPosition(textField.getX()+scaleHelper.scale(14),textField.getY(Align.center),Align.left);
        titlePlaceHolder.setTouchable(Touchable.disabled);
        mainGroup.addActor(titlePlaceHolder);
        // An existing clan prefills the title and starts with the placeholder hidden.
        if(clan != null){
            textField.setText(clan.getTitle());
            titlePlaceHolder.setVisible(false);
        }
        textField.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                titlePlaceHolder.setVisible(false);
                return super.touchDown(event, x, y, pointer, button);
            }

        });
        // Same sheet-wide visibility check as the description placeholder: the title placeholder
        // shows only while the field is empty and unfocused.
        addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (textField.getText().length()>0||getStage().getKeyboardFocus()==textField){
                    titlePlaceHolder.setVisible(false);
                }else{
                    titlePlaceHolder.setVisible(true);
                }
                return false;
            }
        });
    }

    /**
     * Places its label just under the icon builder, so createClanIconEditor must run first.
     */
    private void createCountrySelector() {
        countrySelectLabel = new Label(l10nHelper.get("CLANS_SELECT_COUNTRY"),fieldNameStyle);
        countrySelectLabel.setFontScale(scaleHelper.scaleFont(12f));
        countrySelectLabel.pack();
        countrySelectLabel.setPosition(iconBuilderController.getX(),iconBuilderController.getY()-scaleHelper.scale(4),Align.bottomLeft);
        mainGroup.addActor(countrySelectLabel);
        countriesTable = new Table();
        countriesTable.pad(scaleHelper.scale(16)).padLeft(scaleHelper.scale(38));
        countriesTable.left();
        // Horizontal strip 280 by 38 units; setScrollingDisabled(false, true) leaves only
        // horizontal scrolling on.
        countrySelector = new ScrollPane(countriesTable);
        scaleHelper.setSize(countrySelector,280,38);
        countrySelector.setPosition(0,countrySelectLabel.getY()-scaleHelper.scale(4),Align.topLeft);
        countrySelector.setScrollingDisabled(false,true);
        mainGroup.addActor(countrySelector);
        // One flag per region of the flags atlas, and each region name is used as the flag's
        // country.
        TextureAtlas flagsAtlas = ClansCore.getInstance().getAssetManager().get(TextureUtils.getFlagsSheet());
        Array<TextureAtlas.AtlasRegion> regions = flagsAtlas.getRegions();
        for (TextureAtlas.AtlasRegion region : regions) {
            HighlightContainer highlightedFlag = new HighlightContainer(new NinePatchDrawable(atlas.createPatch("monochrome_chat_bg")), new CountryFlag(region.name));
            highlightedFlag.setHighlightPadding(scaleHelper.scale(12), scaleHelper.scale(22));
            // A click highlights the tapped flag and unhighlights the previous one, keeping
            // exactly one flag selected.
            highlightedFlag.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    highlightedFlag.setHighlighted(true);
                    if(chosenFlag != highlightedFlag && chosenFlag != null) {
                        chosenFlag.setHighlighted(false);
                    }
                    chosenFlag = highlightedFlag;
                }
            });
            countriesTable.add(highlightedFlag).center().space(scaleHelper.scale(16));
            // Preselects the flag whose region name matches the clan's country, ignoring case, and
            // clears any earlier highlight.
            if(clan != null && region.name.equalsIgnoreCase(clan.getCountry())) {
                if(chosenFlag != null)
                    chosenFlag.setHighlighted(false);
                highlightedFlag.setHighlighted(true);
                chosenFlag = highlightedFlag;
            }
        }
        // With no clan or no matching country, the first flag is selected; this relies on the
        // atlas having at least one region, since cell 0 is read.
        if(chosenFlag == null) {
            chosenFlag = (HighlightContainer) countriesTable.getCells().get(0).getActor();
            chosenFlag.setHighlighted(true);
        }
    }

    /**
     * Builds a 216x68 group with a red button on top and an explanatory text below it, and places
     * it 32 units under the privacy chooser, so createPrivacyChooser must run first.
     */
    private void createDisbandButton() {
        Group disbandGroup = new Group();
        scaleHelper.setSize(disbandGroup,216,68);
        Image buttonBackground = new Image(atlas.createPatch("red_button_bg"));
        scaleHelper.setSize(buttonBackground,216,32);
        buttonBackground.setPosition(disbandGroup.getWidth()/2, disbandGroup.getHeight(),Align.top);
        buttonBackground.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Both the popup answer and the disband result are handled on
                // the render thread. The disband request is sent only on a yes answer. The sheets
                // close only when the result is true.
                ClansCore.getInstance().getAlertSystem().showPopupYesNo(l10nHelper.get("CLANS_DELETE_CLAN_ALERT_TITLE"), response -> {
                    Boolean answer = response;
                    Gdx.app.postRunnable(() -> {
                        if(answer) {
                            // Inside these lambdas this is the anonymous click listener, and the
                            // same object is later passed to removeRequester, so the add and the
                            // remove match.
                            ClansCore.getInstance().getLoaderManager().addRequester(this);
                            ClansCore.getInstance().getRequestsManager().disbandClan(response2 -> {
                                Boolean answer2 = response2;
                                Gdx.app.postRunnable(() -> {
                                    ClansCore.getInstance().getLoaderManager().removeRequester(this);
                                    if (answer2)
                                        getRootController().closeAllSheets();
                                });
                            });
                        }
                    });
                });
            }
        });
        disbandGroup.addActor(buttonBackground);
        // Touch is disabled on the label further down so that clicks fall through to the red
        // background, which holds the listener.
        Label disbandLabel = new Label(l10nHelper.get("CLANS_CREATION_DELETE_BUTTON"),new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0x382E28FF)));
        disbandLabel.setFontScale(scaleHelper.scaleFont(12f));
        disbandLabel.pack();
        disbandLabel.setPosition(buttonBackground.getX(Align.center),buttonBackground.getTop()-scaleHelper.scale(8),Align.top);
        disbandLabel.setTouchable(Touchable.disabled);
        disbandGroup.addActor(disbandLabel);
        // The description text is passed through TextUtils.wrapString with a limit of 30 before it
        // is shown.
        Label disbandDescLabel = new Label(TextUtils.wrapString(l10nHelper.get("CLANS_DISBAND_CLAN_DESCRIPTION"),30),fieldNameStyle);
        disbandDescLabel.setFontScale(scaleHelper.scaleFont(12f));
        disbandDescLabel.pack();
        disbandDescLabel.setPosition(buttonBackground.getX(),buttonBackground.getY()-scaleHelper.scale(8),Align.topLeft);
        disbandGroup.addActor(disbandDescLabel);
        disbandGroup.setPosition(mainGroup.getWidth()/2,privacyChooser.getY()-scaleHelper.scale(32),Align.top);
        mainGroup.addActor(disbandGroup);
    }

    /**
     * Shows the cost beside the player's balance, right to left: currency icon, price, then
     * "/balance". For example, a price of 150 and a balance of 2000 reads as "150/2000".
     */
    private void createPriceView() {
        Image crystalsImage = new Image(ClansCore.getInstance().getAssetManager().get(TextureUtils.getBigCurrencySpritePath(scaleHelper.getFolderName()), Texture.class));
        scaleHelper.setSize(crystalsImage, 32, 32);

        mainGroup.addActor(crystalsImage);

        Label.LabelStyle priceStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0x382E28FF));
        Label.LabelStyle descStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0xACB6B4FF));

        // Editing an existing clan costs the update price; creating one costs the create price.
        Label price = new Label(clan != null ? ClansConfiguration.getInstance().getUpdateClanPrice().toString() : ClansConfiguration.getInstance().getCreateClanPrice().toString(), priceStyle);
        price.setFontScale(scaleHelper.scaleFont(12f));
        price.pack();

        mainGroup.addActor(price);

        Label currAmount = new Label(String.format("/%s", ClansCore.getInstance().getGameConnector().getCrystals()), descStyle);
        currAmount.setFontScale(scaleHelper.scaleFont(12f));

        currAmount.pack();
        // The balance label is laid out first, with its right edge 182 units from the sheet's
        // right edge and its bottom 20 units up; the other two pieces are placed relative to it.
        currAmount.setPosition(getWidth() - scaleHelper.scale(182), scaleHelper.scale(20), Align.bottomRight);
        mainGroup.addActor(currAmount);

        // Right-aligning the price at the balance label's left x makes the two labels touch with
        // no gap.
        price.setPosition(currAmount.getX(), currAmount.getY(), Align.bottomRight);
        // The currency icon's right edge sits 4 units left of the price, vertically centred on it.
        crystalsImage.setPosition(price.getX() - scaleHelper.scale(4), price.getY(Align.center), Align.right);

    }

    /**
     * Builds a 216x56 group with a text block on the left and a radio-style check box on the right
     * that switches between the private and public texts.
     */
    private void createPrivacyChooser() {
        privacyChooser = new Group();
        scaleHelper.setSize(privacyChooser,216,56);
        // Goes at the requirement selector's y when that selector exists; otherwise it goes 16
        // units under the country strip.
        privacyChooser.setPosition(mainGroup.getWidth()/2,requirementSelector != null ? requirementSelector.getY() : countrySelector.getY()-scaleHelper.scale(16),Align.top);
        mainGroup.addActor(privacyChooser);
        privateView = new Group();
        scaleHelper.setSize(privateView,158,46);
        privateView.setPosition(0,privacyChooser.getHeight(),Align.topLeft);
        privacyChooser.addActor(privateView);
        publicView = new Group();
        scaleHelper.setSize(publicView,158,46);
        publicView.setPosition(0,privacyChooser.getHeight(),Align.topLeft);
        // The private description shows first, matching the unchecked state of the check box.
        publicView.setVisible(false);
        privacyChooser.addActor(publicView);
        Label.LabelStyle infoStyle = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900),Color.WHITE);
        Label privateTitle = new Label(l10nHelper.get("CLANS_CREATION_PRIVATE_OPTION"),infoStyle);
        privateTitle.setFontScale(scaleHelper.scaleFont(12f));
        privateTitle.pack();
        privateTitle.setPosition(0,privateView.getHeight(),Align.topLeft);
        privateView.addActor(privateTitle);
        Label privateDesc = new Label(l10nHelper.get("CLANS_CREATION_PRIVATE_OPTION_DESCRIPTION"),fieldNameStyle);
        privateDesc.setFontScale(scaleHelper.scaleFont(12f));
        privateDesc.pack();
        // Wrapping is turned on after pack, and then the width is fixed to 150 units, so long
        // localized text wraps inside the left column.
        privateDesc.setWrap(true);
        privateDesc.setWidth(scaleHelper.scale(150));
        privateDesc.setPosition(privateTitle.getX(),privateTitle.getY()-scaleHelper.scale(4),Align.topLeft);
        privateView.addActor(privateDesc);
        Label publicTitle = new Label(l10nHelper.get("CLANS_CREATION_PUBLIC_OPTION"),infoStyle);
        publicTitle.setFontScale(scaleHelper.scaleFont(12f));
        publicTitle.pack();
        publicTitle.setPosition(0,publicView.getHeight(),Align.topLeft);
        publicView.addActor(publicTitle);
        Label publicDesc = new Label(l10nHelper.get("CLANS_CREATION_PUBLIC_OPTION_DESCRIPTION"),fieldNameStyle);
        publicDesc.setFontScale(scaleHelper.scaleFont(12f));
        publicDesc.pack();
        publicDesc.setWrap(true);
        publicDesc.setWidth(scaleHelper.scale(150));
        publicDesc.setPosition(publicTitle.getX(),publicTitle.getY()-scaleHelper.scale(4),Align.topLeft);
        publicView.addActor(publicDesc);
        Image separator = new Image(ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().white());
        scaleHelper.setSize(separator,2,56);
        // Thin vertical divider, 2 by 56 units, with its right edge 48 units in from the right and
        // vertically centred, separating the text from the check box.
        separator.setPosition(privacyChooser.getWidth()-scaleHelper.scale(48),privacyChooser.getHeight()/2,Align.right);
        privacyChooser.addActor(separator);
        // Radio button drawables for off and on, used as the check box's unchecked and checked
        // images.
        CheckBox.CheckBoxStyle privacyCheckboxStyle = new CheckBox.CheckBoxStyle(
                new TextureRegionDrawable(atlas.findRegion("radio_button_off")),
                new TextureRegionDrawable(atlas.findRegion("radio_button_on")),
                fontManager.get(FontManager.Font.MuseoSansCyrl_500),
                Color.WHITE);
        publicyCheckbox = new CheckBox(null, privacyCheckboxStyle);
        publicyCheckbox.getLabel().setFontScale(scaleHelper.scaleFont(12f));
        publicyCheckbox.pack();
        publicyCheckbox.setPosition(privacyChooser.getWidth(),privacyChooser.getHeight(),Align.topRight);
        publicyCheckbox.addListener(new ChangeListener(){
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                privateView.setVisible(!publicyCheckbox.isChecked());
                publicView.setVisible(publicyCheckbox.isChecked());
            }
        });
        // Turned on before the toggle below so that setting a public clan's state from code also
        // fires the change listener and shows the public text.
        publicyCheckbox.setProgrammaticChangeEvents(true);
        if (clan != null){
            if (clan.isPublic())
                publicyCheckbox.toggle();
        }
        privacyChooser.addActor(publicyCheckbox);
    }

    /**
     * Builds a row labelled with the join requirement: the label sits 21 units under the country
     * strip, and a ValueSelector is right-aligned 32 units from the right edge and centred on the
     * label's height.
     */
    private void createRequirementsEditor() {
        joinRequirementLabel = new Label(l10nHelper.get("CLANS_CAN_JOIN_AT"),fieldNameStyle);
        joinRequirementLabel.setFontScale(scaleHelper.scaleFont(12f));
        joinRequirementLabel.pack();
        joinRequirementLabel.setPosition(scaleHelper.scale(32), countrySelector.getY()-scaleHelper.scale(21),Align.topLeft);
        mainGroup.addActor(joinRequirementLabel);
        requirementSelector = new ValueSelector(ClansCore.getInstance().getAssetManager().get(TextureUtils.getSmallScoreSpritePath(scaleHelper.getFolderName()), Texture.class),
                new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), new Color(0x382E28FF)));
        requirementSelector.setPosition(mainGroup.getWidth()-scaleHelper.scale(32), joinRequirementLabel.getY(Align.center), Align.right);
        // The value may go from 0 up to Float.MAX_VALUE; an existing clan supplies its current
        // requirement, and a new clan starts at 0.
        requirementSelector.setupLimits(0f, Float.MAX_VALUE);
        requirementSelector.setValue(clan != null ? clan.getJoinRequirement().floatValue() : 0);
        mainGroup.addActor(requirementSelector);
    }

    private void createSendButton() {
        // The label reads create for a new clan and update for an existing one; the button is 164
        // units wide.
        createButton = new RoundedGreenButton(l10nHelper.get(clan == null ? "CLANS_CREATE_BUTTON" : "CLANS_CREATION_UPDATE_BUTTON"),scaleHelper.scale(164));
        // Placed against the bottom strip, so buttonBackground must exist before this runs.
        createButton.setPosition(getWidth()-scaleHelper.scale(20),buttonBackground.getTop()-scaleHelper.scale(26),Align.topRight);
        createButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // This local ModifiableClan shadows the clan field; ClanEditorSheet.this.clan
                // below still means the player's existing clan. getClanModel renders the icon on
                // every click, even when validation then fails.
                ModifiableClan clan = getClanModel();
                //CHECKING DATA
                if (clan.getTitle().length()<CLAN_TITLE_MIN_LENGTH){
                    gameConnector.showNegativeNotification(l10nHelper.get("CLANS_CREATION_TITLE_NOTIFICATION_ERROR"));
                } else{
                    ClansCore core = ClansCore.getInstance();
                    ILoaderHelper loaderHelper = core.getResourceManager().getHelperProvider().getLoaderHelper();
                    loaderHelper.addRequester(ClanEditorSheet.this);
                    // onFail only removes the loader requester; it is passed as the failure
                    // callback and is also run after a successful response, so the loader is
                    // released either way.
                    Runnable onFail = () -> loaderHelper.removeRequester(ClanEditorSheet.this);
                    // Crystals are spent first, and the create or update request is sent only from
                    // spendCrystals' success callback, charging the same price createPriceView
                    // shows.
                    core.getGameConnector().spendCrystals(ClanEditorSheet.this.clan != null ? ClansConfiguration.getInstance().getUpdateClanPrice() : ClansConfiguration.getInstance().getCreateClanPrice(),() -> {
                        if(ClanEditorSheet.this.clan != null) {
                            // An update carries the existing clan's id so the request targets that
                            // clan.
                            clan.setId(ClanEditorSheet.this.clan.getId());
                            requestsManager.updateClan(clan, response2 -> {
                                // The response is handled on the render thread because it closes
                                // every sheet, which touches the scene graph.
                                Gdx.app.postRunnable(() -> {
                                    getRootController().closeAllSheets();
                                    onFail.run();
                                });
                            }, onFail);
                        } else {
                            requestsManager.createClan(clan, response -> {
                                Gdx.app.postRunnable(() -> {
                                    getRootController().closeAllSheets();
                                    onFail.run();
                                });
                            }, onFail);
                        }
                    }, onFail);
                }
            }
        });
        mainGroup.addActor(createButton);
    }

    /**
     * Sheet title at font scale 18, with its top-left 16 units below the top of mainGroup; most
     * other views are positioned from it, so it is built first.
     */
    private void createSheetTitle() {
        sheetTitle = new Label(null,new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900),new Color(0x382E28FF)));
        sheetTitle.setFontScale(scaleHelper.scaleFont(18f));
        if (clan == null){
            sheetTitle.setText(l10nHelper.get("CLANS_CREATION_TITLE"));
        } else{
            sheetTitle.setText(l10nHelper.get("CLANS_CREATION_EDIT_TITLE"));
        }
        sheetTitle.pack();
        sheetTitle.setPosition(scaleHelper.scale(32),mainGroup.getHeight()-scaleHelper.scale(16),Align.topLeft);
        mainGroup.addActor(sheetTitle);
    }

    /**
     * The sheet is WIDTH wide and as tall as the game, with a green background; all content sits
     * in mainGroup inside a ScrollPane so it can scroll vertically.
     */
    private void createViews() {
        setSize(scaleHelper.scale(WIDTH), scaleHelper.getGameHeight());
        background = new Image(textureHelper.white());
        background.setColor(new Color(0x59CC76FF));
        background.setSize(getWidth(),getHeight());
        addActor(background);

        mainGroup = new Group();
        UserStatus status = ClansCore.getInstance().getRequestsManager().getPlayer().getStatus();
        // The content height follows how many editors each status receives: 756 units for admins,
        // 568 for moderators, and 680 for everyone else.
        switch (status) {
            case admin:
                scaleHelper.setSize(mainGroup, WIDTH, 756f);
                break;
            case moderator:
                scaleHelper.setSize(mainGroup, WIDTH, 568f);
                break;
            default:
                scaleHelper.setSize(mainGroup, WIDTH, 680f);
        }
        scrollpaneTable = new Table();
        scrollpaneTable.add(mainGroup).row();
        ScrollPane scrollPane = new ScrollPane(scrollpaneTable);
        scrollPane.setSize(getWidth(), getHeight());
        addActor(scrollPane);

        createSheetTitle();

        // Must be set before any editor that uses it for field labels; the sheet title has its own
        // style.
        fieldNameStyle   = new Label.LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_500), new Color(0xFFFFFFFF));
        // Moderators skip the name, description, country and privacy editors; the methods that
        // place views later check for the resulting nulls.
        if(status != UserStatus.moderator) {
            createClanNameEditor();
            createClanDescriptionEditor();
        }
        createClanIconEditor();
        if(status != UserStatus.moderator) {
            createCountrySelector();
            createPrivacyChooser();
        }
        if(status == UserStatus.admin) {
            createDisbandButton();
        }


        // Added at the group's origin, so it becomes the 72-unit strip along the bottom of
        // mainGroup that the price view and send button are placed against.
        buttonBackground = new Image(atlas.createPatch("white_rectangle_w_shadow"));
        scaleHelper.setSize(buttonBackground,WIDTH,72);
        mainGroup.addActor(buttonBackground);
        createPriceView();
        createSendButton();

    }

    /**
     * Turns the current widget state into the clan payload and attaches the icon as JPG bytes.
     */
    final ModifiableClan getClanModel(){
        //creating clan model for sending it
        ModifiableClan modifiedClan = new ModifiableClan();
        switch (ClansCore.getInstance().getRequestsManager().getPlayer().getStatus()) {
            // Admins, members and clanless players send every field they edited; moderators keep
            // the existing clan's data and change only the icon and admin id.
            case admin:
            case member:
            case clanless:
                modifiedClan.setIcon(iconBuilderController.getClanIcon());
                modifiedClan.setPublic(publicyCheckbox.isChecked());
                modifiedClan.setTitle(textField.getText().trim());
                modifiedClan.setAdminId(ClansCore.getInstance().getRequestsManager().getPlayer().getId());
                //description
                modifiedClan.setDescription(descriptionTextArea.getText());
                // Uses the country code of a newly built CountryFlag when no flag is selected.
                modifiedClan.setCountry(chosenFlag == null ? new CountryFlag().getCountryCode() : ((CountryFlag) chosenFlag.getActor()).getCountryCode());
                //description
                modifiedClan.setDescription(descriptionTextArea.getText());
                break;
            case moderator:
                modifiedClan.copyClan(clan);
                modifiedClan.setIcon(iconBuilderController.getClanIcon());
                modifiedClan.setAdminId(ClansCore.getInstance().getRequestsManager().getPlayer().getId());
                break;
        }
        // Editing keeps the existing clan's id in the payload.
        if(clan != null)
            modifiedClan.setId(clan.getId());
        //icon
        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();
        // The icon is built again without its border layer and captured to a texture.
        ClanIconView iconClone = new ClanIconBuilder(scaleHelper).build(iconBuilderController.getClanIcon());
        iconClone.setBorderLayerVisible(false);
        Texture icon = textureHelper.getScreenshot(iconClone);
        Image srcIcon = new Image(icon);
        Group iconLayer = new Group();
        // The capture is centred in a square group 44 units on a side and captured again, so the
        // sent image has that fixed scaled size whatever the size of the first capture.
        scaleHelper.setSize(iconLayer, IMAGE_ICON_WIDTH, IMAGE_ICON_WIDTH);
        srcIcon.setPosition(iconLayer.getWidth() / 2, iconLayer.getHeight() / 2, Align.center);
        iconLayer.addActor(srcIcon);
        Texture renderedIcon = textureHelper.getScreenshot(iconLayer);

        // The texture data has to be prepared before consumePixmap can return its pixels.
        if(!renderedIcon.getTextureData().isPrepared()) {
            renderedIcon.getTextureData().prepare();
        }
        Pixmap iconPixmap = renderedIcon.getTextureData().consumePixmap();

        try {
            // When JPG encoding throws, the stack trace is printed and the clan is returned with
            // no icon file.
            modifiedClan.setIconFile(ImageUtils.getAsJPGBytes(iconPixmap));
        } catch (IOException e) { e.printStackTrace();}
        iconPixmap.dispose();
        // Frees the first capture's pixmap and texture as well as the final one, since both were
        // created on this call.
        icon.getTextureData().consumePixmap().dispose();
        icon.dispose();
        renderedIcon.dispose();

        return modifiedClan;
    }

    @Override
    protected void updateView() {
        ClansCore.getInstance().getGameConnector().setScreenShiftWithKeyboardParameter(false);
    }
}
