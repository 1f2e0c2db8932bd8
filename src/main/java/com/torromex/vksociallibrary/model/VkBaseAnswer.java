package com.torromex.vksociallibrary.model;

/**
 * What the library hands back to the game when VkSocialActivity closes: the bonus earned there.
 */
public class VkBaseAnswer {
    public double countCoins;

    public VkBaseAnswer(double countCoins) {
        this.countCoins = countCoins;
    }
}
