/*
 * Loads a remote image with Picasso into an ImageView, showing a circular placeholder until the
 * image arrives. CircleTransform crops the result to a circle and hands the pixel work to
 * Common.createCircleBitmap.
 */
package com.torromex.vksociallibrary.model.helper;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.torromex.vksociallibrary.Common;
import com.torromex.vksociallibrary.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class DownloadHelper {
    private static final String LOG_TAG = DownloadHelper.class.getSimpleName();

    public static void downloadCircleImageIntoView(String url, ImageView imageView) {
        Picasso.with(imageView.getContext())
                .load(url)
                .placeholder(R.drawable.placeholder_circle)
                .transform(new CircleTransform())
                .into(imageView);
    }

    public static class CircleTransform implements Transformation {

        @Override
        public String key() {
            // Picasso uses this key when caching, so this constant keeps circled results apart
            // from untransformed ones for the same URL.
            return "circle";
        }

        @Override
        public Bitmap transform(Bitmap source) {
            return Common.createCircleBitmap(source);
        }
    }
}
