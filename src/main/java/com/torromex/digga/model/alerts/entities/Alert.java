/*
 * Alert is an immutable record of one queued alert: its Kind, the AlertManager queue type it
 * targets, and a read-only copy of its info map. Kind gives each alert type a fixed integer
 * identifier, and isUnique uses that identifier to tell tutorial kinds from gameplay kinds.
 */
package com.torromex.digga.model.alerts.entities;

import com.torromex.digga.model.alerts.AlertManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Alert {

    /**
     * Identifiers are not contiguous: gameplay kinds run from 0 to 30 and tutorial kinds start at
     * 120, and isUnique relies on that split.
     */
    public enum Kind {

        Unknown(0),

        ChestGold(1),
        ChestMineral(2),
        ChestRecipe(3),

        RecipeCrafted(4),
        UpdateDiggerPart(5),
        PushEnable(6),
        OfflineBonus(7),
        LuckyBonus(8),

        GirderStart(9),
        GirderEnd(10),

        Monster(11),

        NoGold(12),

        FortuneWheel(13),
        FortuneWheelResult(14),

        CrystalShop(15),

        Gomes(16),

        RateApp(17),

        MineralConverter(18),
        MineralConverterResult(19),

        VKConnect(20),

        GiftRequest(21),

        DigitalStar(22),

        OfferSystemReward(23),
        NoAdsReward(24),

        Clan(25),
        League(26),

        Statistic(27),
        GameAchievements(28),
        Referal(29),
        Crystals(30),

        TutorialWelcome(120),
        TutorialEnergy(121),
        TutorialWarehouseOpen(122),
        TutorialWarehouseSell(123),
        TutorialLevelingOpen(124),
        TutorialEnginesOpen(125),
        TutorialEnginesBuy(126),
        TutorialEnginesCraft(127),
        TutorialEnginesInstall(128),
        TutorialArtifactsOpen(129),
        TutorialMineBooster(130);

        private int identifier;

        Kind(int identifier) {
            this.identifier = identifier;
        }

        public int getIdentifier() {
            return identifier;
        }
    }

    public final Kind kind;
    public final AlertManager.QueueType queueType;
    public final Map<String, Object> alertInfo;

    public Alert(Kind kind, AlertManager.QueueType queueType, Map<String, Object> alertInfo) {
        this.kind = kind;
        this.queueType = queueType;
        // Copying before wrapping detaches the alert from the caller's map, so later changes there
        // do not reach it. A null argument stays null rather than becoming an empty map.
        this.alertInfo = alertInfo == null ? null : Collections.unmodifiableMap(new HashMap<String, Object>(alertInfo));
    }

    /**
     * Kinds with identifiers of 120 or more skip the switch. For example, Monster (11) gives true,
     * ChestGold (1) gives false, and TutorialEnergy (121) gives true.
     */
    public boolean isUnique() {

        // Tutorial alerts are always unique; others only for the listed kinds
        if (kind.getIdentifier() < Kind.TutorialWelcome.getIdentifier()) {
            switch (kind) {

                case PushEnable:
                case OfflineBonus:
                case LuckyBonus:
                case Monster:

                    return true;

                default:
                    return false;
            }
        }

        return true;
    }
}
