package com.torromex.digga.model.core.saving.saveservice;

/**
 * One side of a save conflict: the stored text and when it was last modified.
 */
public class ConflictData {
    public final String data;
    public final long lastModified;

    public ConflictData(String data, long lastModified) {
        this.data = data;
        this.lastModified = lastModified;
    }
}
