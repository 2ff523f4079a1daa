/*
 * Loads a drawable resource with its bounds set to its minimum size, ready to draw.
 */
package net.quanotec.app.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ViewDrawable {

    public static Drawable getDrawable(Context context, int drawableId) {
        Resources res = context.getResources();
        Drawable drawable = res.getDrawable(drawableId);
        // A drawable's bounds start empty, so without this it draws nothing.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }
}
