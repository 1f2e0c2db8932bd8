/*
 * Carries a digger's part identifiers under the part_ids key, built either from a live digger or
 * from a raw parameter map. Both factories return null for null input, and getParts hands out a
 * read-only view of the list that is created on first use.
 */
package com.torromex.digga.model.game.entities.digger;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.digga.model.game.entities.parts.Part;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Digger data object Jackson can (de)serialize, holding the identifiers of the digger's parts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerDiggerData {
    /**
     * Shared by the JSON property name and the map lookup, so both creation paths fill the same
     * field.
     */
    private final static String PART_IDS_KEY = "part_ids";

    @JsonProperty(PART_IDS_KEY)
    private List<Integer> parts;
    /**
     * Cached wrapper around parts; once set it is returned on every later call.
     */
    private List<Integer> unmodifiableParts;

    private ServerDiggerData() {

    }

    public static ServerDiggerData fromDigger(Digger digger) {
        ServerDiggerData result = null;
        if (digger != null) {
            ServerDiggerData diggerData = new ServerDiggerData();
            // One identifier per part, in the order digger.getParts() yields them.
            diggerData.parts = Stream.of(digger.getParts()).map(Part::getIdentifier).collect(Collectors.toList());
            result = diggerData;
        }
        return result;
    }

    public static ServerDiggerData fromMap(Map<String, Object> params) {
        ServerDiggerData result = null;
        if (params != null) {
            ServerDiggerData diggerData = new ServerDiggerData();
            try {
                // Because of erasure the cast only checks that the value is a List, not its
                // element type; a missing key leaves parts null, and a caught exception still
                // returns the object with parts null.
                diggerData.parts = (List<Integer>) params.get(PART_IDS_KEY);
            } catch (ClassCastException ex) {
                ex.printStackTrace();
            }
            result = diggerData;
        }
        return result;
    }

    @JsonIgnore
    public List<Integer> getParts() {
        // The wrapper is made on the first call that finds a non-null list; while parts is null
        // this returns null.
        if (unmodifiableParts == null && parts != null) {
            unmodifiableParts = Collections.unmodifiableList(parts);
        }
        return unmodifiableParts;
    }
}
