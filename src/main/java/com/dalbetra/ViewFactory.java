/*
 * Builds views placed in the 480x800 design space of ScreenInfo. scaleWidth and scaleHeight turn
 * design units into pixels. addImageView and addTextView wrap new views in FrameLayout parameters
 * positioned by margins. The two StateListDrawable builders give buttons and toggles separate
 * images per state. Results depend on ScreenInfo.load having run: before it, the scale factors are
 * 0 and every scaled size becomes 0.
 */
package com.dalbetra;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewFactory {
    public static int scaleWidth(int width) {
        int result = width;

        // At a scale of exactly 1 the value passes through; otherwise it is truncated, so 65 units
        // at scaleX 1.5 gives 97 pixels.
        if (ScreenInfo.getScaleX() != 1) {
            result = ((int) (width * ScreenInfo.getScaleX()));
        }

        return result;
    }

    public static StateListDrawable createButtonDrawable(Context context, int nID, int pID) {
        StateListDrawable drawable = new StateListDrawable();

        // StateListDrawable uses the first matching entry, so pressed wins over selected, and the
        // empty state set at the end catches everything else.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                context.getResources().getDrawable(pID));
        drawable.addState(new int[]{android.R.attr.state_selected},
                context.getResources().getDrawable(pID));
        drawable.addState(new int[]{-android.R.attr.state_selected},
                context.getResources().getDrawable(nID));
        drawable.addState(new int[]{},
                context.getResources().getDrawable(nID));

        return drawable;
    }

    public static ImageView addImageView(ViewGroup root, int x, int y, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleWidth(width), scaleHeight(height));

        params.leftMargin = scaleWidth(x);
        params.topMargin = scaleHeight(y);
        params.gravity = Gravity.FILL;

        ImageView v = new ImageView(root.getContext());
        v.setLayoutParams(params);
        root.addView(v);

        return v;
    }

    public static TextView addTextView(ViewGroup root, CharSequence text, float size, int color, Typeface font, boolean underline, boolean singleline, int align, int x, int y, int width, int height) {
        Context context = root.getContext();

        TextView tv = new TextView(context);
        tv.setText(text);

        // At density 1.5 the size is used unchanged as scaled pixels. At other densities the size
        // becomes size plus density minus 0.5, so 14 at density 2.0 becomes 15.5 sp and at density
        // 1.0 becomes 14.5 sp.
        if (1.5f == ScreenInfo.getDensity()) {
            tv.setTextSize(size);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenInfo.getDensity() - 1.5f + size + 1f);
        }

        tv.setTypeface(font);
        tv.setTextColor(color);
        tv.setGravity(align);

        if (underline) {
            tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        if (singleline) {
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
        }

        // A width or height of 0 or less means wrap content instead of a scaled size.
        int lw = ViewGroup.LayoutParams.WRAP_CONTENT;
        int lh = ViewGroup.LayoutParams.WRAP_CONTENT;

        if (width > 0) {
            lw = scaleWidth(width);
        }

        if (height > 0) {
            lh = scaleHeight(height);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(lw, lh);
        params.gravity = Gravity.FILL;

        // A positive x sets the left margin; an x of 0 or less centres the view horizontally
        // instead.
        if (x > 0) {
            params.leftMargin = scaleWidth(x);
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL;
        }

        // Each branch replaces gravity rather than combining with it. With x 0 and y 20, the view
        // is centred horizontally at top margin 20, but a y of 0 or less overwrites that with
        // CENTER_VERTICAL.
        if (y > 0) {
            params.topMargin = scaleHeight(y);
        } else {
            params.gravity = Gravity.CENTER_VERTICAL;
        }

        // Only both coordinates exactly 0 gives full centring; negative coordinates never reach
        // this case.
        if (x == 0 && y == 0) {
            params.gravity = Gravity.CENTER;
        }

        tv.setLayoutParams(params);
        root.addView(tv);

        return tv;
    }

    public static TextView addSimpleTextView(ViewGroup root, CharSequence text, float size, int color, boolean underline, int x, int y, int align) {
        // Wrap-content size, single line with an end ellipsis, sans-serif. MainActivity's title at
        // x 0, y 20 ends up centred horizontally, 20 design units from the top.
        return addTextView(root, text, size, color, Typeface.SANS_SERIF, underline, true, align, x, y, 0, 0);
    }

    public static int scaleHeight(int height) {
        int result = height;

        if (ScreenInfo.getScaleY() != 1) {
            result = ((int) (height * ScreenInfo.getScaleY()));
        }

        return result;
    }

    public static StateListDrawable createCheckedDrawable(Context context, int nID, int cID) {
        StateListDrawable drawable = new StateListDrawable();

        // The checked state selects cID and the unchecked state selects nID, and a ToggleButton
        // flips that state on each click.
        drawable.addState(new int[]{android.R.attr.state_checked},
                context.getResources().getDrawable(cID));
        drawable.addState(new int[]{-android.R.attr.state_checked},
                context.getResources().getDrawable(nID));

        return drawable;
    }
}
