/*
 * Stand-in for the StackedHorizontalProgressBar library (github.nisrulz.stackedhorizontalprogressbar),
 * written for this project with only what the app calls. A horizontal ProgressBar whose secondary
 * bar is stacked on the primary one: the secondary shown is progress + secondary, capped at max, and
 * getSecondaryProgress() reports that shown amount.
 */
package github.nisrulz.stackedhorizontalprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class StackedHorizontalProgressBar extends ProgressBar {

    private int secondary;

    public StackedHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public StackedHorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public StackedHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        stack();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        stack();
    }

    @Override
    public synchronized void setSecondaryProgress(int secondaryProgress) {
        secondary = secondaryProgress;
        stack();
    }

    private void stack() {
        super.setSecondaryProgress(Math.min(getProgress() + secondary, getMax()));
    }
}
