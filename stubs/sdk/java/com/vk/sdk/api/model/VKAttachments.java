// Stand-in for the VK Android SDK's VKAttachments (com.vk.sdk.api.model): attachments of a wall post.
package com.vk.sdk.api.model;

public class VKAttachments {
    private final VKApiPhoto[] photos;

    public VKAttachments(VKApiPhoto... photos) {
        this.photos = photos;
    }

    /**
     * The comma-separated form a request sends, e.g. "photo100_5,photo100_6".
     */
    @Override
    public String toString() {
        StringBuilder joined = new StringBuilder();
        for (VKApiPhoto photo : photos) {
            if (joined.length() != 0) {
                joined.append(',');
            }
            joined.append(photo.toAttachmentString());
        }
        return joined.toString();
    }
}
