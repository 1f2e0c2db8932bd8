/*
 * Marker type for saved clan state. Jackson stores the concrete type under "__class" and uses that
 * name to restore a ClansSaveState.
 */
package com.torromex.clanplatform.ui;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        property = "__class"
)
@JsonSubTypes({
        @JsonSubTypes.Type(value = ClansSaveState.class, name = "com.torromex.clanplatform.ui.ClansSaveState")
})
public interface IClansSaveState {
}
