/*
 * Makes a TextView that scrolls its text as a single-line marquee without end.
 */
package cn.rentevel.pinjin.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯：总是当作有焦点，所以滚动不会因别的控件拿到焦点而停下。
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 repeats the marquee indefinitely.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // TextView runs the marquee only while it is focused, so always reporting true keeps it
        // moving.
        return true;
    }
}
