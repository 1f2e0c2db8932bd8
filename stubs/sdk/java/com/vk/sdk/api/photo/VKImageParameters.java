// Stand-in for the VK Android SDK's VKImageParameters (com.vk.sdk.api.photo): how an upload is encoded.
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKImageParameters {
    public final Bitmap.CompressFormat format;
    public final int quality;

    private VKImageParameters(Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    public static VKImageParameters pngImage() {
        return new VKImageParameters(Bitmap.CompressFormat.PNG, 100);
    }
}
