/*
 * PartFactory indexes part definitions by id and builds new Part objects from them. init must run
 * before getInstance returns anything but null, and each later init replaces the instance and its
 * map.
 */
package com.torromex.digga.model.game.entities.parts;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.Map;

public class PartFactory {

    private Map<Integer, PartData> identifierToPartData;
    private Part.Builder builder = new Part.Builder();

    private static PartFactory INSTANCE = null;
    private PartFactory(Iterable<PartData> partDataList) {
        // Keys are the PartData identifiers and values are the PartData objects themselves.
        identifierToPartData = Stream.of(partDataList).collect(Collectors.toMap(k -> k.getIdentifier(), v-> v));
    }

    public static PartFactory getInstance(){
        // Returns null until init has been called.
        return INSTANCE;
    }
    public static void init(Iterable<PartData> partsDataList){
        INSTANCE = new PartFactory(partsDataList);
    }

    public PartData getDataById(int id){
        return identifierToPartData.get(id);
    }

    public Part generateById(int partId) {
        // An unknown id gives null data, so build returns null. Each call builds a new Part, and
        // the shared builder keeps the last data it was given.
        return builder.setPartData(getDataById(partId)).build();
    }
}
