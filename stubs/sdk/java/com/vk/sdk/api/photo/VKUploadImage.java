// Stand-in for the VK Android SDK's VKUploadImage (com.vk.sdk.api.photo): an image to upload.
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class VKUploadImage {
    public final Bitmap image;
    public final VKImageParameters parameters;

    public VKUploadImage(Bitmap image, VKImageParameters parameters) {
        this.image = image;
        this.parameters = parameters;
    }

    /**
     * The encoded bytes the upload sends, or null when there is no image.
     */
    public byte[] getFileData() {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(parameters.format, parameters.quality, bytes);
        return bytes.toByteArray();
    }
}
