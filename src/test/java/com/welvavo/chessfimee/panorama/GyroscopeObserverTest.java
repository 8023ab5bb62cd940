package com.welvavo.chessfimee.panorama;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class GyroscopeObserverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
    private ShadowSensorManager sensors;
    private final GyroscopeObserver observer = new GyroscopeObserver();
    private float scrolled = Float.NaN;

    @Before
    public void setUp() {
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(gyroscope);
        observer.setMaxRotateRadian(1.0);
    }

    /** A view of the given image size, measured at 500x500 and fed by the observer. */
    private PanoramaImageView view(int width, int height) {
        PanoramaImageView view = new PanoramaImageView(context);
        view.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        view.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.setOnPanoramaScrollListener((v, progress) -> scrolled = progress);
        view.setGyroscopeObserver(observer);
        return view;
    }

    /** Angular speed (rad/s) about x and y, at a time in ms. */
    private void turn(float x, float y, long ms) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                .setValues(new float[]{x, y, 0}).setTimestamp(ms * 1000000L).build());
    }

    @Test
    public void turningTheDevicePansAWideImage() {
        view(2000, 1000);
        observer.register(context);
        turn(0, 0.5f, 1000);
        assertEquals(Float.NaN, scrolled, 0);
        // 0.5 rad/s about y for 0.5 s: a quarter of the 1 rad maximum. The listener gets the negation.
        turn(3f, 0.5f, 1500);
        assertEquals(-0.25f, scrolled, 1e-6);
        // Past the maximum the image stays at its edge; turning back moves it at once.
        turn(0, 4f, 2000);
        assertEquals(-1f, scrolled, 1e-6);
        turn(0, -1f, 2500);
        assertEquals(-0.5f, scrolled, 1e-6);
        observer.unregister();
        turn(0, 1f, 3000);
        assertEquals(-0.5f, scrolled, 1e-6);
    }

    @Test
    public void aTallImageFollowsTheTurnAboutX() {
        view(1000, 2000);
        observer.register(context);
        turn(0, 0, 1000);
        turn(-0.4f, 2f, 2000);
        assertEquals(0.4f, scrolled, 1e-6);
    }
}
