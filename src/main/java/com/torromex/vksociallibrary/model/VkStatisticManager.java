package com.torromex.vksociallibrary.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * VkStatisticManager is a class for getting and writing information about first authorization,
 * participation in the group, shared post on the wall, bonus to the current action.
 */
public class VkStatisticManager {
    private static final String
            LOG_TAG = VkSocialManager.class.getSimpleName(),
            FILE_SHARE = "share_joined_id_groups",
            KEY_LOG_IN = "log_in",
            KEY_PREFIX_GROUP_ID = "group_id",
            CURRENT_BONUS = "current_bonus",
            SHARE_ON_WALL = "share_on_wall";

    private SharedPreferences sharedPref;
    private Context context;

    public VkStatisticManager(Context context) {
        this.context = context;
        // The file name is the package name followed by "share_joined_id_groups"; MODE_PRIVATE
        // keeps the file private to this app.
        sharedPref = context.getSharedPreferences(context.getPackageName() + FILE_SHARE,
                Context.MODE_PRIVATE);
    }

    private double readBonus() {
        // Stored as a string because SharedPreferences has no double type; Double.toString keeps
        // full precision. A missing value reads as 0.
        return Double.parseDouble(sharedPref.getString(CURRENT_BONUS, "0"));
    }

    private void writeBonus(double currentBonus) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(CURRENT_BONUS, Double.toString(currentBonus));
        // commit writes synchronously, so a following read sees the new value.
        editor.commit();
    }

    /**
     * Gives bonus, adds new money to the accumulated bonus.
     */
    public void increaseBonus(double money) {
        double currentBonus = readBonus();
        writeBonus(currentBonus + money);
    }

    /**
     * Check current method is group joined.
     */
    public boolean isJoinedGroup(Long groupId) {
        // The key is the prefix joined with the id, e.g. group 42 uses "group_id42" and holds 42
        // itself.
        long storedGroupId = sharedPref.getLong(KEY_PREFIX_GROUP_ID + groupId, 0);
        return (storedGroupId == groupId);
    }

    /**
     * Check current method is first authorization.
     */
    public boolean isLogInInPast() {
        return sharedPref.getBoolean(KEY_LOG_IN, false);
    }

    /**
     * Check current method is shared on wall.
     */
    public boolean isSharedOnWall() {
        return sharedPref.getBoolean(SHARE_ON_WALL, false);
    }

    /**
     * Returns the accumulated bonus and sets it to 0.
     */
    public double returnBonus() {
        // Reads, then resets to 0, so the accumulated bonus is paid out once.
        double currentBonus = readBonus();
        writeBonus(0.0);
        return currentBonus;
    }

    /**
     * Allows you to give money for share action on wall.
     */
    public void setBonusForShareOnWall() {
        boolean isShared = isSharedOnWall();
        // The flag is committed before the bonus is added, so this bonus is granted at most once
        // per preferences file. VkSocialManager must be initialized with a VkBaseInput.
        if (!isShared) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(SHARE_ON_WALL, true);
            editor.commit();
            increaseBonus(VkSocialManager.getInstance().getVkBaseInput().getMoneyForShareOnWall());
        }
    }

    /**
     * Allows you to give money for the first join the group.
     */
    public void setBonusJoinInGroup(Long groupId) {
        boolean checkResult = isJoinedGroup(groupId);
        // Records the group before crediting, so each group id pays its bonus at most once.
        if (!checkResult) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putLong(KEY_PREFIX_GROUP_ID + groupId, groupId);
            editor.commit();
            double bonus = VkSocialManager.getInstance().getVkBaseInput().getMoneyForJoinInGameGroup();
            increaseBonus(bonus);
        }
    }

    /**
     * Allows you to give money for the first authorization.
     */
    public void setBonusLogIn() {
        boolean checkResult = isLogInInPast();
        // Records the first login before crediting, so the connect bonus is granted only once.
        if (!checkResult) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(KEY_LOG_IN, true);
            editor.commit();
            double bonus = VkSocialManager.getInstance().getVkBaseInput().getMoneyForConnect();
            increaseBonus(bonus);
        }
    }
}
