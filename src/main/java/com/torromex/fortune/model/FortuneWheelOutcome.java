package com.torromex.fortune.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One wheel slice built from a definition map. probability is the live weight and starts equal to
 * baseProbability.
 */
public class FortuneWheelOutcome {
    private int identifier;
    private float baseProbability;
    private String caption;
    private float reSpinProbabilityMultiplier;
    private float probability;
    private float angleInterval;

    private float angle;

    private Map<String, Object> info;
    private Map<String, Object> unmodifiableInfo;


    static List<FortuneWheelOutcome> generateListFromData(List<Map<String, Object>> data) {
        List<FortuneWheelOutcome> ret = new ArrayList<>();

        // A null definition list gives an empty wheel.
        if(data != null) {
            for(Map<String, Object> datum: data) {
                FortuneWheelOutcome o = new FortuneWheelOutcome();

                // "id" is required, since unboxing null throws. "base_p" and "visible_angle" must
                // be Double or Float, and "respin_p_mp" and "info" are optional.
                o.identifier = (Integer) datum.get("id");
                o.caption = (String) datum.get("name");
                Object bp = datum.get("base_p");
                o.baseProbability = (bp instanceof Double) ? ((Double) bp).floatValue() : (Float)bp;
                Object rsp = datum.get("respin_p_mp");
                if(rsp != null)
                    o.reSpinProbabilityMultiplier = (rsp instanceof Double) ? ((Double) rsp).floatValue() : (Float)rsp;
                Object va = datum.get("visible_angle");
                o.angleInterval = (va instanceof Double) ? ((Double) va).floatValue(): (Float)va;

                o.info = (Map<String, Object>) datum.get("info");

                o.resetProbability();

                ret.add(o);
            }
        }

        return ret;
    }

    /**
     * Get current wheel angle calculation for image
     *
     * @return current angle
     */
    public float getAngle() { return angle; }

    /**
     * Get angle interval calculation for image
     *
     * @return interval
     */
    public float getAngleInterval() { return angleInterval; }

    void applyReSpinProbabilityMultiplier() {
        // Compounds on each call. Base 0.2 with multiplier 0.5 applied twice gives 0.05, until
        // resetProbability.
        probability *= reSpinProbabilityMultiplier;
    }

    float getBaseProbability() {
        return baseProbability;
    }

    /**
     * Get outcome caption
     * @return caption of outcome
     */
    public String getCaption() {
        return caption;
    }

    /**
     * Get outcome identifier
     * @return the identifier of outcome
     */
    public int getIdentifier() {
        return identifier;
    }

    /**
     * Get outcome additional information
     * @return additional information. Read-only Map with internal format
     */
    public Map<String, Object> getInfo() {
        // A lazily created read-only view. It is null when the definition had no "info".
        if(unmodifiableInfo == null && info != null)
            unmodifiableInfo = Collections.unmodifiableMap(info);

        return unmodifiableInfo;
    }

    /**
     * Get probability of select. based on base probability and calculated based on reSpin probability multiplier
     * @return probability of outcome
     */
    public float getProbability() {
        return probability;
    }

    /**
     * Get re-spin probability multiplier.
     * @return re-spin probability multiplier
     */
    public float getReSpinProbabilityMultiplier() {
        return reSpinProbabilityMultiplier;
    }

    void resetProbability() {
        probability = baseProbability;
    }

    void setAngle(float val) { this.angle = val; }

    FortuneWheelOutcome() {
    }
}
