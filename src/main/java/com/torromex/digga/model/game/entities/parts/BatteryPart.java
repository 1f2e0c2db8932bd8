/*
 * Battery parts raise the digger's energy capacity. apply multiplies the digger's base energy
 * capacity by the part's current power. The two title methods turn base or additional power into a
 * joule amount, using the same base capacity.
 */
package com.torromex.digga.model.game.entities.parts;

import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.localization.LocalizationManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class BatteryPart extends Part {
    private BatteryPart(){
    }

    @Override
    public Part clone() {
        return new BatteryPart(this);
    }

    private BatteryPart(BatteryPart regular)
    {
        super(regular);
    }

    BatteryPart(PartData partData) {
        super(partData);
    }

    @Override
    public void apply(Digger digger) {
        // getPower() is base power plus additional power, as set by the last
        // applyRecalculatedParameters call. With power 1.5 and a base capacity of 200, the digger
        // gets 300.
        digger.setRecalculatingEnergyCapacity(digger.getDiggerData().getBaseEnergyCapacity() * getPower());
    }

    @Override
    public String getAdditionalStatTitle(Digger digger) {
        // Returns null, not an empty string, when there is no positive bonus.
        if (!isHasAdditionalPower()) return null;
        // The ".##" pattern with US symbols always uses a dot and shows at most two fraction
        // digits, with no forced integer digit. So 0.5 prints as ".5", and a bonus of 0.25 on base
        // 200 prints "+50" followed by the localized joule word.
        return String.format("+%s %s", new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(getAdditionalPower() * digger.getDiggerData().getBaseEnergyCapacity()), LocalizationManager.get("JOULE"));
    }

    @Override
    public String getBaseStatTitle(Digger digger) {
        return String.format("%s %s", new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(this.getPartData().getBasePower() * digger.getDiggerData().getBaseEnergyCapacity()), LocalizationManager.get("JOULE"));
    }
    @Override
    public PartKind getPartKind() {
        return PartKind.Battery;
    }
}
