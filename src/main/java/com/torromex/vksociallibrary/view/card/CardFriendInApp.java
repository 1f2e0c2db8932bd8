/*
 * A list card holder for a friend who uses the app, either as a user row or as an info row.
 * setType() resets the card to a white background with a circular placeholder photo and shows the
 * info text only for INFO. setUser() then numbers the row, highlights it if it is the current
 * user, and loads the circular photo.
 */
package com.torromex.vksociallibrary.view.card;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torromex.vksociallibrary.Common;
import com.torromex.vksociallibrary.R;
import com.torromex.vksociallibrary.model.VkSocialManager;
import com.torromex.vksociallibrary.model.entity.User;
import com.torromex.vksociallibrary.model.helper.DownloadHelper;

public class CardFriendInApp extends CardWithPhoto {
    private static final String LOG_TAG = CardGroup.class.getSimpleName();

    private TextView name;
    private TextView status;
    private TextView textInfo;
    private RelativeLayout cardLayout;

    private User user;

    public enum Type {
        USER,
        INFO
    }

    public CardFriendInApp(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.name);
        status = (TextView) itemView.findViewById(R.id.status);
        textInfo = (TextView) itemView.findViewById(R.id.info);
        cardLayout = (RelativeLayout) itemView.findViewById(R.id.card_layout);
    }

    /**
     * The background is reset to white here because setUser() may have tinted it for the current
     * user when this holder was bound before.
     */
    public void setType(Type type) {
        cardLayout.setBackgroundColor(photo.getContext().getResources().getColor(R.color.white));
        textInfo.setVisibility(type == Type.INFO ? View.VISIBLE : View.GONE);
        // The placeholder is cut into a circle so it matches the circular photo that setUser()
        // downloads.
        Bitmap placeholder = BitmapFactory.decodeResource(photo.getContext().getResources(), R.drawable.placeholder);
        photo.setImageBitmap(Common.createCircleBitmap(placeholder));
    }

    /**
     * pos is zero-based, and the label starts from one: pos 0 gives "1. ", then the first and last
     * name.
     */
    public void setUser(int pos, User user) {
        this.user = user;
        String numberStr = Integer.toString(pos + 1) + ". ";

        // For the current user the row is tinted and the i_am string is added after the number,
        // for example "3. " followed by that string, a space and the name.
        if (user.getId() == VkSocialManager.getInstance().getCurrentUser().getId()) {
            cardLayout.setBackgroundColor(photo.getContext().getResources().getColor(R.color.very_light_blue));
            numberStr += photo.getContext().getString(R.string.i_am) + " ";
        }

        name.setText(numberStr + user.getFirstName() + " " + user.getLastName());
        // The photo URL is picked from the photo view's current height, and the download replaces
        // the placeholder set in setType().
        DownloadHelper.downloadCircleImageIntoView(user.getUrlPhoto(photo.getHeight()), photo);
    }

}
