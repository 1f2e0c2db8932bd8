/*
 * Lets the user step a number up or down by a fixed increment within optional limits. The number
 * is shown as an icon plus text between minus and plus signs. Both clicks call setValue, which
 * clamps the number, rewrites the label with its integer part and a localized unit, and re-centres
 * the icon-and-label group. The label shows a bare 0 with no unit until setValue or setupLimits is
 * first called.
 */
package com.torromex.clanplatform.ui.view.common;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;

public class ValueSelector extends Group {

    private static final float WIDTH = 138f;
    private static final float HEIGHT = 24f;

    private IScaleHelper scaleHelper;
    private IL10nHelper l10nHelper;
    private TextureAtlas atlas;

    private Label.LabelStyle valueStyle;

    private Image type;

    private Group valueGroup;
    private Label valueLabel;

    private Image minus;
    private Image plus;

    /**
     * Step added or taken away by each plus or minus click.
     */
    private float increment = 100f;

    /**
     * After any setValue it stays between minLimit and maxLimit; it starts at 0 before limits are
     * set.
     */
    private float value;

    /**
     * These defaults leave the value effectively unbounded until setupLimits is called.
     */
    private float minLimit = -Float.MAX_VALUE;
    private float maxLimit = Float.MAX_VALUE;

    public ValueSelector(Texture resourceIcon, Label.LabelStyle valueStyle) {

        ClansCore core = ClansCore.getInstance();

        scaleHelper = core.getScaleHelper();
        l10nHelper = core.getL10nHelper();
        scaleHelper.setSize(this, WIDTH, HEIGHT);

        atlas = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();

        this.valueStyle = valueStyle;

        createViews(resourceIcon);

    }

    private void createViews(Texture icon) {

        minus = new Image(atlas.findRegion("minus_sign"));
        minus.setPosition(0f, getHeight() / 2f, Align.left);
        addActor(minus);

        // An invisible actor spanning the minus image's width and the full control height, so taps
        // just above or below the sign still count. The plus sign listens on its image instead, so
        // its hit area is only the image.
        Actor minusTouchLayer = new Actor();
        minusTouchLayer.setSize(minus.getWidth(), getHeight());
        minusTouchLayer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // With the default increment of 100, a value of 250 becomes 150, or minLimit if
                // that is higher.
                setValue(value - increment);
            }
        });
        addActor(minusTouchLayer);

        plus = new Image(atlas.findRegion("plus_sign"));
        plus.setPosition(getWidth(), getHeight() / 2f, Align.right);
        plus.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                setValue(value + increment);
            }
        });
        addActor(plus);

        type = new Image(icon);
        scaleHelper.setSize(type, 16f, 16f);
        addActor(type);

        valueLabel = new Label(String.valueOf(0), valueStyle);
        valueLabel.setFontScale(scaleHelper.scaleFont(12f));
        valueLabel.pack();

        valueGroup = new Group();
        // Group width is the label width plus the icon width plus a scaled 4-unit gap. The icon
        // stays at the group's origin and the label is right-aligned to the group's right edge,
        // which leaves the gap between them.
        valueGroup.setSize(valueLabel.getWidth() + type.getWidth() + scaleHelper.scale(4), type.getHeight());
        valueGroup.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(valueGroup);

        valueGroup.addActor(type);
        valueLabel.setPosition(valueGroup.getWidth(), valueGroup.getHeight() / 2f, Align.right);
        valueGroup.addActor(valueLabel);

    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {

        this.value = MathUtils.clamp(value, minLimit, maxLimit);

        // The cast to int truncates toward zero, so 149.9 is shown as 149 followed by the
        // localized unit text.
        valueLabel.setText(String.format("%s %s", String.valueOf((int)this.value), l10nHelper.get("CLANS_CLAN_KM")));
        valueLabel.pack();
        // Sizes and positions are recomputed because the label's width changes with its text; the
        // group is re-centred last, once its new width is known.
        valueGroup.setSize(valueLabel.getWidth() + type.getWidth() + scaleHelper.scale(4), type.getHeight());
        valueLabel.setPosition(valueGroup.getWidth(), valueGroup.getHeight() / 2f, Align.right);
        valueGroup.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);

    }

    public void setupLimits(float minLimit, float maxLimit) {

        this.minLimit = minLimit;
        this.maxLimit = maxLimit;

        // Re-applies the current value so it is clamped into the new range at once; for example, a
        // value of 0 with limits 100 to 500 becomes 100.
        setValue(value);

    }

}
