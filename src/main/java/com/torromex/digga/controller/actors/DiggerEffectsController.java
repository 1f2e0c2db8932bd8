/*
 * A 161 by 108 panel, hidden at start, lists the digger's temporary part-power effects in two
 * 80-wide columns, scoop on the left and drill on the right. Each column has a header, a summed
 * percentage, a description and up to three effect rows. A show request arriving through the
 * exposed DiggerControllerListener fills the panel from the game state, makes it visible and
 * starts a three-second hide countdown. While the panel is visible, each effects-changed event
 * rebuilds the contents. Independently of that, act ticks every effect row's time once per second.
 */
package com.torromex.digga.controller.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.mine.DiggerController;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.effects.DiggerEffect;
import com.torromex.digga.model.game.entities.effects.DiggerEffectPartPower;
import com.torromex.digga.model.game.entities.parts.PartKind;
import com.torromex.digga.model.localization.LocalizationManager;
import com.torromex.digga.view.DiggerEffectView;

import java.util.ArrayList;
import java.util.List;

/**
 * Digger effects controller
 *
 */
public class DiggerEffectsController extends Group {

    /**
     * Seconds between updateTime calls on the effect rows.
     */
    private static final float UPDATE_PERIOD = 1f;
    
    /**
     * Handed out by getListener; a show request from whoever holds it runs showRequest.
     */
    private DiggerController.DiggerControllerListener listener = new DiggerController.DiggerControllerListener() {
        @Override
        public void onShowEffectsInfoRequest() {
            showRequest();
        }
    };

    /**
     * Counts down to the next updateTime call. act adds UPDATE_PERIOD instead of resetting it, so
     * leftover time carries over.
     */
    private float updateTimer;
    /**
     * Seconds left before the panel hides; zero or below means no countdown is running, which is
     * the initial state.
     */
    private float hideTimer;

    private Label scoopPercentLabel;
    private Label drillPercentLabel;

    /**
     * Three rows per column, filled in list order by update; index 0 is the top row.
     */
    private DiggerEffectView[] scoopEffectViews;
    private DiggerEffectView[] drillEffectViews;

    public DiggerEffectsController() {
        ScaleHelper.setSize(this,161,108);

        // Fills the panel's size and is added first, so it draws under both columns.
        Image background = new Image(TextureHelper.fromColor(179));
        background.setFillParent(true);
        addActor(background);

        createScoopContainer();
        createDrillContainer();

        setVisible(false);

        // onEffectsUpdated ignores these events while the panel is hidden, so the contents are
        // rebuilt only on a show request or while shown.
        CoreManager
                .getInstance()
                .getGameManager()
                .getState()
                .getDigger()
                .getEffectsChangedEvent()
                .subscribe((v) -> onEffectsUpdated(v));
    }

    /**
     * Centers a small medium-font label 30 scaled units below the column top. Its width is fixed
     * to the column and ellipsis truncates text that doesn't fit, so long localized strings stay
     * inside their column.
     */
    private void createDescriptionLabel(Group container, String text) {
        Label.LabelStyle headerLabelStyle = new Label.LabelStyle();
        headerLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        Label label = new Label(text, headerLabelStyle);
        label.setFontScale(ScaleHelper.scaleFont(9));
        label.pack();
        label.setWidth(container.getWidth());
        label.setEllipsis(true);
        label.setPosition(container.getWidth() / 2, container.getHeight() - ScaleHelper.scale(30), Align.top);
        container.addActor(label);
    }

    private void createDrillContainer() {
        // The right-hand column sits at x 81 scaled, one unit past the 80-wide left column;
        // despite the local name, this group holds the drill elements.
        Group scoopContainer = new Group();
        scoopContainer.setSize(ScaleHelper.scale(80),this.getHeight());
        scoopContainer.setPosition(ScaleHelper.scale(81),0);
        addActor(scoopContainer);

        createHeaderLabel(scoopContainer, LocalizationManager.get("DASHBOARD_EFFECTS_DRILL"));

        drillPercentLabel = createPercentLabel(scoopContainer);

        createDescriptionLabel(scoopContainer, LocalizationManager.get("DASHBOARD_EFFECTS_DRILL_INFO"));

        drillEffectViews = createEffects(scoopContainer, new Color(0x98808CFF));
    }

    /**
     * Creates three rows in the given color and stacks them from the bottom of the column. Row i
     * goes to y (2 - i) * 18 as passed to ScaleHelper.setPosition, so rows 0, 1 and 2 sit at 36,
     * 18 and 0.
     */
    private DiggerEffectView[] createEffects(Group container, Color color) {
        DiggerEffectView[] drillEffectViews = new DiggerEffectView[3];
        for (int i = 0; i < drillEffectViews.length; i++) {
            drillEffectViews[i] = new DiggerEffectView(color);
            ScaleHelper.setPosition(drillEffectViews[i], 0, (drillEffectViews.length-1-i)*18);
            container.addActor(drillEffectViews[i]);
        }
        return drillEffectViews;
    }

    private void createHeaderLabel(Group container, String text) {
        Label.LabelStyle headerLabelStyle = new Label.LabelStyle();
        headerLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        Label headerLabel = new Label(text, headerLabelStyle);
        headerLabel.setFontScale(ScaleHelper.scaleFont(9));
        headerLabel.pack();
        headerLabel.setWidth(container.getWidth());
        headerLabel.setEllipsis(true);
        // Anchored by its top center on the column's top edge, making it the highest text in the
        // column; the percent label starts 8 below that edge and the description 30 below.
        headerLabel.setPosition(container.getWidth() / 2, container.getHeight(), Align.top);
        container.addActor(headerLabel);
    }

