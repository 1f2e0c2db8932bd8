/*
 * Engine parts decide how high a part level the digger may carry: the digger's base permitted
 * level times the part's power, made into an integer. Captions show whole levels only.
 */
package com.torromex.digga.model.game.entities.parts;

import com.torromex.digga.model.game.entities.digger.Digger;
import com.torromex.digga.model.localization.LocalizationManager;

public final class EnginePart extends Part {

    private EnginePart(){
    }

    @Override
    public Part clone() {
        return new EnginePart(this);
    }

    private EnginePart(EnginePart regular)
    {
        super(regular);
    }

    EnginePart(PartData partData) {
        super(partData);
    }

    @Override
    public String getAdditionalStatTitle(Digger digger) {
        if (!isHasAdditionalPower()) return null;
        // %.0f rounds half up, so a bonus of 0.5 on base level 3 (1.5) shows "+2" with the
        // localized level word.
        return String.format("+%.0f %s", getAdditionalPower() * digger.getDiggerData().getBasePermittedLevel(), LocalizationManager.get("LEVEL"));
    }

    @Override
    public void apply(Digger digger) {
        // Adding 0.1 before the int cast keeps results like 2.9999999 from dropping to 2. Real
        // fractions are still truncated: base 2 with power 1.25 gives 2.6, which becomes 2.
        digger.setRecalculatingPermittedPartLevel((int)(digger.getDiggerData().getBasePermittedLevel() * getPower() + 0.1));
    }

    @Override
    public String getBaseStatTitle(Digger digger) {
        return String.format("%.0f %s", this.getPartData().getBasePower() * digger.getDiggerData().getBasePermittedLevel(), LocalizationManager.get("LEVEL"));

    }
    @Override
    public PartKind getPartKind() {
        return PartKind.Engine;
    }
}
