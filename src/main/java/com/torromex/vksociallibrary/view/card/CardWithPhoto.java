/*
 * Base RecyclerView holder for cards with an ImageView whose id is photo; it exposes that view's
 * height for sizing photo downloads.
 */
package com.torromex.vksociallibrary.view.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torromex.vksociallibrary.R;

public class CardWithPhoto extends RecyclerView.ViewHolder{

    protected ImageView photo;

    public CardWithPhoto(View itemView){
        super(itemView);

        photo = (ImageView)itemView.findViewById(R.id.photo);
    }

    /**
     * Returns the height in pixels, which is 0 before layout.
     */
    public int getPhotoImageViewHeightWidth(){
        return photo.getHeight();
    }
}
