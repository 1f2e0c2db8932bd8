/*
 * Builds the clan search sheet: a white background under a full-size scroll pane whose table holds
 * a header row followed by result rows. The header has the search text field, the may-join
 * checkbox with its wrapped label, and a find button. The button's SearchClickListener replaces
 * the results, while ClanResultsScrollPane appends later pages. Those collaborators read the
 * package-private fields textField, mayJoinCheckbox, clansList, header, iconFactory and l10nHelper
 * directly, so these must be set before any click or page load.
 */
package com.torromex.clanplatform.ui.controller.sheets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.view.sheets.clanEditor.CrossPlatformIconFactory;
import com.torromex.clanplatform.ui.view.widgets.UpdatableScrollPane;

public class ClanSearchSheet extends SheetController {

    private static final int SEARCH_TEXT_LENGTH = 3;

    /**
     * Unscaled width; the constructor scales it, while the height is taken from the game height.
     */
    private static final float WIDTH = 280;

    private IScaleHelper scaleHelper = ClansCore.getInstance().getScaleHelper();
    IL10nHelper l10nHelper = ClansCore.getInstance().getL10nHelper();

    CrossPlatformIconFactory iconFactory = ClansCore.getInstance().getIconFactory();

    private TextureAtlas atlas;

    /**
     * The header is a row of clansList, so it scrolls with the results, and every rebuild of the
     * list must add it back as the first row.
     */
    Group header;
    private Image background;

    CheckBox mayJoinCheckbox;
    TextField textField;

    private UpdatableScrollPane clansScrollPane;
    private Image findButton;
    private Label findButtonLabel;

    Table clansList;

    /**
     * The atlas is fetched and the size set before initializeViews, because the views read both
     * the atlas and getWidth/getHeight.
     */
    protected ClanSearchSheet(SheetContainerController container) {
        super(container);

        atlas = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper()
                .getDefaultAtlas();

        setSize(scaleHelper.scale(WIDTH), scaleHelper.getGameHeight());
        initializeViews();
    }

    private void initializeViews() {
        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();

        // Added first so the scroll pane, added last, draws on top of it.
        background = new Image(textureHelper.white());
        background.setSize(getWidth(), getHeight());
        addActor(background);

        header = new Group();
        header.setSize(getWidth(), scaleHelper.scale(94));

        Image headerBg = new Image(textureHelper.white());
        headerBg.setColor(new Color(0xacb6b3ff));
        headerBg.setSize(header.getWidth(), header.getHeight());
        header.addActor(headerBg);

        // A 1x1 gray texture serves as the cursor and selection drawables; the pixmap is disposed
        // once the texture is built, but the texture is kept for the style.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.GRAY);
        pixmap.fill();
        Texture pixmaptex = new Texture(pixmap);
        pixmap.dispose();

        TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(
                ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900),
                new Color(0xacb6b4ff),
                new TextureRegionDrawable(new TextureRegion(pixmaptex)),
                new TextureRegionDrawable(new TextureRegion(pixmaptex)),
                new NinePatchDrawable(atlas.createPatch("monochrome_chat_bg")));

        textFieldStyle.disabledFontColor = new Color(0xacb6b4ff);
        textFieldStyle.focusedFontColor = new Color(0x382e28ff);
        textFieldStyle.messageFontColor = new Color(0xacb6b4ff);

        // The localized prompt is set as real text rather than as message text, so the click
        // listener below removes it on the first focused click.
        textField = new TextField(l10nHelper.get("CLANS_STATE_NO_CLAN_FIND_CLAN_BUTTON"),textFieldStyle);
        scaleHelper.setSize(textField, 216f, 38f);
        // Centered horizontally, with its top edge 8 scaled units below the header's top.
        textField.setPosition(header.getWidth() / 2, header.getHeight() - scaleHelper.scale(8), Align.top);
        // The prompt is cleared only while the field holds keyboard focus and still shows the
        // exact prompt, so text the user typed is kept.
        textField.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // clear the placeholder text once the field is focused
                if(getStage() != null && (getStage().getKeyboardFocus() == textField &&
                        textField.getText().equals(l10nHelper.get("CLANS_STATE_NO_CLAN_FIND_CLAN_BUTTON")))) {
                    textField.setText(null);
                }
            }
        });
        header.addActor(textField);


        Label.LabelStyle searchCheckboxLabelStyle = new Label.LabelStyle();
        searchCheckboxLabelStyle.font = ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_500);
        searchCheckboxLabelStyle.fontColor = Color.WHITE;
        CheckBox.CheckBoxStyle checkBoxStyle = new CheckBox.CheckBoxStyle(
                new TextureRegionDrawable(atlas.findRegion("radio_button_off")),
                new TextureRegionDrawable(atlas.findRegion("radio_button_on")),
                searchCheckboxLabelStyle.font,
                searchCheckboxLabelStyle.fontColor
        );
        // The checkbox has no text of its own; a separate label is placed beside it so it can wrap
        // at a fixed width.
        mayJoinCheckbox = new CheckBox(null,checkBoxStyle);
        mayJoinCheckbox.setPosition(scaleHelper.scale(32), scaleHelper.scale(12));
        Label checkboxLabel = new Label(l10nHelper.get("CLANS_SEARCH_PUBLIC_OPTION"), searchCheckboxLabelStyle);
        checkboxLabel.setFontScale(scaleHelper.scaleFont(12));
        checkboxLabel.setAlignment(8);
        // pack first sizes the label to its text, then the width is fixed at 100 scaled units with
        // wrapping on.
        checkboxLabel.pack();
        checkboxLabel.setWidth(scaleHelper.scale(100));
        checkboxLabel.setWrap(true);
        checkboxLabel.setPosition(mayJoinCheckbox.getX(Align.right) + scaleHelper.scale(3), mayJoinCheckbox.getY(Align.center), Align.left);

        header.addActor(mayJoinCheckbox);
        header.addActor(checkboxLabel);

        // A plain image stretched from a nine-patch acts as the button; SearchClickListener gets
        // the sheet so it can read its fields.
        findButton = new Image(atlas.createPatch("inactive_button_bg"));
        scaleHelper.setSize(findButton, 70f, 32f);
        // The bottom-right corner is 32 scaled units in from the sheet's right edge and 8 above
        // the header's bottom.
        findButton.setPosition(getWidth() - scaleHelper.scale(32), scaleHelper.scale(8), Align.bottomRight);
        findButton.addListener(new SearchClickListener(this));

        header.addActor(findButton);

        findButtonLabel = new Label(l10nHelper.get("CLANS_SEARCH_BUTTON"),
                new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900), new Color(0x282a2b9f)));
        findButtonLabel.setFontScale(scaleHelper.scaleFont(12));
        findButtonLabel.pack();
        findButtonLabel.setPosition(findButton.getX(Align.center), findButton.getY(Align.center), Align.center);
        // Not touchable, so touches over the label fall through to the find button beneath it.
        findButtonLabel.setTouchable(Touchable.disabled);

        header.addActor(findButtonLabel);

        clansList = new Table();
        clansList.top();

        clansList.add(header).row();



        clansScrollPane = new ClanResultsScrollPane(this, clansList);
        clansScrollPane.setSize(getWidth(), getHeight());
        addActor(clansScrollPane);

    }

    @Override
    protected void updateView() {
        // Also called when a clan fetch from a result item fails; it only passes false to the game
        // connector's keyboard screen-shift setting.
        ClansCore.getInstance().getGameConnector().setScreenShiftWithKeyboardParameter(false);
    }
}
