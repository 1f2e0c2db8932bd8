/*
 * Builds a list and an id index of the resources the game adapter supplies, once, at construction,
 * and serves every lookup from those two snapshots. createResourceList is never called again, so
 * later changes on the adapter side are not reflected.
 */
package com.torromex.clanplatform.ui.game;

import com.annimon.stream.Stream;
import com.badlogic.gdx.utils.LongMap;
import com.torromex.clanplatform.ui.model.entities.Resource;

import java.util.ArrayList;
import java.util.List;

class GameResourceCache {
    private IGameAdapter gameAdapter;
    private LongMap<Resource> resourceById;
    private List<Resource> resources;

    GameResourceCache(IGameAdapter gameAdapter) {
        this.gameAdapter = gameAdapter;
        createResourceCollections();
    }

    private void createResourceCollections() {
        resources = new ArrayList<>();
        resourceById = new LongMap<>();

        // A null list leaves both collections empty and null entries are skipped. With a duplicate
        // id, both entries stay in the list but the index keeps the later one.
        Stream.ofNullable(gameAdapter.createResourceList())
                .withoutNulls()
                .forEach((resource -> {
                    resources.add(resource);
                    resourceById.put(resource.id, resource);
                }));
    }

    Resource getResourceById(long resourceId) {
        // Returns null for an id that was never indexed, as LongMap.get does.
        return resourceById.get(resourceId);
    }

    List<Resource> getResourcesList() {
        return resources;
    }
}
