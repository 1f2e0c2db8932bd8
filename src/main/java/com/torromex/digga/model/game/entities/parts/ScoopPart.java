/*
 * Scoop parts set the digger's mining speed to the base mining speed times the part's power.
 * Captions give the base or bonus amount in the localized resource-per-second unit, with at most
 * two fraction digits.
 */
package com.torromex.digga.model.game.entities.parts;

import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.localization.LocalizationManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class ScoopPart extends Part {

    private ScoopPart(){
    }

    ScoopPart(PartData partData) {
        super(partData);
    }

    @Override
    public Part clone() {
        return new ScoopPart(this);
    }

    private ScoopPart(ScoopPart regular)
    {
        super(regular);
    }

    @Override
    public String getAdditionalStatTitle(Digger digger) {
        if (!isHasAdditionalPower()) return null;
        // A bonus of 0.2 with a base mining speed of 5 gives 1.0, shown as "+1". The ".##" pattern
        // drops trailing zeros and always uses a dot.
        return String.format("+%s %s", new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(getAdditionalPower() * digger.getDiggerData().getBaseMiningSpeed()), LocalizationManager.get("RESOURCE_PER_SECOND"));
    }

    @Override
    public void apply(Digger digger) {
        // Power is base plus additional power from the last applyRecalculatedParameters call.
        // Power 1.2 on base speed 5 sets the mining speed to 6.
        digger.setRecalculatingMiningSpeed(digger.getDiggerData().getBaseMiningSpeed() * getPower());
    }

    @Override
    public String getBaseStatTitle(Digger digger) {
        // The base caption uses only PartData's base power, so it stays the same whatever bonus
        // the part carries.
        return String.format("%s %s", new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(this.getPartData().getBasePower() * digger.getDiggerData().getBaseMiningSpeed()), LocalizationManager.get("RESOURCE_PER_SECOND"));
    }
    @Override
    public PartKind getPartKind() {
        return PartKind.Scoop;
    }
}
