/*
 * Shows the banner only to players whose access level is below member level, re-evaluating it on
 * every player update once initializeDependencies has subscribed. Selecting the banner leaves it
 * active.
 */
package com.torromex.clanplatform.ui.banners.controller.banner;

import com.torromex.clanplatform.model.UserStatus;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.banners.viewModel.Banner;
import com.torromex.clanplatform.ui.model.entities.Player;

public class TopClansBannerController extends BannerController {
    TopClansBannerController(Banner banner) {
        super(banner);
    }

    final void onPlayerUpdated(Player player) {
        // Strictly lower than member's level, so a member or any higher level hides the banner.
        getBanner().setActive(player.getStatus().getAccessLevel() < UserStatus.member.getAccessLevel());
    }

    @Override
    public void initializeDependencies() {
        super.initializeDependencies();
        ClansCore.getInstance().getRequestsManager().getPlayerUpdateEvent().subscribe(this::onPlayerUpdated);
    }

    @Override
    public void onBannerSelected() {
        //nothing
    }
}
