/*
 * Builds a fixed-size, dark-gray row that shows one resource donation as a two-line white caption
 * with its id, value and resource id, centered at the top of the row. The request id is only
 * stored, and the layout happens once in the constructor.
 */
package com.torromex.clanplatform.ui.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.model.ResourceDonation;
import com.torromex.clanplatform.ui.ClansCore;

public class DonationListItem extends Group {
    private IScaleHelper IScaleHelper;

    private static final float WIDTH = 320;
    private static final float HEIGHT = 60;

    private Image background;
    private Label title, privacy, league, capacity, score;

    private ResourceDonation donation;
    private long requestId;

    public DonationListItem(ResourceDonation donation, long requestId) {
        IScaleHelper = ClansCore.getInstance().getScaleHelper();

        // Sizing precedes initializeViews because the background size and the title position are
        // derived from getWidth and getHeight.
        IScaleHelper.setSize(this, WIDTH, HEIGHT);

        this.donation = donation;
        this.requestId = requestId;

        initializeViews();
    }

    private void initializeViews() {
        ClansCore main = ClansCore.getInstance();
        ITextureHelper TextureHelper = main.getResourceManager().getHelperProvider().getTextureHelper();
        //background
        background = new Image(TextureHelper.white());
        background.setColor(new Color(0.4f, 0.4f, 0.4f, 1));
        background.setSize(getWidth(), getHeight());
        addActor(background);

        //title
        Label.LabelStyle labelStyle = new Label.LabelStyle(main.getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_700), Color.WHITE);
        // The embedded newline splits the text into two lines; pack after the font scale sizes the
        // label to fit both.
        title = new Label(
                String.format("donation id %s and value %s\ntype is %s", donation.getId(), donation.getValue(), donation.getResourceId()),
                labelStyle);
        title.setFontScale(IScaleHelper.scaleFont(15));
        title.pack();
        // Align.top makes (width / 2, height) the label's top-center point, so the caption hangs
        // from the row's top edge, horizontally centered.
        title.setPosition(getWidth() / 2, getHeight(), Align.top);
        addActor(title);
    }
}
