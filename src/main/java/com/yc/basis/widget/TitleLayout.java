/*
 * Builds the title bar in code as three TextViews in one row, adding them in a fixed order so that
 * the back text sits at child 0, the title at 1 and the right text at 2. The constructor casts its
 * context to Activity, so the view can only be inflated inside an Activity.
 */
package com.yc.basis.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.basis.R;

/**
 * A screen's title bar: back, the activity's label as title, and a text on the right.
 */
public class TitleLayout extends LinearLayout {
    /**
     * Assigned once in the constructor; the public setters only restyle these views.
     */
    private final TextView back, title, right;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.main_color);
        back = addText("返回", LayoutParams.WRAP_CONTENT);
        back.setOnClickListener(v -> ((Activity) context).onBackPressed());
        // Width 0 makes addText give the title weight 1, so it fills all the space the two
        // wrap-content texts leave.
        title = addText(((Activity) context).getTitle(), 0);
        title.setGravity(Gravity.CENTER);
        right = addText("", LayoutParams.WRAP_CONTENT);
    }

    private TextView addText(CharSequence text, int width) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        // Padding values are in pixels, not dp.
        view.setPadding(24, 8, 24, 8);
        addView(view, new LayoutParams(width, LayoutParams.WRAP_CONTENT, width == 0 ? 1 : 0));
        return view;
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    /**
     * background is a drawable id; 0 clears it.
     */
    public void setTvRight(String text, int textColor, int background) {
        right.setText(text);
        right.setTextColor(textColor);
        right.setBackgroundResource(background);
    }

    /**
     * The right text keeps its own colour, which only setTvRight changes.
     */
    public void setTextColor(int color) {
        back.setTextColor(color);
        title.setTextColor(color);
    }
}
