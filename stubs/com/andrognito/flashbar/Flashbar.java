/*
 * Stand-in for the Flashbar library (com.andrognito.flashbar), written for this project with only
 * what the app calls. The bar is a plain view (optional icon, title, message on the given colour)
 * added to the activity's content FrameLayout at the top or the bottom, and removed after the
 * duration.
 */
package com.andrognito.flashbar;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Flashbar {

    public enum Gravity { TOP, BOTTOM }

    private final Builder b;
    private View bar;

    private Flashbar(Builder builder) {
        this.b = builder;
    }

    /**
     * The bar appears and disappears with no animation here, unlike the library, which slides it
     * in and out by default.
     */
    public void show() {
        Activity activity = b.activity;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || bar != null) {
            return;
        }
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(android.view.Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setElevation(pad);
        if (b.colorRes != 0) {
            layout.setBackgroundColor(activity.getColor(b.colorRes));
        }
        if (b.showIcon && b.icon != null) {
            ImageView image = new ImageView(activity);
            image.setImageDrawable(b.icon);
            layout.addView(image, new LinearLayout.LayoutParams(pad * 3, pad * 3));
        }
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        TextView title = new TextView(activity);
        title.setText(b.title);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(0xFFFFFFFF);
        TextView message = new TextView(activity);
        message.setText(b.message);
        message.setTextColor(0xFFFFFFFF);
        texts.addView(title);
        texts.addView(message);
        layout.addView(texts);
        bar = layout;
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                b.gravity == Gravity.BOTTOM ? android.view.Gravity.BOTTOM : android.view.Gravity.TOP));
        final View shown = bar;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shown.getParent() != null) {
                    ((ViewGroup) shown.getParent()).removeView(shown);
                }
            }
        }, b.duration);
    }

    public static class Builder {
        private final Activity activity;
        private Gravity gravity = Gravity.BOTTOM;
        /**
         * A builder that never calls duration keeps 0 here, so show posts the removal with no
         * delay and the bar is gone at once; the library's default duration is indefinite, and the
         * bar stays until it is dismissed.
         */
        private long duration;
        private String title;
        private String message;
        private int colorRes;
        private boolean showIcon;
        private Drawable icon;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder gravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder backgroundColorRes(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public Builder showIcon() {
            this.showIcon = true;
            return this;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Flashbar build() {
            return new Flashbar(this);
        }
    }
}
