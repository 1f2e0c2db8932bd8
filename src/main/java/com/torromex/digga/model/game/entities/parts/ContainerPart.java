/*
 * Container parts raise the digger's mineral box capacity, which is the base capacity times the
 * part's power. Captions are shortened with CurrencyHelper's letter format, upper-cased, and
 * joined to a localized tonnes word by a hyphen rather than a space.
 */
package com.torromex.digga.model.game.entities.parts;

import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.localization.LocalizationManager;

public final class ContainerPart extends Part {

    private ContainerPart(){
    }

    @Override
    public Part clone() {
        return new ContainerPart(this);
    }

    private ContainerPart(ContainerPart regular)
    {
        super(regular);
    }

    ContainerPart(PartData partData) {
        super(partData);
    }

    @Override
    public String getAdditionalStatTitle(Digger digger) {
        // No positive bonus means no caption, and callers get null.
        if (!isHasAdditionalPower()) return null;
        // The product is narrowed to float before CurrencyHelper formats it. The result is
        // upper-cased, so any letter suffix appears in capitals.
        return String.format("+%s-%s", CurrencyHelper.getLetterFormattedAmount((float) (getAdditionalPower() * digger.getDiggerData().getBaseMineralBoxCapacity())).toUpperCase(), LocalizationManager.get("TONNES"));
    }

    @Override
    public void apply(Digger digger) {
        // With a base box capacity of 100 and power 2.0 (base 1.5 plus bonus 0.5), the digger's
        // capacity becomes 200.
        digger.setRecalculatingBoxCapacity(digger.getDiggerData().getBaseMineralBoxCapacity() * getPower());
    }

    @Override
    public String getBaseStatTitle(Digger digger) {
        return String.format("%s-%s", CurrencyHelper.getLetterFormattedAmount((float) (this.getPartData().getBasePower() * digger.getDiggerData().getBaseMineralBoxCapacity())).toUpperCase(), LocalizationManager.get("TONNES"));
    }
    @Override
    public PartKind getPartKind() {
        return PartKind.Container;
    }
}
