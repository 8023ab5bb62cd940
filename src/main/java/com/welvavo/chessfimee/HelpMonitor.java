/*
 * Highlights one on-screen view with a circular spotlight, shows the given text as a long toast
 * when the highlight starts, and closes the spotlight after five seconds. The caller's Callback,
 * if given, is told when the target starts and when it ends. Each show call builds a new spotlight
 * with a single target.
 */
package com.welvavo.chessfimee;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.takusemba.spotlight.OnSpotlightListener;
import com.takusemba.spotlight.OnTargetListener;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.Target;
import com.takusemba.spotlight.shape.Circle;

public class HelpMonitor {

    public void show(Activity activity, View view, String text, final Callback callback){

        int[] location = new int[2];

        // Inflated with no parent and used as the overlay drawn with the spotlight.
        View overlay = activity.getLayoutInflater().inflate(R.layout.loading_indicator, null);

        view.getLocationInWindow(location);

        // getLocationInWindow gives the top-left corner, so adding half the width and height
        // centers the anchor; for example, a 200 by 80 view at (40, 300) gives an anchor at (140,
        // 340).
        float points1 = location[0] + view.getWidth()/2F;
        float points2 = location[1] + view.getHeight()/2F;

        Target target = new Target.Builder()
                .setAnchor(points1, points2)
                .setShape(new Circle(100F))
                .setOverlay(overlay)
                .setOnTargetListener(new OnTargetListener() {
                    @Override
                    public void onStarted() {
                        if(callback != null){
                            callback.onStart();
                        }
                        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onEnded() {
                        if(callback != null){
                            callback.onEnd();
                        }
                    }
                })
                .build();

        Spotlight spotlight = new Spotlight.Builder(activity)
                .setTargets(target)
                .setBackgroundColorRes(R.color.spotlightBackground)
                .setDuration(1000L)
                .setAnimation(new DecelerateInterpolator(2f))
                .setOnSpotlightListener(new OnSpotlightListener() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onEnded() {
                    }
                })
                .build();

        spotlight.start();

        // new Handler() binds to the calling thread's looper, so show must run on a thread that
        // has one; the 5000 ms delay counts from this call and does not depend on the 1000 ms
        // animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                spotlight.finish();
            }
        }, 5000);
    }

    public interface Callback {
        void onStart();
        void onEnd();
    }
}
