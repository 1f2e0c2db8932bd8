/*
 * Draws one tappable row of the action sheet: a white background that darkens while pressed, a
 * bold left-aligned label with an 18-unit margin on each side, and a one-unit divider along the
 * top edge. sizeChanged re-runs the layout, so children stay in place when the sheet sets the
 * row's size, and a click reports the row back to its owning ActionSheet.
 */
package com.torromex.digga.controller.actors.actionSheet;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;

class ActionSheetButtonElement extends Group {
    private static final Color SELECTED_COLOR = new Color(0.9f, 0.9f, 0.9f, 1);

    private ActionSheet parent;
    private Image background;
    private Label label;
    private Image divider;

    ActionSheetButtonElement(ActionSheet parent) {
        this.parent = parent;

        Texture backgroundTexture = TextureHelper.fromColor(Color.WHITE);
        background = new Image(backgroundTexture);
        background.setFillParent(true);
        addActor(background);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtils.getInstance().get(FontUtils.Font.Bold);
        labelStyle.fontColor = new Color(0x1a1a1aff);


        label = new Label(null, labelStyle);
        label.setFontScale(ScaleHelper.scaleFont(16f));
        label.setAlignment(Align.left);
        label.pack();
        // The x of 18 matches the 36 subtracted from the width in updateBounds, giving equal
        // margins on both sides.
        label.setPosition(18, 0);
        addActor(label);

        Texture dividerTexture = TextureHelper.fromColor(0xeaeaeaff);
        divider = new Image(dividerTexture);
        addActor(divider);

        // Runs once at construction, while the group may still have no size; sizeChanged repeats
        // it when the real size is set.
        updateBounds();

        // Press tint and release reset work as on the close button; a click hands this row to the
        // parent, which turns it into an index.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                parent.elementSelected(ActionSheetButtonElement.this);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ActionSheetButtonElement.this.background.setColor(SELECTED_COLOR);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ActionSheetButtonElement.this.background.setColor(Color.WHITE);
                super.touchUp(event, x, y, pointer, button);
            }
        });


    }

    /**
     * The label spans the full row height, so its left alignment also centers the text vertically.
     * The divider is a 1-unit strip at y = height - 1, the top edge in scene2d's y-up coordinates.
     * For a 400 by 50 row, the label is 364 by 50 and the divider sits at y = 49.
     */
    private void updateBounds() {
        label.setSize(getWidth() - 36, getHeight());
        divider.setSize(getWidth(), 1);
        divider.setPosition(0, getHeight() - 1);
    }

    void setText(String text) {
        label.setText(text);
    }

    /**
     * Keeps the children laid out whenever the row is resized.
     */
    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        updateBounds();
    }
}
