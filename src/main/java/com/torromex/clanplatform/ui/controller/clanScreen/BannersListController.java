/*
 * Shows the clan banners as a strip that scrolls sideways and has a fixed scaled height. The
 * constructor sizes the views, builds one view per banner from the banners meta controller's
 * state, and subscribes to that state's update event. Each later update animates the existing
 * views into the state's current order rather than rebuilding them. The map from banner controller
 * to view links the build step and the update step, and dispose ends the subscription.
 */
package com.torromex.clanplatform.ui.controller.clanScreen;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Disposable;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.banners.controller.BannersMetaController;
import com.torromex.clanplatform.ui.banners.controller.banner.BannerController;
import com.torromex.clanplatform.ui.banners.viewController.BannerViewController;
import com.torromex.clanplatform.ui.banners.viewController.BannerViewControllerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class BannersListController extends Group implements Disposable
{
    private static final float HEIGHT = 116.0f;

    private HorizontalGroup content;
    private ScrollPane scrollPane;

    private Map<BannerController, BannerViewController> bannerViewControllers = new HashMap<>();

    private BannersMetaController bannersMetaController;

    private Subscription bannersUpdateSubscription;

    public BannersListController(float width)
    {
        // Width must be set before initializeViews, which sizes the scroll pane and its culling
        // rectangle from getWidth().
        super.setWidth(width);
        initializeViews();

        bannersMetaController = ClansCore.getInstance().getBannersMetaController();

        fillList();

        bannersUpdateSubscription = bannersMetaController
                .getState()
                .getBannersUpdateEventObservable()
                .subscribe(this::onBannersUpdated);
    }

    private void fillList()
    {
        // Rebuilds the children in the state's list order; banners for which the factory returns
        // no view are skipped and never enter the map, so later updates ignore them as well.
        content.clearChildren();

        for (BannerController bannerController : bannersMetaController.getState().getBannerControllers())
        {
            BannerViewController bannerViewController =
                    BannerViewControllerFactory.createViewControllerByBanner(bannerController);

            if (bannerViewController == null) continue;

            bannerViewControllers.put(bannerController, bannerViewController);

            content.addActor(bannerViewController);
        }
    }

    private void initializeViews()
    {
        IScaleHelper scaleHelper = ClansCore.getInstance().getScaleHelper();
        super.setHeight(scaleHelper.scale(HEIGHT));

        content = new HorizontalGroup();
        content.space(scaleHelper.scale(8));
        content.padLeft(scaleHelper.scale(8));
        content.padRight(scaleHelper.scale(8));

        scrollPane = new ScrollPane(content);
        scrollPane.setSize(getWidth(), getHeight());
        scrollPane.setCullingArea(new Rectangle(0, 0, getWidth(), getHeight()));

        addActor(scrollPane);
    }

    /**
     * Animates each banner view to its slot in the new order. Slots start at the left padding and
     * advance by view width plus spacing, so with scale 1, padding and spacing of 8 and two views
     * 100 wide, the targets are x=8 and x=116. Each move takes 1 second with pow4 easing and keeps
     * the current y.
     */
    final void onBannersUpdated(final Void aVoid)
    {
        List<BannerController> bannerControllers = bannersMetaController.getState().getBannerControllers();

        float x = content.getPadLeft();
        int index = 0;

        for (BannerController bannerController : bannerControllers)
        {
            BannerViewController bannerViewController = bannerViewControllers.get(bannerController);
            // Banners that appear after construction have no view in the map, so they are skipped
            // and take no slot.
            if (bannerViewController == null) continue;
            bannerViewController.addAction(Actions.moveTo(x, bannerViewController.getY(), 1, Interpolation.pow4));
            // The moveTo actions are only queued here, so children are put in the new banner order
            // directly instead of being sorted by their current x.
            bannerViewController.setZIndex(index++);
            x += bannerViewController.getWidth() + content.getSpace();
        }
    }

    @Override
    public void dispose() {
        // The null check and the reset make a second dispose call do nothing.
        if(bannersUpdateSubscription != null) {
            bannersUpdateSubscription.unsubscribe();
            bannersUpdateSubscription = null;
        }
    }
}
