/*
 * PartKind gives each part type a numeric value and a lower-case name. The name is used in texture
 * paths and the value in title keys, with None (0) as the fallback.
 */
package com.torromex.digga.model.game.entities.parts;

public enum PartKind {
    None(0, "none"),
    Engine(1, "engine"),
    Drill(2, "drill"),
    Scoop(3, "scoop"),
    Battery(4, "battery"),
    Container(5, "container");

    private String name;
    private int value;
    /**
     * getName feeds Part.getDiggerTextureName, and getValue feeds Part's title and description
     * keys.
     */
    PartKind(int value, String name) {
        this.value = value;
        this.name = name;
    }
    public int getValue() {
        return value;
    }
    public String getName(){
        return name;
    }
    public static PartKind fromValue(int value) {
        // Values 1 to 5 map to their kinds; anything else, including 0 and negatives, gives None.
        // For example, 4 gives Battery and 9 gives None.
        return Engine.value == value ? Engine :
                Drill.value == value ? Drill :
                        Scoop.value == value ? Scoop :
                                Battery.value == value ? Battery :
                                        Container.value == value ? Container :
                                                None;
    }

    public static PartKind byValue(int value) {
        // This runs the same comparison chain as fromValue, so both methods always return the same
        // kind for a given value.
        return Engine.value == value ? Engine :
                Drill.value == value ? Drill :
                        Scoop.value == value ? Scoop :
                                Battery.value == value ? Battery :
                                        Container.value == value ? Container :
                                                None;
    }
}
