package com.kx.reaction.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.yc.basis.entrance.MyApplication;

public class DrawableUtils {
    public static Drawable getDrawable(int id) {
        Drawable drawable = MyApplication.context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * 设置左侧图片
     *
     * @param textView
     * @param drawable
     */
    public static void drawableLeft(TextView textView, Drawable drawable) {
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 设置左侧图片
     *
     * @param textView
     * @param id       - 图片ID
     */
    public static void drawableLeft(TextView textView, int id) {
        textView.setCompoundDrawables(getDrawable(id), null, null, null);
    }

    /**
     * 设置文本上侧图片
     *
     * @param textView
     * @param drawable
     */
    public static void drawableTop(TextView textView, Drawable drawable) {
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 设置文本上侧图片
     *
     * @param textView
     * @param id       - 图片ID
     */
    public static void drawableTop(TextView textView, int id) {
        textView.setCompoundDrawables(null, getDrawable(id), null, null);
    }

    /**
     * 设置文本右侧图片
     *
     * @param textView
     * @param drawable
     */
    public static void drawableRight(TextView textView, Drawable drawable) {
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 设置文本右侧图片
     *
     * @param textView
     * @param id       - 图片ID
     */
    public static void drawableRight(TextView textView, int id) {
        textView.setCompoundDrawables(null, null, getDrawable(id), null);
    }

    /**
     * 设置文本底部图片
     *
     * @param textView
     * @param drawable
     */
    public static void drawableBottom(TextView textView, Drawable drawable) {
        textView.setCompoundDrawables(null, null, null, drawable);
    }

    /**
     * 设置文本底部图片
     *
     * @param textView
     * @param id       - 图片ID
     */
    public static void drawableBottom(TextView textView, int id) {
        textView.setCompoundDrawables(null, null, null, getDrawable(id));
    }
}
