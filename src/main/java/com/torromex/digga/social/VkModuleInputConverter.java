/*
 * Copies the game's social module settings into the library's VkBaseInput, replacing null coin
 * rewards with 0, null group lists with an empty array and null texts with empty strings. The
 * one-argument overload uses GOLD as the currency and turns off background cropping.
 */
package com.torromex.digga.social;

import com.torromex.digga.model.social.VKModuleBaseData;
import com.torromex.vksociallibrary.model.VkBaseInput;

import java.math.BigInteger;
import java.util.Arrays;

final class VkModuleInputConverter {

    /**
     * A private constructor keeps the class static-only.
     */
    private VkModuleInputConverter() {}

    public static VkBaseInput convert(VKModuleBaseData baseData) {
        return convert(baseData, VkBaseInput.TypeMoney.GOLD, false);
    }

    public static VkBaseInput convert(VKModuleBaseData baseData, VkBaseInput.TypeMoney typeMoney, boolean isNeedCropBackgroundImage) {
        VkBaseInput baseModalData = new VkBaseInput();

        BigInteger moneyForConnect = baseData.getMoneyForConnect();
        // A null reward becomes 0; a value outside the long range keeps only its low 64 bits
        // through longValue.
        baseModalData.setMoneyForConnect((moneyForConnect == null) ? 0 : moneyForConnect.longValue());

        BigInteger moneyForGroup = baseData.getMoneyForJoinGameGroup();
        baseModalData.setMoneyForJoinGameGroup((moneyForGroup == null) ? 0 : moneyForGroup.longValue());

        BigInteger moneyForInvite = baseData.getMoneyForInviteFriend();
        baseModalData.setMoneyForInviteFriend((moneyForInvite == null) ? 0 : moneyForInvite.longValue());

        BigInteger moneyForShare = baseData.getMoneyForShareOnWall();
        baseModalData.setMoneyForShareOnWall((moneyForShare == null) ? 0 : moneyForShare.longValue());

        baseModalData.setIdGameGroup(baseData.getGameGroupId());

        // Arrays.copyOf gives the input its own array, so later changes to the source array do not
        // reach it.
        long[] otherGroups = (baseData.getOtherGroups() == null)? new long[0] :
                Arrays.copyOf(baseData.getOtherGroups(), baseData.getOtherGroups().length);
        baseModalData.setOtherGroups(otherGroups);

        String messageToShareOnWall = (baseData.getMessageShareOnWall() == null) ? "" : baseData.getMessageShareOnWall();
        baseModalData.setMessageShareOnWall(messageToShareOnWall);

        String shareLinkPhoto = baseData.getShareLinkPhoto() == null ? "" : baseData.getShareLinkPhoto();
        baseModalData.setShareLinkPhoto(shareLinkPhoto);

        // Set from the caller's argument, so each caller can choose the currency.
        baseModalData.setTypeMoney(typeMoney);

        baseModalData.setCropBackgroundImage(isNeedCropBackgroundImage);
        return baseModalData;
    }

}