    private Label createPercentLabel(Group container) {
        Label.LabelStyle percentLabelStyle = new Label.LabelStyle();
        percentLabelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        // Empty until update sets the text. Centered alignment across the full column width keeps
        // the number centered as its length changes.
        Label percentPercentLabel = new Label(null, percentLabelStyle);
        percentPercentLabel.setFontScale(ScaleHelper.scaleFont(20));
        percentPercentLabel.pack();
        percentPercentLabel.setWidth(container.getWidth());
        percentPercentLabel.setPosition(container.getWidth() / 2, container.getHeight() - ScaleHelper.scale(8), Align.top);
        percentPercentLabel.setAlignment(Align.center);
        container.addActor(percentPercentLabel);
        return percentPercentLabel;
    }

    private void createScoopContainer() {
        Group scoopContainer = new Group();
        scoopContainer.setSize(ScaleHelper.scale(80),this.getHeight());
        addActor(scoopContainer);

        createHeaderLabel(scoopContainer, LocalizationManager.get("DASHBOARD_EFFECTS_SCOOP"));

        scoopPercentLabel = createPercentLabel(scoopContainer);

        createDescriptionLabel(scoopContainer, LocalizationManager.get("DASHBOARD_EFFECTS_SCOOP_INFO"));

        scoopEffectViews = createEffects(scoopContainer, new Color(0xD8977BFF));
    }

    /**
     * The event payload is unused; update re-reads the effects from the game state.
     */
    final void onEffectsUpdated(Void v){
        if(isVisible()){
            update();
        }
    }

    private void show(){
        update();
        setVisible(true);
    }

    /**
     * Every request restarts the three-second hide countdown, so repeated requests keep the panel
     * open. It also puts the next row time tick a full period away.
     */
    final void showRequest(){
        show();
        hideTimer = 3f;
        updateTimer = UPDATE_PERIOD;
    }

    /**
     * Keeps only DiggerEffectPartPower effects whose part kind is Drill or Scoop, sums each kind's
     * power and fills that kind's rows in list order.
     */
    private void update() {

        float drillEffectsSum = 0;
        float scoopEffectsSum = 0;

        List<DiggerEffect> effects = CoreManager
                .getInstance()
                .getGameManager()
                .getState()
                .getDigger()
                .getTemporaryEffects();

        List<DiggerEffectPartPower> drillEffects = new ArrayList<>();
        List<DiggerEffectPartPower> scoopEffects = new ArrayList<>();

        for (DiggerEffect effect : effects) {
            if (effect instanceof DiggerEffectPartPower) {
                DiggerEffectPartPower effectPartPower = (DiggerEffectPartPower) effect;
                if (effectPartPower.getPartKind() == PartKind.Drill) {
                    drillEffectsSum += effect.getEffectData().getPower();
                    drillEffects.add(effectPartPower);
                }
                if (effectPartPower.getPartKind() == PartKind.Scoop) {
                    scoopEffectsSum += effect.getEffectData().getPower();
                    scoopEffects.add(effectPartPower);
                }
            }
        }

        // The sum is scaled to a percentage and truncated by the int cast: powers 0.25 and 0.5
        // give 0.75, shown as +75%. Effects past the third are counted in the sum but get no row.
        drillPercentLabel.setText(String.format("+%d%%",(int)(drillEffectsSum * 100f)));
        scoopPercentLabel.setText(String.format("+%d%%",(int)(scoopEffectsSum * 100f)));

        // Rows without a matching effect are cleared with null and hidden, so an empty list hides
        // all three rows while the label reads +0%.
        for (int i=0; i < drillEffectViews.length; i++) {
            if(i >= drillEffects.size()){
                drillEffectViews[i].setEffect(null);
                drillEffectViews[i].setVisible(false);
            }
            else {
                drillEffectViews[i].setEffect(drillEffects.get(i));
                drillEffectViews[i].setVisible(true);
            }
        }

        for (int i=0; i < scoopEffectViews.length; i++) {
            if(i >= scoopEffects.size()){
                scoopEffectViews[i].setEffect(null);
                scoopEffectViews[i].setVisible(false);
            }
            else {
                scoopEffectViews[i].setEffect(scoopEffects.get(i));
                scoopEffectViews[i].setVisible(true);
            }
        }
    }


    private void updateTime(){
        for (int i=0; i < scoopEffectViews.length; i++) {
            scoopEffectViews[i].updateTime();
        }
        for (int i=0; i < drillEffectViews.length; i++) {
            drillEffectViews[i].updateTime();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // With updateTimer starting at zero, the first act call ticks at once. Because the period
        // is added back rather than assigned, a delta of 0.3 after a tick takes the timer to 0.7,
        // 0.4, 0.1 and then -0.2. The next call adds 1 to reach 0.8, ticks and leaves 0.5, keeping
        // an average of one tick per second.
        if(updateTimer <= 0){
            updateTimer += UPDATE_PERIOD;
            updateTime();
        }
        updateTimer -= delta;

        // The countdown runs only after showRequest has set it positive. The call that takes it to
        // zero or below hides the panel, and later calls leave it idle until the next request.
        if(hideTimer <= 0){
            // hide timer is not running
        }
        else {
            hideTimer-=delta;
            if(hideTimer <= 0){
                setVisible(false);
            }
        }
    }

    /**
     * Returns the same listener instance on every call.
     */
    public DiggerController.DiggerControllerListener getListener() {
        return listener;
    }
}
