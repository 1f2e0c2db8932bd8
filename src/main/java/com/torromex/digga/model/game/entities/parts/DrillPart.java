/*
 * Drill parts set the digger's watt spending speed to the base speed times the part's power, and
 * caption amounts in watts. The class is package-private and has no public constructor, so
 * instances come from Part.Builder in this package or from clone.
 */
package com.torromex.digga.model.game.entities.parts;

import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.localization.LocalizationManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

final class DrillPart extends Part {

    @Override
    public Part clone() {
        return new DrillPart(this);
    }

    private DrillPart()
    {
    }

    private DrillPart(DrillPart regular)
    {
        super(regular);
    }

    DrillPart(PartData partData) {
        super(partData);
    }

    @Override
    public String getAdditionalStatTitle(Digger digger) {
        if (!isHasAdditionalPower()) return null;
        // For example, an additional power of 0.5 with a base speed of 30 shows "+15" and the
        // localized watt word. Fractions are cut to at most two digits, with a dot separator.
        return String.format("+%s %s", new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(getAdditionalPower() * digger.getDiggerData().getBaseWattSpendingSpeed()), LocalizationManager.get("WATT"));

    }

    @Override
    public void apply(Digger digger) {
        // Power already includes any bonus folded in by applyRecalculatedParameters. A bonus set
        // after that call has no effect here until the next recalculation.
        digger.setRecalculatingWattSpendingSpeed(digger.getDiggerData().getBaseWattSpendingSpeed() * getPower());
    }

    @Override
    public String getBaseStatTitle(Digger digger) {
        return String.format("%s %s", new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(this.getPartData().getBasePower() *  digger.getDiggerData().getBaseWattSpendingSpeed()), LocalizationManager.get("WATT"));
    }
    @Override
    public PartKind getPartKind() {
        return PartKind.Drill;
    }
}
