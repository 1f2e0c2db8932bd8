/*
 * A tab-style button that inflates its own layout and shows an icon, a plain label, a label for
 * the selected state and a selection marker. It starts unselected, with the marker hidden and the
 * selected label removed. select() switches the marker and both labels together, and setText()
 * writes both labels so the two states always show the same text.
 */
package com.torromex.vksociallibrary.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torromex.vksociallibrary.R;

public class ButtonFragmentView extends RelativeLayout {
    private ImageView image;
    private TextView text;
    private TextView textSelect;
    private View selector;

    public ButtonFragmentView(Context context) {
        this(context, null);
    }

    public ButtonFragmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonFragmentView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        inflate(getContext(), R.layout.button_fragment, this);
        image = (ImageView) findViewById(R.id.image);
        text = (TextView) findViewById(R.id.text);
        textSelect = (TextView) findViewById(R.id.text_select);
        selector = findViewById(R.id.selector);

        // These two calls give the same view state as select(false), so a new button needs no
        // extra call to look unselected.
        selector.setVisibility(INVISIBLE);
        textSelect.setVisibility(GONE);
    }

    /**
     * The marker uses INVISIBLE so it keeps its space in the layout, while the two labels swap
     * with GONE so only one takes up room at a time.
     */
    public void select(boolean isSelect) {
        selector.setVisibility(isSelect ? VISIBLE : INVISIBLE);
        textSelect.setVisibility(isSelect ? VISIBLE : GONE);
        text.setVisibility(isSelect ? GONE : VISIBLE);
    }

    public void setImageId(@DrawableRes int imageId) {
        image.setImageResource(imageId);
    }

    /**
     * Both labels get the text, so a later select() can swap them without setting the text again.
     */
    public void setText(String textValue) {
        text.setText(textValue);
        textSelect.setText(textValue);
    }
}
