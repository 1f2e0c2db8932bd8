/*
 * Base label that holds a BigInteger amount and an availability flag. Each setter stores its value
 * and then calls the matching abstract hook, so subclasses can redraw their text or color.
 */
package com.torromex.digga.view.currencyLabels;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.math.BigInteger;

abstract class CurrencyLabel extends Label
{
    private BigInteger amount = BigInteger.ZERO;
    private boolean available;

    protected CurrencyLabel(LabelStyle style)
    {
        // Starts with no text, and nothing is shown until setAmount runs updateText.
        super(null, style);
    }

    public BigInteger getAmount()
    {
        return amount;
    }

    public boolean isAvailable()
    {
        return available;
    }

    public void setAmount(BigInteger value)
    {
        amount = value;
        updateText();
    }

    public void setAvailable(boolean value)
    {
        available = value;
        updateAvailability(value);
    }

    protected abstract void updateAvailability(boolean available);

    protected abstract void updateText();
}
