/*
 * A bar that inflates a layout holding one text view and shows a message on a green background for
 * success or a red one for failure. setState() is the only way to change what it shows, and it
 * sets the text and the color together.
 */
package com.torromex.vksociallibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torromex.vksociallibrary.R;

public class NotificationBar extends RelativeLayout {
    private TextView textNotification;

    public NotificationBar(Context context) {
        this(context, null);
    }

    public NotificationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationBar(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        inflate(getContext(), R.layout.notification, this);
        textNotification = (TextView) findViewById(R.id.text_notification);
    }

    /**
     * The flag only picks between the green and red color resources; the message is shown as
     * given, with no check for null or empty.
     */
    public void setState(boolean isSuccess, String message) {
        textNotification.setText(message);
        setBackgroundColor(isSuccess ? getContext().getResources().getColor(R.color.green) : getContext().getResources().getColor(R.color.red));
    }
}
