package com.yc.basis.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yc.basis.R;

public class GlideUtil {
    public static void userPhoto(String url, ImageView imageView) {
        Glide.with(imageView).load(url).placeholder(R.drawable.user_default).error(R.drawable.user_default).circleCrop().into(imageView);
    }
}
