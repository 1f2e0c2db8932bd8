/*
 * A shop tab that keeps a top band free for a header and gives subclasses a clipping ScissorGroup
 * for the area below it.
 */
package com.torromex.digga.controller.actors.shop.tabControllers;

import com.torromex.common.ScaleHelper;
import com.torromex.common.views.ScissorGroup;

public abstract class TabWithHeadController extends ShopTabController {
    private static final float BASE_OFFSET = 75f;

    private ScissorGroup container;

    protected TabWithHeadController(float width, float height) {
        super();
        container = new ScissorGroup();
        setSize(width, height);
        // The container is full width, anchored at the bottom, and shorter than the tab by the
        // scaled 75-unit offset.
        container.setSize(width, height - ScaleHelper.scale(BASE_OFFSET));
        container.setPosition(0, 0);
        addActor(container);
    }

    protected ScissorGroup getContainer() {
        return container;
    }
}
