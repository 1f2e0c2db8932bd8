package com.torromex.sqba.entities;

/**
 * SQBA modules the client uses. toString() is the JSON text sent to the server.
 */
public class Modules {
    public boolean files;
    public boolean innaps;
    public boolean codes;

    @Override
    public String toString() {
        return "{\"files\":" + files + ",\"innaps\":" + innaps + ",\"codes\":" + codes + "}";
    }
}
