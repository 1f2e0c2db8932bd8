/*
 * Shows a coin amount as letter-formatted text through CurrencyHelper, and switches the label's
 * tint between two fixed colors depending on whether the amount is available.
 */
package com.torromex.digga.view.currencyLabels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.torromex.common.helpers.CurrencyHelper;

public class CoinsCurrencyLabel extends CurrencyLabel
{
    private static final Color AVAILABLE_TEXT_COLOR = new Color(Color.WHITE);
    private static final Color UNAVAILABLE_TEXT_COLOR = new Color(0xf95252FF);

    public CoinsCurrencyLabel(LabelStyle labelStyle)
    {
        super(labelStyle);
    }

    @Override
    protected void updateAvailability(boolean available)
    {
        if (available)
        {
            setColor(AVAILABLE_TEXT_COLOR);
        }
        else
        {
            setColor(UNAVAILABLE_TEXT_COLOR);
        }
    }

    @Override
    protected void updateText() {
        // Formats the amount stored by the base class. setAmount calls this, so the text refreshes
        // on every new value.
        setText(CurrencyHelper.getLetterFormattedAmount(getAmount()));
    }
}
