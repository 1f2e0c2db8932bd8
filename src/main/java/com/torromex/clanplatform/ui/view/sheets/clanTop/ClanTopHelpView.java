/*
 * Shows a fixed-height strip with a clan's place and title on a background, with a shadow above
 * and a mirrored shadow below. The constructor sizes the view and builds its children once. After
 * that, setClan, setPlace and setClanData only change the two labels' text and re-lay them out.
 * setClanData updates both values and positions the labels once instead of twice. Both labels
 * start with no text, so one of these setters should run before the strip is shown.
 */
package com.torromex.clanplatform.ui.view.sheets.clanTop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.view.HelpView;

public class ClanTopHelpView extends HelpView {
    /**
     * Unscaled height; the constructor passes it through scaleHelper.scale, while the width is
     * used as given.
     */
    private static final float HEIGHT = 54f;

    private IScaleHelper scaleHelper;

    private Clan clan;
    private long place;
    private Label placeLabel;
    private Label nameLabel;

    /**
     * The size is set before createSubviews because the shadows read getWidth and getHeight while
     * they are being built.
     */
    public ClanTopHelpView(float width, IScaleHelper scaleHelper, TextureAtlas atlas) {
        this.scaleHelper = scaleHelper;
        setSize(width, scaleHelper.scale(HEIGHT));
        createSubviews(atlas);
    }

    private void createLabels() {
        Label.LabelStyle headerStyle = new Label.LabelStyle(
                                    ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900),
                                    Color.WHITE);

        // The label is created empty; setPlace fills it later, and pack runs again after each text
        // change.
        placeLabel = new Label(null, headerStyle);
        placeLabel.setFontScale(scaleHelper.scaleFont(12f));
        placeLabel.setColor(new Color(0xacb6b4ff));
        placeLabel.pack();
        addActor(placeLabel);

        nameLabel = new Label(null, headerStyle);
        nameLabel.setFontScale(scaleHelper.scaleFont(12f));
        nameLabel.setColor(new Color(0x382e28ff));
        nameLabel.pack();
        addActor(nameLabel);
    }

    /**
     * One nine-patch drawable is shared by both shadows. The top shadow's bottom edge sits on the
     * view's top edge, so it extends above the strip.
     */
    private void createShadows(TextureAtlas atlas) {
        NinePatchDrawable shadow = new NinePatchDrawable(atlas.createPatch("shadow_small"));

        Image topShadow = new Image(shadow);
        topShadow.setWidth(getWidth());
        topShadow.setPosition(0, getHeight());
        addActor(topShadow);

        Image bottomShadow = new Image(shadow);
        bottomShadow.setWidth(getWidth());
        // Flipping scaleY around the default origin at y=0 makes this shadow draw downward, below
        // the strip's bottom edge.
        bottomShadow.setScaleY(-1.0f);
        addActor(bottomShadow);
    }

    /**
     * Children draw in the order they are added: background first, then the labels, then the
     * shadows on top.
     */
    private void createSubviews(TextureAtlas atlas) {
        Image bg = new Image(ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().white());
        bg.setFillParent(true);
        addActor(bg);

        createLabels();
        createShadows(atlas);
    }

    /**
     * Passing alignSubViews=false lets setClanData change both labels before a single layout pass;
     * a null clan clears the title.
     */
    private void setClan(Clan clan, boolean alignSubViews) {
        this.clan = clan;

        if(clan != null) {
            nameLabel.setText(clan.getTitle());
        } else {
            nameLabel.setText(null);
        }
        // Packing resizes the label to its new text, so updateViewPositions reads the correct
        // right edge.
        nameLabel.pack();

        if(alignSubViews) {
            updateViewPositions();
        }
    }

    private void setPlace(long place, boolean alignSubViews) {
        this.place = place;

        // Only positive places are shown as numbers, for example 7 becomes "7". A place of 0 or
        // below shows "?".
        if(place > 0) {
            placeLabel.setText(Long.toString(this.place));
        } else {
            placeLabel.setText("?");
        }
        placeLabel.pack();

        if(alignSubViews) {
            updateViewPositions();
        }
    }

    /**
     * The place label's left-centre point sits 20 scaled units from the left at half height. The
     * title starts 4 scaled units past the place label's right edge and shares its vertical
     * centre, so a longer place number pushes the title right.
     */
    private void updateViewPositions() {
        placeLabel.setPosition(scaleHelper.scale(20),
                            getHeight() / 2f, Align.left);

        nameLabel.setPosition(placeLabel.getX(Align.right) + scaleHelper.scale(4),
                            placeLabel.getY(Align.center), Align.left);
    }

    public Clan getClan() {
        return clan;
    }

    public void setClan(Clan clan) {
        setClan(clan, true);
    }

    /**
     * Both values are updated with alignment deferred, then the labels are positioned once using
     * their packed widths.
     */
    public void setClanData(Clan clan, long place) {
        setClan(clan, false);
        setPlace(place, false);
        updateViewPositions();
    }

    public void setPlace(long place) {
        setPlace(place, true);
    }
}
