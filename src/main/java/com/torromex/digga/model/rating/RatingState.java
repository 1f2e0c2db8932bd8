/*
 * Holds the rating module and the saved map it is rebuilt from, and serializes that map under the
 * key "module_state".
 */
package com.torromex.digga.model.rating;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.apprate.AppRateModule;

import java.util.Map;

public class RatingState implements IRatingState {
    @JsonIgnore
    AppRateModule module;

    @JsonProperty("module_state")
    Map<String, Object> moduleSavedState;

    @JsonGetter("module_state")
    private Map<String, Object> getFortuneModuleData(){
        return module.generateSavedState();
    }
}
