package com.yc.basis.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yc.basis.R;

public class GlideUtil {
    /**
     * Loads the user's photo, round; user_default until it comes and when it fails. The drawable
     * is given, not its id: Glide themes resource ids through appcompat, which the app has not.
     */
    public static void userPhoto(String url, ImageView imageView) {
        Drawable userDefault = imageView.getResources().getDrawable(R.drawable.user_default, null);
        Glide.with(imageView).load(url).placeholder(userDefault).error(userDefault).circleCrop().into(imageView);
    }
}
