/*
 * Shows a horizontally scrolling warning strip made of two identical labels placed end to end.
 * Each label holds a localized divider word repeated nine times, and both labels move left every
 * frame. When a label's right edge passes the group's left edge, it is placed right after the
 * other label, so the text loops without a gap. The repeated text is built once and kept in a
 * static field that every instance shares.
 */
package com.torromex.clanplatform.ui.view.sheets.takeResources;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;

public class NewResourceWarningItem extends Group {
    private float moveSpeed;
    private Label[] labels;

    private static final int LABELS_COUNT = 2;

    private static final String SEPARATOR_BETWEEN_WORD = "  ";
    private static final int WORDS_IN_LABEL_COUNT = 9;

    private static final float OFFSET = 8f;
    private static final float MOVE_SPEED = 20f;

    private static final Color LABEL_COLOR = new Color(0xDE7954FF);
    /**
     * Built on the first construction and reused afterwards, so later instances never read their
     * own l10nHelper.
     */
    private static String CREATED_TEXT;

    public NewResourceWarningItem(IScaleHelper scaleHelper, IL10nHelper l10nHelper, float width){
        super();

        setWidth(width);

        moveSpeed = scaleHelper.scale(MOVE_SPEED);
        checkText(l10nHelper);

        FontManager fontManager = ClansCore.getInstance().getResourceManager().getFontManager();
        LabelStyle labelStyle = new LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);

        labels = new Label[LABELS_COUNT];
        for(int i = 0; i < LABELS_COUNT; i++){

            labels[i] = new Label(CREATED_TEXT, labelStyle);
            labels[i].setFontScale(scaleHelper.scaleFont(12f));
            labels[i].pack();
            labels[i].setColor(LABEL_COLOR);
            // The second label starts where the first one ends. The first label stays at x 0 and
            // sets the group height before its y is set.
            if(i != 0) {
                labels[i].setX(labels[i - 1].getX(Align.right));
            }else{
                setHeight(labels[i].getHeight() + scaleHelper.scale(OFFSET));
            }
            // Aligning the top of each label with the group height leaves the scaled OFFSET as a
            // gap under the text.
            labels[i].setPosition(labels[i].getX(), getHeight(), Align.topLeft);
            addActor(labels[i]);
        }

        setHeight(labels[0].getHeight() + scaleHelper.scale(OFFSET));
    }

    private void checkText(IL10nHelper l10nHelper){
        if(CREATED_TEXT == null){
            String textItem = l10nHelper.get("CLANS_FEED_NEW_DIVIDER");
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < WORDS_IN_LABEL_COUNT; i++){
                sb.append(textItem).append(SEPARATOR_BETWEEN_WORD);
            }
            CREATED_TEXT = sb.toString();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        for(int i = 0; i < LABELS_COUNT; i++) {
            Label label = labels[i];
            // Speed is in scaled units per second, so with a delta of 0.5 a label moves half of
            // the scaled 20.
            label.setX(label.getX() - (moveSpeed * delta));
            // a label that scrolled out on the left is moved behind the other one
            if(label.getX(Align.right) <= 0)
                label.setX(labels[i - 1 < 0 ? labels.length - 1 : i - 1].getX(Align.right));
        }
    }
}
