/**
 * Stand-in for Banner v1's ImageLoader (com.youth.banner.loader): the app's loader makes the image
 * view of each page and draws one element of the list given to Banner.setImages into it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Makes the view of one page; a plain ImageView unless the loader overrides it. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    /** Draws path (one element of the list given to Banner.setImages) into imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
