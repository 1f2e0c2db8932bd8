/*
 * One ranking slot that stacks a place number, a country flag and the country's text from top to
 * bottom inside a 66 by 56 design-unit group. setCountryTopEntry stores the data, and update, run
 * later on the render thread, sets the texts and places each piece below the one above it.
 */
package com.torromex.clanplatform.ui.view.sheets.clanTop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.model.CountryTopEntry;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.view.common.CountryFlag;

public class TopCountriesPlateEntry extends Group {

    private static final float WIDTH = 66;
    private static final float HEIGHT = 56;

    private Label placeLabel;
    private CountryFlag flag;
    private Label label;
    private CountryTopEntry countryTopEntry;
    private int place;

    private IScaleHelper scaleHelper;
    private IL10nHelper l10nHelper;

    public TopCountriesPlateEntry() {
        scaleHelper = ClansCore.getInstance().getScaleHelper();
        scaleHelper.setSize(this, WIDTH, HEIGHT);
        l10nHelper = ClansCore.getInstance().getL10nHelper();
        createViews();
    }

    private void createViews() {
        placeLabel = new Label(null, new Label.LabelStyle(
                ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900),
                new Color(0x8d2109ff))
        );
        placeLabel.setFontScale(scaleHelper.scaleFont(12));
        addActor(placeLabel);

        flag = new CountryFlag();
        // A provisional spot; update moves the flag under the place label.
        flag.setPosition(getWidth() / 2, getHeight(), Align.top);
        addActor(flag);

        label = new Label(null, new Label.LabelStyle(
                ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900),
                new Color(0x382e28ff))
        );
        label.setFontScale(scaleHelper.scaleFont(12));
        addActor(label);
    }

    /**
     * Reads countryTopEntry, so it must run only after setCountryTopEntry has stored one. Each
     * label is packed before it is placed because its top-centre anchor depends on its size. A
     * place of 3 reads "3.".
     */
    final void update() {
        placeLabel.setText(String.format("%s.", place));
        placeLabel.pack();
        placeLabel.setPosition(getWidth() / 2, getHeight() - scaleHelper.scale(4), Align.top);

        flag.setCountry(countryTopEntry.getCountry());
        flag.setPosition(getWidth() / 2, placeLabel.getY() - scaleHelper.scale(4), Align.top);

        // Shows the string form of the country value, the same value the flag is set from.
        label.setText(String.format("%s", countryTopEntry.getCountry()));
        label.pack();
        label.setPosition(flag.getX(Align.center), flag.getY() - scaleHelper.scale(4), Align.top);
    }

    public void setCountryTopEntry(CountryTopEntry countryTopEntry, int place) {
        this.countryTopEntry = countryTopEntry;
        this.place = place;
        // Layout is deferred to the render thread through postRunnable, so the new texts appear on
        // a later frame rather than within this call.
        Gdx.app.postRunnable(this::update);
    }

}
