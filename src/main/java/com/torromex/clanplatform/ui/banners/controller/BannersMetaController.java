/*
 * Builds the banner list from the configured banner data, optionally merging a previous state, and
 * then creates one controller per banner through the factory. Banner positions are settled by
 * sorting the controllers on each banner's last remind time and then its priority, latest first.
 * After each sort the state's update event fires so listeners can redraw. The constructor runs the
 * first check; after that, tick counts the timer down and repeats the check every CHECK_PERIOD,
 * and any controller remind callback re-sorts at once. initialize must be called after
 * construction to wire each controller's dependencies and to drop the ones that must be ignored.
 */
package com.torromex.clanplatform.ui.banners.controller;

import com.torromex.clanplatform.ui.banners.controller.banner.BannerController;
import com.torromex.clanplatform.ui.banners.controller.banner.BannerControllerFactory;
import com.torromex.clanplatform.ui.banners.viewModel.Banner;
import com.torromex.clanplatform.ui.banners.viewModel.BannerData;
import com.torromex.clanplatform.ui.model.config.ClansConfiguration;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class BannersMetaController {
    /**
     * Countdown length, in the same units as the tpf passed to tick.
     */
    private static final float CHECK_PERIOD = 300;


    private Comparator<BannerController> bannerControllerComparator;

    /**
     * Method reference matching the no-argument onRemind, shared by every created controller.
     */
    private BannerController.Listener bcListener = this::onControllerRemind;

    private BannersMetaControllerState state;

    public BannersMetaController(IBannersMetaControllerState prototype) {
        // Only a concrete BannersMetaControllerState is reused as a prototype; any other
        // implementation or null starts from fresh banners.
        BannersMetaControllerState bannersMetaControllerState = (prototype instanceof BannersMetaControllerState) ? (BannersMetaControllerState) prototype : null;
        List<BannerData> getQueryBannerData = ClansConfiguration.getInstance().getBannerDataList();
        this.state = new BannersMetaControllerState(bannersMetaControllerState, getQueryBannerData);

        // Reversed, so a banner reminded later sorts ahead of one reminded earlier, and on equal
        // times the higher priority goes first.
        bannerControllerComparator = Collections.reverseOrder(new BannerControllersComparator());

        checkBannersPositionsByTimeout();
        createControllers();
    }

    private void checkBannersPositionsByTimeout() {
        long currentTime = System.currentTimeMillis();

        // Each banner compares its reminding schedule against the same wall-clock millisecond
        // value, so all banners see one consistent time.
        for (Banner banner : state.banners) {
            banner.checkReminding(currentTime);
        }

        updateBannersPositions();

        // Restarts the countdown after every check, whether tick or the constructor triggered it.
        state.timeToCheck = CHECK_PERIOD;
    }

    private void createControllers() {
        for (Banner banner : state.banners) {
            BannerController controller = BannerControllerFactory.createControllerByBanner(banner);
            // The factory returns null for a null banner or an unmapped type; such a banner keeps
            // its place in state.banners but gets no controller.
            if (controller == null) {
                continue;
            }
            controller.setListener(bcListener);
            state.bannerControllers.add(controller);
        }
    }

    final void onControllerRemind() {
        updateBannersPositions();
    }

    private void updateBannersPositions() {
        // Sorts in place so readers of getBannerControllers see the new order before the event
        // reaches them.
        Collections.sort(state.bannerControllers, bannerControllerComparator);
        state.bannersUpdatePositionsEvent.onNext(null);
    }

    public BannersMetaControllerState getState() {
        return state;
    }

    public void initialize() {
        // An explicit iterator lets controllers be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<BannerController> iterator = state.bannerControllers.iterator();
        while (iterator.hasNext()) {
            BannerController bannerController = iterator.next();
            bannerController.initializeDependencies();
            // Checked only after initializeDependencies, because some controllers need what that
            // call sets up to decide this.
            if (bannerController.isMustBeIgnored()) {
                iterator.remove();
                state.banners.remove(bannerController.getBanner());
            }
        }
    }

    public void tick(float tpf) {
        // Subtracts first and then tests, e.g. timeToCheck 1 with tpf 1.5 gives -0.5, which is not
        // above 0, so the check runs and resets the timer to 300, dropping the 0.5 overshoot.
        boolean notTimeToCalcPositions = (state.timeToCheck -= tpf) > 0;

        if (notTimeToCalcPositions) {
            return;
        }

        checkBannersPositionsByTimeout();
    }

    /**
     * Orders null before non-null, then by ascending last remind time, then by ascending priority.
     */
    private static class BannerComparator implements Comparator<Banner> {

        @Override
        public int compare(Banner o1, Banner o2) {
            // Stays -1 in the only branch left unset, o1 null and o2 not null.
            int result = -1;

            if (o1 == o2) {
                result = 0;
            } else if (o1 != null) {
                if (o2 == null) {
                    result = 1;
                } else {
                    long t1 = o1.getLastRemindTime();
                    long t2 = o2.getLastRemindTime();

                    // E.g. t1 = 5 and t2 = 9 gives -1, so the reversed comparator puts o2 first.
                    if (t1 != t2) {
                        if (t1 < t2) {
                            result = -1;
                        } else {
                            result = 1;
                        }
                    } else {
                        int p1 = o1.getPriority();
                        int p2 = o2.getPriority();
                        if (p1 < p2) {
                            result = -1;
                        } else if (p1 > p2) {
                            result = 1;
                        } else {
                            result = 0;
                        }
                    }
                }
            }

            return result;
        }
    }

    private static class BannerControllersComparator implements Comparator<BannerController> {
        private BannerComparator bannerComparator;

        BannerControllersComparator() {
            this.bannerComparator = new BannerComparator();
        }

        @Override
        public int compare(BannerController o1, BannerController o2) {
            // Null controllers order before non-null ones; otherwise the comparison is delegated
            // to their banners.
            return (o1 == o2)
                    ? 0
                    : (o1 == null)
                            ? -1
                            : (o2 == null)
                                    ? 1
                                    : bannerComparator.compare(o1.getBanner(), o2.getBanner());
        }
    }
}
