/*
 * Draws a scrolling "new entries" strip made of two identical labels placed end to end. Each label
 * holds a localized phrase repeated 11 times. Every frame, act moves both labels left by the
 * scaled speed times delta. Once a label has moved fully past the left edge, it jumps to the right
 * end of the other label, so the text loops without a gap. The repeated text is built once and
 * kept in a static field, so every divider instance shows the same string.
 */
package com.torromex.clanplatform.ui.view.feedEntries;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;

public class NewEntriesDivider extends Group {

    private static final float MOVE_SPEED = 20f;
    private static final float OFFSET = 8f;
    private static final String SEPARATOR_BETWEEN_WORD = "  ";
    private static final int WORDS_IN_LABEL_COUNT = 11;
    private static final int LABELS_COUNT = 2;
    private static final Color LABEL_COLOR = new Color(0x59CC76FF);
    /**
     * This is filled only while it is null, so all later dividers reuse the text built from the
     * first lookup.
     */
    private static String CREATED_TEXT;

    private IScaleHelper scaleHelper;
    private Label[] labels;
    private float moveSpeed;
    private IL10nHelper l10nHelper;


    public NewEntriesDivider(float width) {
        setWidth(width);
        scaleHelper = ClansCore.getInstance().getScaleHelper();
        l10nHelper = ClansCore.getInstance().getL10nHelper();
        // The speed is in scaled units per second, because act multiplies it by the frame delta.
        moveSpeed = scaleHelper.scale(MOVE_SPEED);


        checkText(l10nHelper);

        Label.LabelStyle labelStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager()
                .get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);

        labels = new Label[LABELS_COUNT];
        for (int i = 0; i < LABELS_COUNT; i++) {
            Label l = labels[i] = new Label(CREATED_TEXT, labelStyle);
            l.setFontScale(scaleHelper.scaleFont(12f));
            l.pack();
            l.setColor(LABEL_COLOR);

            // The second label starts at the first label's right edge, so the pair spans twice the
            // text width.
            if(i != 0)
                l.setX(labels[i - 1].getX(Align.right));
            else
                l.setX(0);

            // The divider's height is not set yet here, so this vertical placement is only
            // provisional. act re-centres each label on the divider's height on every frame.
            l.setPosition(l.getX(), getHeight(), Align.topLeft);
            addActor(l);
        }

        // The divider is one label tall plus 8 scaled units of padding.
        setHeight(labels[0].getHeight() + scaleHelper.scale(OFFSET));
    }

    private void checkText(IL10nHelper l10nHelper) {
        if(CREATED_TEXT == null) {
            String dividerText = l10nHelper.get("CLANS_FEED_NEW_DIVIDER");
            StringBuilder builder = new StringBuilder();
            for(int i = 0; i < WORDS_IN_LABEL_COUNT; i++) {
                builder.append(dividerText);
                builder.append(SEPARATOR_BETWEEN_WORD);
            }

            CREATED_TEXT = builder.toString();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        for (int i = 0; i < LABELS_COUNT; i++) {
            Label l = labels[i];
            // Each frame moves the label left by moveSpeed * delta. For example, at speed 20 and
            // delta 0.016 it moves 0.32 units, and the label is re-centred vertically each time.
            l.setPosition(l.getX() - moveSpeed * delta, getHeight() / 2f, Align.left);

            // once a label has scrolled off, move it behind its neighbour
            if(l.getX(Align.right) <= 0) {
                // Label 1 re-attaches behind label 0, and label 0 wraps to label 1. This mapping
                // only covers the two labels that LABELS_COUNT creates.
                int neightbour = i - 1;
                if(neightbour < 0) {
                    neightbour = 1;
                }

                l.setX(labels[neightbour].getX(Align.right));
            }
        }
    }
}
