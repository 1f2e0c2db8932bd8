/*
 * Adapts the generic fortune wheel controller to this game by supplying button backgrounds, fonts
 * and scale factors, and by reading wheel data (current outcome, possible outcomes, spin price,
 * free-spin flag, advertisement timer) from the fortune manager's state. Spin requests go to the
 * fortune manager along with the callbacks the base class provides. The class holds no fields.
 * Every state-backed getter goes through CoreManager.getInstance() on each call, so the base class
 * always sees whatever state the manager holds at that moment.
 */
package com.torromex.digga.controller.actors.alerts.fortune;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.fortune.controller.FortuneWheelController;
import com.torromex.fortune.model.FailDelegate;
import com.torromex.fortune.model.FortuneOutcomeDelegate;
import com.torromex.fortune.model.FortuneWheelOutcome;

import java.math.BigInteger;
import java.util.List;

final class InnerFortuneWheelController extends FortuneWheelController {

    public InnerFortuneWheelController(float width, float height, TextureAtlas spritePack, FortuneWheelControllerListener listener) {
        super(width, height, spritePack, listener);
    }

    @Override
    protected Texture createAdsButtonBackground() {
        // Solid-color texture built from an RGBA8888 int; the ads button uses a slightly different
        // shade from the pay button so the two stay visually distinct.
        return TextureHelper.fromColor(0x00B0F3FF);
    }

    @Override
    protected Texture createPayButtonBackground() {
        return TextureHelper.fromColor(0x039EF3FF);
    }

    @Override
    protected BitmapFont getButtonTitleFont() {
        return FontUtils.getInstance().get(FontUtils.Font.Regular);
    }

    @Override
    protected float getButtonTitleFontScale() {
        return ScaleHelper.scaleFont(13);
    }

    @Override
    protected FortuneWheelOutcome getCurrentOutcome() {
        // Read live from the manager's state on every call, so an outcome set after a spin shows
        // up the next time the base class asks.
        return CoreManager.getInstance().getFortuneManager().getState().getCurrentOutcome();
    }

    @Override
    protected List<FortuneWheelOutcome> getPossibleOutcomes() {
        return CoreManager.getInstance().getFortuneManager().getState().getPossibleOutcomes();
    }

    @Override
    protected BitmapFont getPriceFont() {
        return FontUtils.getInstance().get(FontUtils.Font.Digits);
    }

    @Override
    protected float getPriceFontScale() {
        return ScaleHelper.scaleFont(20);
    }

    @Override
    protected BigInteger getSpinPrice() {
        return CoreManager.getInstance().getFortuneManager().getState().getSpinPrice();
    }

    @Override
    protected String getSpinPriceFormattedString() {
        // Formats the value from getSpinPrice, so the shown text and the price used elsewhere come
        // from the same state read path.
        return CurrencyHelper.getSpaceSeparatedAmount(getSpinPrice());
    }

    @Override
    protected long getTimeToAdvertiseSpin() {
        // Multiplies the state value by 1000 and the cast truncates toward zero, for example 2.5
        // becomes 2500 and 0.0004 becomes 0.
        return (long) (CoreManager.getInstance().getFortuneManager().getState().getTimeToAdvertiseSpin() * 1000f);
    }

    @Override
    protected BitmapFont getTimerFont() {
        return FontUtils.getInstance().get(FontUtils.Font.Digits);
    }

    @Override
    protected float getTimerFontScale() {
        return ScaleHelper.scaleFont(10);
    }

    @Override
    protected boolean isFreeSpinAvailable() {
        return CoreManager.getInstance().getFortuneManager().getState().isFreeSpinAvailable();
    }

    @Override
    protected String localize(String key) {
        return LocalizationManager.get(key);
    }

    @Override
    protected void onButtonTap() {
        // Plays the shared tap sound; this is the only feedback added here, and spin logic stays
        // in the base class.
        AudioHelper.playSound(SoundType.tap);
    }

    @Override
    protected float scaleByGraphic(float value) {
        // Uses a fixed factor of 2 for graphic sizes regardless of screen, unlike scaleParameter,
        // which goes through ScaleHelper.
        return value * 2F;
    }

    @Override
    protected float scaleParameter(float value) {
        return ScaleHelper.scale(value);
    }

    @Override
    protected void spinForAdvertisement(FortuneOutcomeDelegate onSuccess, FailDelegate onFail, FailDelegate onCancel) {
        // Passes the three callbacks through unchanged; the advertisement path has a separate
        // cancel callback, while the crystal path below only has success and failure.
        CoreManager.getInstance().getFortuneManager().spinForAdvertisement(onSuccess, onFail, onCancel);
    }

    @Override
    protected void spinForCrystal(FortuneOutcomeDelegate onSuccess, FailDelegate onFail) {
        CoreManager.getInstance().getFortuneManager().spinForCrystal(onSuccess, onFail);
    }
}
