// Stand-in for the tt ad SDK's image entity: an image's address.
package com.bytedance.sdk.openadsdk;

/**
 * Holds only the address; the tt SDK's TTImage also gives the image's width and height.
 */
public final class TTImage {
    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
