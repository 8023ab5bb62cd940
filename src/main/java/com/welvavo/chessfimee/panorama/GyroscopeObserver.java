package com.welvavo.chessfimee.panorama;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the gyroscope's angular speed into how far the device has turned, and feeds it to every
 * added {@link PanoramaImageView} as a progress in -1..1: the turn divided by the maximum radian,
 * which it never passes. A horizontal view follows the turn about the device's y axis, a vertical
 * one the turn about its x axis.
 */
public class GyroscopeObserver implements SensorEventListener {

    private static final float NS2S = 1.0f / 1000000000.0f;

    private SensorManager mSensorManager;

    /**
     * Time of the last event in ns; 0 until the first event after register().
     */
    private long mLastTimestamp;

    private double mRotateRadianX;

    private double mRotateRadianY;

    private double mMaxRotateRadian = Math.PI / 9;

    private final List<PanoramaImageView> mViews = new ArrayList<>();

    /**
     * Starts listening; the turn counts from the device's position at this moment.
     */
    public void register(Context context) {
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        mLastTimestamp = 0;
        mRotateRadianX = mRotateRadianY = 0;
    }

    public void unregister() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }
    }

    void addPanoramaImageView(PanoramaImageView view) {
        if (view != null && !mViews.contains(view)) {
            mViews.add(view);
        }
    }

    /**
     * @param maxRotateRadian the turn, in radians, at which a view shows its image's edge
     */
    public void setMaxRotateRadian(double maxRotateRadian) {
        this.mMaxRotateRadian = maxRotateRadian;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mLastTimestamp == 0) {
            mLastTimestamp = event.timestamp;
            return;
        }
        // Angular speed (rad/s) times the seconds since the last event.
        final float dT = (event.timestamp - mLastTimestamp) * NS2S;
        mLastTimestamp = event.timestamp;
        mRotateRadianX = clamp(mRotateRadianX + event.values[0] * dT);
        mRotateRadianY = clamp(mRotateRadianY + event.values[1] * dT);

        for (PanoramaImageView view : mViews) {
            if (view.getOrientation() == PanoramaImageView.ORIENTATION_HORIZONTAL) {
                view.updateProgress((float) (mRotateRadianY / mMaxRotateRadian));
            } else if (view.getOrientation() == PanoramaImageView.ORIENTATION_VERTICAL) {
                view.updateProgress((float) (mRotateRadianX / mMaxRotateRadian));
            }
        }
    }

    private double clamp(double radian) {
        return Math.max(-mMaxRotateRadian, Math.min(mMaxRotateRadian, radian));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
