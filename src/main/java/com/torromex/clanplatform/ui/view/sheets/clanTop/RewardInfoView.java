/*
 * Shows a reward panel on a trapezoid background with a localized title, a wrapped description
 * beneath it and a countdown to the next reward beside the title. The constructor takes scaling,
 * localization, fonts and the anti-cheat clock from the core resource manager, then lays out the
 * labels once. setNextRewardTime stores the target and decides whether the countdown shows, and
 * act rewrites the countdown text on each frame while it is visible.
 */
package com.torromex.clanplatform.ui.view.sheets.clanTop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.ResourceManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITimeAntiCheat;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.utils.DateUtils;
import com.torromex.clanplatform.ui.view.common.Trapeze;

public class RewardInfoView extends Trapeze {

    private Label title;
    private Label description;
    private Label time;

    /**
     * Target moment in milliseconds, the unit setNextRewardTime converts to so it can be compared
     * with the anti-cheat clock.
     */
    private long nextRewardTime;

    private IScaleHelper scaleHelper;
    private IL10nHelper l10nHelper;
    private FontManager fontManager;
    private ITimeAntiCheat timeAntiCheat;

    public RewardInfoView(Color color, float height) {
        super(color, height);

        ResourceManager resourceManager = ClansCore.getInstance().getResourceManager();
        scaleHelper = resourceManager.getHelperProvider().getScaleHelper();
        l10nHelper = resourceManager.getHelperProvider().getL10nHelper();
        fontManager = resourceManager.getFontManager();
        timeAntiCheat = resourceManager.getTimeAntiCheat();

        // Runs last because the layout reads the helpers assigned above and the height set by the
        // superclass.
        createViews();
    }

    private void createViews() {
        Label.LabelStyle titleLabelStyle = new Label.LabelStyle();
        titleLabelStyle.font = fontManager.get(FontManager.Font.MuseoSansCyrl_900);
        titleLabelStyle.fontColor = new Color(0x8d2109ff);
        title = new Label(l10nHelper.get("CLANS_TOP_REWARDING_TITLE"), titleLabelStyle);
        title.setFontScale(scaleHelper.scaleFont(18f));
        title.pack();
        // Width is fixed after packing, so long translations end in an ellipsis and the countdown,
        // placed from the title's right edge, always starts at the same x.
        title.setWidth(scaleHelper.scale(140));
        title.setEllipsis(true);
        scaleHelper.setPosition(title, 32f, scaleHelper.downscale(getHeight()) - 94, Align.topLeft);
        addActor(title);

        Label.LabelStyle timeLabelStyle = new Label.LabelStyle();
        timeLabelStyle.font = fontManager.get(FontManager.Font.MuseoSansCyrl_900);
        timeLabelStyle.fontColor = Color.WHITE;
        time = new Label(null, timeLabelStyle);
        time.setFontScale(scaleHelper.scaleFont(18f));
        time.pack();
        // Packed with empty text and anchored by its left-middle point, so text set later grows to
        // the right.
        time.setPosition(title.getRight() + scaleHelper.scale(10), title.getY(Align.center), Align.left);
        addActor(time);

        Label.LabelStyle descriptionLabelStyle = new Label.LabelStyle();
        descriptionLabelStyle.font = fontManager.get(FontManager.Font.MuseoSansCyrl_500);
        descriptionLabelStyle.fontColor = new Color(0x382e28ff);
        description = new Label(l10nHelper.get("CLANS_TOP_REWARDING_DESCRIPTION"), descriptionLabelStyle);
        description.setFontScale(scaleHelper.scaleFont(15f));
        description.setWrap(true);
        description.pack();
        description.setWidth(scaleHelper.scale(216));
        description.setAlignment(Align.topLeft, Align.topLeft);
        // The title's y is its bottom edge, so the description's top sits 8 scaled units under the
        // title.
        description.setPosition(title.getX(), title.getY() - scaleHelper.scale(8), Align.topLeft);
        addActor(description);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (time.isVisible()) {
            // Recomputed each frame from the anti-cheat clock rather than from a local counter, so
            // the text follows that clock.
            DateUtils.DateDiff dateDiff = DateUtils.diffFromTo(timeAntiCheat.getActualTime(), this.nextRewardTime);
            String timeStr = dateDiff.toHMSString();
            // From one day up, hours, minutes and seconds are dropped: a two-day gap shows 2
            // followed by the localized days word for 2.
            if (dateDiff.days > 0) {
                timeStr = String.format("%d %s",
                        dateDiff.days,
                        l10nHelper.format("CLAN_CHAT_TIME_DAYS", dateDiff.days));
            }
            time.setText(timeStr);
        }
    }

    public void setNextRewardTime(long nextRewardTimeSeconds) {
        // Seconds become milliseconds, so 90 becomes 90000. A target already in the past hides the
        // countdown, and act then stops updating it.
        this.nextRewardTime = nextRewardTimeSeconds * 1000L;
        if (this.nextRewardTime < timeAntiCheat.getActualTime()) {
            time.setVisible(false);
        } else {
            time.setVisible(true);
        }
    }

}
