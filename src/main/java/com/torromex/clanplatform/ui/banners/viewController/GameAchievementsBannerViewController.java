/*
 * Alert-style banner with a localized achievements title. It is 112 + 28 = 140 units wide before
 * scaling and grows to fit the title. A tap opens the game's achievements alert.
 */
package com.torromex.clanplatform.ui.banners.viewController;

import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.banners.controller.banner.BannerController;

class GameAchievementsBannerViewController extends BaseAlertBannerViewController {

    private static final float WIDTH = 112 + 28;

    private boolean isInitiated = false;
    private IL10nHelper l10nHelper;

    GameAchievementsBannerViewController(BannerController bannerController){
        super(bannerController, WIDTH);

        l10nHelper = ClansCore.getInstance().getL10nHelper();

        isInitiated = true;
        fullUpdateViews();
    }

    @Override
    protected void fullUpdateViews() {
        // The base constructor calls this override before l10nHelper is assigned, while
        // isInitiated is still false. The real first update is the call at the end of this
        // constructor.
        if(isInitiated){
            super.fullUpdateViews();
            getHeaderLabel().setText(l10nHelper.get("CLANS_GAME_ACHIEVEMENTS_BANNER"));
            getHeaderLabel().pack();

            IScaleHelper scaleHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getScaleHelper();
            // At scale 1, a 150-wide title at x 12 ends at 162 > 140, so the width becomes 174.
            // setWidth goes through the base sizeChanged, which widens the card.
            if(getHeaderLabel().getRight() > getWidth()){
                setWidth(getHeaderLabel().getRight() + scaleHelper.scale(12));
            }
        }
    }

    @Override
    protected void onClick() {
        super.onClick();
        ClansCore.getInstance().getGameConnector().openGameAchievementsAlert();
    }
}
