/*
 * Lays out four country slots evenly across a 280 by 56 design-unit plate and fills them in order
 * from a ranking list, hiding any slots left unused.
 */
package com.torromex.clanplatform.ui.view.sheets.clanTop;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.model.CountryTopEntry;
import com.torromex.clanplatform.ui.ClansCore;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TopCountriesPlate extends Group {

    private static final float WIDTH = 280f;
    private static final float HEIGHT = 56;
    private static final int AMOUNT_COUNTRIES = 4;

    private List<TopCountriesPlateEntry> countries;

    private IScaleHelper scaleHelper;

    public TopCountriesPlate() {
        scaleHelper = ClansCore.getInstance().getScaleHelper();
        scaleHelper.setSize(this, WIDTH, HEIGHT);
        createViews();
    }

    private void createViews() {
        countries = new LinkedList<>();
        for (int i = 0; i < AMOUNT_COUNTRIES; i++) {
            TopCountriesPlateEntry entry = new TopCountriesPlateEntry();
            // Gives equal gaps before, between and after the slots. With widths 280 and 66 the gap
            // is (280 - 264) / 5 = 3.2, which puts the left edges at 3.2, 72.4, 141.6 and 210.8
            // before scaling.
            float step = (getWidth() - entry.getWidth() * AMOUNT_COUNTRIES) / (AMOUNT_COUNTRIES + 1);
            entry.setPosition(step * (i + 1) + entry.getWidth() * i, getHeight() / 2f, Align.left);
            countries.add(entry);

            entry.setVisible(false);
            addActor(entry);
        }
    }

    /**
     * Hides every slot first so a shorter list leaves no stale entries. Entries pair with slots by
     * position and places count from 1. Countries past the fourth are ignored, an empty list hides
     * all slots, and a null list throws NullPointerException.
     */
    public void setTop(List<CountryTopEntry> top) {
        for (TopCountriesPlateEntry entry : countries) {
            entry.setVisible(false);
        }

        Iterator<CountryTopEntry> countryTopEntryIterator = top.iterator();
        Iterator<TopCountriesPlateEntry> countriesIterator = countries.iterator();
        int place = 1;
        while (countryTopEntryIterator.hasNext() && countriesIterator.hasNext()) {
            CountryTopEntry countryTopEntry = countryTopEntryIterator.next();
            TopCountriesPlateEntry entry = countriesIterator.next();
            entry.setCountryTopEntry(countryTopEntry, place++);
            entry.setVisible(true);
        }
    }
}
