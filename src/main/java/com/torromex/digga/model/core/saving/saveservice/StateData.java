package com.torromex.digga.model.core.saving.saveservice;

/**
 * A saved state as the service stores it: the payload text, its name and a short description.
 */
public class StateData {
    public final String data;
    public final String name;
    public final String description;

    public StateData(String data, String name, String description) {
        this.data = data;
        this.name = name;
        this.description = description;
    }
}
