/*
 * Builds one row of a resource request list: an icon, the resource's localized name, its amount,
 * and a button that reports the row's resource and amount to a listener. The constructor sizes the
 * row and creates the icon and labels, then the button, whose geometry depends on the icon's
 * position. setResourceInfo swaps the row's content and refreshes it, so one row can be reused for
 * different resources.
 */
package com.torromex.clanplatform.ui.view.sheets.requestResources;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.model.entities.Resource;
import com.torromex.clanplatform.ui.utils.CurrencyHelper;

import java.math.BigDecimal;

public class RequestItemView extends Group {

    /**
     * Receives the row's current resource and amount when its button is clicked; both are whatever
     * setResourceInfo last stored.
     */
    public interface Listener {
        void onResourceRequested(Resource resource, BigDecimal amount);
    }

    private static final float HEIGHT = 78;
    private static final float IMAGE_SIZE = 60;
    private static final Color BUTTON_TEXT_COLOR = new Color(0x382e28ff);

    private Image image;
    private Label nameLabel;
    private Label countLabel;
    private TextButton button;

    private TextureAtlas atlas;
    private Listener listener;
    private IScaleHelper scaleHelper;
    private IL10nHelper l10nHelper;

    private Resource resource;
    private BigDecimal amount;

    public RequestItemView(float width, TextureAtlas atlas, Listener listener) {
        this.atlas = atlas;
        this.listener = listener;

        ClansCore core = ClansCore.getInstance();
        scaleHelper = core.getScaleHelper();
        l10nHelper = core.getL10nHelper();

        // The width is used as given, while the height is scaled from design units.
        setSize(width, scaleHelper.scale(HEIGHT));
        createViews();

        // Must follow createViews, since the button's size and x are taken from the icon's right
        // edge.
        createButtons();
    }

    private void createButtons() {
        NinePatchDrawable greenBackground = new NinePatchDrawable(atlas.createPatch("square_button_bg"));
        BitmapFont font = ClansCore.getInstance()
                .getResourceManager()
                .getFontManager()
                .get(FontManager.Font.MuseoSansCyrl_900);

        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(greenBackground, null, null, font);
        buttonStyle.fontColor = BUTTON_TEXT_COLOR;
        button = new TextButton(l10nHelper.get("CLANS_REQUEST_DONATION_BUTTON"), buttonStyle);
        Label buttonLabel = button.getLabel();
        buttonLabel.setFontScale(scaleHelper.scaleFont(14));
        buttonLabel.pack();
        // The button starts 4 scaled units left of the icon's right edge and ends 19 units before
        // the row's right edge. At scale 1 with a width of 300, the icon spans 32 to 92, so the
        // button runs from 88 with a width of 193.
        button.setSize(getWidth() - image.getX(Align.right) - scaleHelper.scale(15), scaleHelper.scale(57));
        button.setPosition(image.getX(Align.right) - scaleHelper.scale(4),
                0);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onRequestButtonClicked();
            }
        });
        addActor(button);
    }

    private void createViews() {
        image = new Image();
        scaleHelper.setSize(image, IMAGE_SIZE, IMAGE_SIZE);
        image.setPosition(scaleHelper.scale(32),
                getHeight(),
                Align.topLeft);
        addActor(image);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = ClansCore.getInstance()
                .getResourceManager()
                .getFontManager()
                .get(FontManager.Font.MuseoSansCyrl_900);
        labelStyle.fontColor = Color.WHITE;
        nameLabel = new Label(null, labelStyle);
        nameLabel.setFontScale(scaleHelper.scaleFont(12));
        nameLabel.pack();
        // Anchored by its bottom at the height minus its own height, which puts its top flush with
        // the top of the row.
        nameLabel.setPosition(image.getX(Align.right) + scaleHelper.scale(8), getHeight() - nameLabel.getHeight(), Align.bottomLeft);
        addActor(nameLabel);

        // Shares the name label's style; the yellow tint comes from setColor, which is multiplied
        // with the white font color.
        countLabel = new Label(null, labelStyle);
        countLabel.setFontScale(scaleHelper.scaleFont(12));
        countLabel.pack();
        countLabel.setColor(new Color(0xebd677ff));
        countLabel.setAlignment(Align.right);
        countLabel.setPosition(getWidth() - scaleHelper.scale(32), getHeight() - countLabel.getHeight(), Align.bottomRight);
        addActor(countLabel);
    }

    private void onRequestButtonClicked() {
        // Without a listener, clicks do nothing.
        if (listener != null) {
            listener.onResourceRequested(resource, amount);
        }
    }

    private void updateView() {
        if (resource == null) {
            image.setDrawable(null);
            nameLabel.setText(null);
            countLabel.setText(null);
        } else {
            image.setDrawable(resource.icon);
            nameLabel.setText(l10nHelper.get(resource.nameKey));
            // The fractional part is dropped before formatting, so an amount of 12.7 is shown from
            // 12.
            countLabel.setText(CurrencyHelper.getLetterFormattedAmount(amount.toBigInteger()));
        }
    }

    public void setResourceInfo(Resource resource, BigDecimal amount) {
        this.resource = resource;
        // A null amount is stored as zero so updateView can always call toBigInteger on it.
        this.amount = amount == null ? BigDecimal.ZERO : amount;
        updateView();
    }
}
