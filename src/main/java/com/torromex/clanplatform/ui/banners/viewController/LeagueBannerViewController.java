/*
 * Alert-style banner that shows the clan's league number, its place and, while the banner is
 * active, a reward prompt. When the league data is stale, the view shows a waiting header with
 * empty description lines and asks the provider to refresh. It then repaints itself from the
 * success or failure callback. An overlong header widens the banner.
 */
package com.torromex.clanplatform.ui.banners.viewController;

import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.banners.controller.banner.BannerController;
import com.torromex.clanplatform.ui.providers.LeagueProvider;

public class LeagueBannerViewController extends BaseAlertBannerViewController {
    private static final float WIDTH = 130;

    private LeagueProvider leagueProvider;

    private IL10nHelper l10nHelper;

    private boolean isInitiated;

    LeagueBannerViewController(BannerController bannerController) {
        super(bannerController, WIDTH);

        ClansCore core = ClansCore.getInstance();
        this.l10nHelper = core.getL10nHelper();
        this.leagueProvider = core.getLeagueProvider();

        isInitiated = true;
        fullUpdateViews();
    }

    /**
     * Calls the base update rather than this class's override, so a failed refresh shows the error
     * text without sending another update request.
     */
    final void onLeagueUpdateFail() {
        super.fullUpdateViews();

        getHeaderLabel().setText(l10nHelper.get("CLANS_BANNER_ERROR"));
        getDescFirstLine().setText(null);
        getDescSecondLine().setText(null);
    }

    private void updateLabels() {
        int leageNumber = leagueProvider.getLeagueNumber();
        int clanPlace = leagueProvider.getPlace();

        getHeaderLabel().setText(l10nHelper.format("CLANS_CLAN_MEMBER_LEAGUE_TEXT", leageNumber).toUpperCase());
        getDescFirstLine().setText(l10nHelper.format("CLANS_CLAN_PLACE", clanPlace));

        if(getBannerController().getBanner().isActive()) {
            getDescSecondLine().setText(l10nHelper.get("CLANS_TAKE_REWARD_BUTTON"));
        } else {
            getDescSecondLine().setText("");
        }
    }

    @Override
    protected void fullUpdateViews() {
        if (!isInitiated) return;

        super.fullUpdateViews();

        if (leagueProvider.isNeedUpdate()) {
            getHeaderLabel().setText(l10nHelper.get("CLANS_BANNER_WAIT"));
            getDescFirstLine().setText(null);
            getDescSecondLine().setText(null);

            // On success this method runs again and re-checks isNeedUpdate; on failure the error
            // header replaces the waiting text.
            leagueProvider.update(this::fullUpdateViews, this::onLeagueUpdateFail);
        } else {
            updateLabels();
        }

        getHeaderLabel().pack();

        IScaleHelper scaleHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getScaleHelper();
        // Packing first gives the header its natural width. For example, if the banner is 130
        // wide, the header ends at 150 and scale(12) returns 12, the banner becomes 162 wide. This
        // step only ever widens the banner.
        if (getHeaderLabel().getRight() > getWidth()) {
            setWidth(getHeaderLabel().getRight() + scaleHelper.scale(12));
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        leagueProvider.openLeague();
    }
}
