package com.welvavo.chessfimee.panorama;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.welvavo.chessfimee.LaunchActivity;
import com.welvavo.chessfimee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class HomePanoramaTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
    private final ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
    private float scrolled = Float.NaN;

    /** The home screen, whose panorama shows its image's edge after a turn of 3π/2. */
    private ActivityController<LaunchActivity> home() {
        sensors.addSensor(gyroscope);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<LaunchActivity> home = Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        PanoramaImageView panorama = home.get().findViewById(R.id.panorama_image_view);
        panorama.setOnPanoramaScrollListener((view, progress) -> scrolled = progress);
        return home;
    }

    /** Angular speed (rad/s) about x and y, at a time in s. */
    private void turn(float x, float y, double s) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                .setValues(new float[]{x, y, 0}).setTimestamp((long) (s * 1e9)).build());
    }

    @Test
    public void turningTheDevicePansTheHomePanoramaWhileTheHomeScreenIsShown() {
        ActivityController<LaunchActivity> home = home();
        turn(0, 0.5f, 1);
        assertEquals(Float.NaN, scrolled, 0);
        // π/4 rad/s about y for 2 s is a third of the way; the listener gets the negation.
        turn(3f, (float) Math.PI / 4, 3);
        assertEquals(-1 / 3f, scrolled, 1e-5);
        // Past the edge the image stays there; turning back moves it at once.
        turn(0, 10f, 4);
        assertEquals(-1f, scrolled, 1e-5);
        turn(0, (float) -Math.PI / 4, 6);
        assertEquals(-2 / 3f, scrolled, 1e-5);

        // Away from the home screen the turns are not followed; back on it they count afresh.
        home.pause();
        turn(0, 1f, 7);
        assertEquals(-2 / 3f, scrolled, 1e-5);
        home.resume();
        turn(0, 0, 8);
        turn(0, (float) Math.PI / 2, 9);
        assertEquals(-1 / 3f, scrolled, 1e-5);
    }

    @Test
    public void inLandscapeThePanoramaFollowsTheTurnAboutX() {
        RuntimeEnvironment.setQualifiers("land");
        home();
        turn(0, 0, 1);
        turn((float) -Math.PI / 4, 2f, 3);
        assertEquals(1 / 3f, scrolled, 1e-5);
    }
}
