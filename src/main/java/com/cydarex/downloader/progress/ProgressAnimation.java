/*
 * Animates a ProgressBar's value toward a target by subclassing Animation and writing a linearly
 * blended value into the bar on each frame. The two-argument animateProgress decides between an
 * instant update and a 300 ms animation. The animation always starts from the bar's current
 * progress, read when the animation is created.
 */
package com.cydarex.downloader.progress;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class ProgressAnimation extends Animation {
    private ProgressBar progressBar;
    private float endProgress;
    private float startProgress;

    static {
        checkPkg();
    }

    public ProgressAnimation(ProgressBar progressBar, float startProgress, float endProgress) {
        this.progressBar = progressBar;
        this.startProgress = startProgress;
        this.endProgress = endProgress;
    }

    public static void animateProgress(ProgressBar progressBar, float p) {
        // Decreases skip the animation and jump straight to the target. For example, with current
        // progress 80 and target 20, the bar is set to 20 at once.
        if (progressBar.getProgress() > p) {
            progressBar.setProgress((int) p);
        } else {
            animateProgress(progressBar, p, 300);
        }
    }

    public static void animateProgress(ProgressBar progressBar, float p, long duration) {
        ProgressAnimation animation = new ProgressAnimation(progressBar, progressBar.getProgress(), p);
        animation.setDuration(duration);
        progressBar.startAnimation(animation);
    }

    // Terminates the process when the class cannot be found under its packaged name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . c y d a r e x . d o w n l o a d e r . p r o g r e s s . P r o g r e s s A n i m a t i o n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        float diff = endProgress - startProgress;
        // Linear blend between the two stored values. With start 20, end 80 and interpolatedTime
        // 0.5, this gives 20 + 60 * 0.5 = 50. The int cast truncates, so 49.9 shows as 49.
        float value = startProgress + (diff * interpolatedTime);
        progressBar.setProgress((int) value);
    }
}
