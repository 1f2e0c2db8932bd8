/*
 * Banner kinds, matched by Jackson against the JSON type value by constant name.
 */
package com.torromex.clanplatform.ui.banners.viewModel;

public enum BannerType
{
    league,
    vk,
    blackbears,
    topClans,
    referrals,
    gameStat,
    gameAchievements,

    gPlayAchievements,
    gPlayLeaderBoard,
    gc
}
