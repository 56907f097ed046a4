/*
 * Supplies one shared picture-selector style whose status bar and title bar use the app's theme
 * colour. The style is built lazily, and its colours are resolved from the first caller's context.
 */
package com.cyteren.tchy.utils;

import android.content.Context;

import com.cyteren.tchy.R;
import com.luck.picture.lib.style.PictureParameterStyle;

public class ViewUtils {


    private static PictureParameterStyle pictureParameterStyle;

    public static PictureParameterStyle getPictureStyle(Context context) {
        // Built once on the first call; later calls return the same object and ignore their
        // context.
        if (pictureParameterStyle == null) {
            pictureParameterStyle = new PictureParameterStyle();
            pictureParameterStyle.pictureStatusBarColor = context.getResources().getColor(R.color.theme_color);
            pictureParameterStyle.pictureTitleBarBackgroundColor = context.getResources().getColor(R.color.theme_color);

        }
        return pictureParameterStyle;
    }

}
