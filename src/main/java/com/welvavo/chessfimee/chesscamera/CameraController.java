/*
 * Runs one camera through camera2 on a background HandlerThread: open() starts the thread and
 * opens the camera once the TextureView has a surface, the device callback builds a capture
 * session with both the preview surface and a JPEG ImageReader, and the session repeats a preview
 * request. takePicture() sends a still capture to the reader, whose listener decodes, rotates and
 * hands the picture to the Callback on the UI thread. close() may run while an open is still
 * pending, so mThread, mOpeningThread and endOpen decide which side quits the thread and whether a
 * late camera is closed at once.
 */
package com.welvavo.chessfimee.chesscamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.welvavo.chessfimee.utils.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * One camera through camera2, for a screen held in portrait: its preview on a TextureView and,
 * on request, a still picture turned upright. The board scanner and the profile photo camera use
 * it; open() belongs in onResume and close() in onPause.
 */
public class CameraController {

    private static final String TAG = "CameraController";
    /**
     * A board is cropped and scaled down to a few hundred pixels, and a profile photo is shown
     * small, so the largest size up to this side is enough for preview and picture.
     */
    private static final int MAX_SIDE = 1920;

    /**
     * Both methods are called on the UI thread, through runOnUiThread.
     */
    public interface Callback {
        void onPicture(Bitmap picture);

        void onError();
    }

    private final Activity mActivity;
    private final TextureView mTextureView;
    private final int mLensFacing;
    private final Callback mCallback;
    /**
     * Set by open() and cleared by close(), so non-null means the controller is open.
     */
    private HandlerThread mThread;
    private Handler mHandler;
    private CameraDevice mCamera;
    private CameraCaptureSession mSession;
    private ImageReader mImageReader;
    private Surface mPreviewSurface;
    /**
     * The thread of an openCamera whose device callback has not arrived yet; close() leaves
     * quitting that thread to endOpen.
     */
    private HandlerThread mOpeningThread;
    private Size mPreviewSize;
    /**
     * Degrees to turn a sensor picture upright, read from SENSOR_ORIENTATION.
     */
    private int mSensorOrientation;
    /**
     * Read by every request built, so a change before the session exists still reaches the first
     * preview.
     */
    private boolean mIsFlashOn = false;

    /**
     * lensFacing is a CameraCharacteristics.LENS_FACING_* value; without such a camera the first
     * one is used.
     */
    public CameraController(Activity activity, TextureView textureView, int lensFacing, Callback callback) {
        mActivity = activity;
        mTextureView = textureView;
        mLensFacing = lensFacing;
        mCallback = callback;
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // A surface that appears after close() must not open the camera.
                if (mThread != null) {
                    openCamera();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // True lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public void open() {
        mThread = new HandlerThread("CameraThread");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        // Otherwise the surface listener opens it.
        if (mTextureView.isAvailable()) {
            openCamera();
        }
    }

    public synchronized void close() {
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        if (mCamera != null) {
            mCamera.close();
            mCamera = null;
        }
        if (mPreviewSurface != null) {
            mPreviewSurface.release();
            mPreviewSurface = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mThread != null) {
            // When the open is still pending, its callback quits the thread through endOpen, so
            // the callback still has a looper to arrive on.
            if (mOpeningThread != mThread) {
                mThread.quitSafely();
            }
            mThread = null;
        }
    }

    public void takePicture() {
        try {
            // Before the session is configured, mSession is null and the resulting exception
            // reaches the caller as onError.
            mSession.capture(request(CameraDevice.TEMPLATE_STILL_CAPTURE, mImageReader.getSurface()).build(), null, mHandler);
        } catch (Throwable e) {
            Log.e(TAG, "takePicture", e);
            fail();
        }
    }

    /**
     * The flash stays lit as a torch, so the preview shows what the picture will.
     */
    public void setFlash(boolean isOn) {
        mIsFlashOn = isOn;
        if (mSession != null) {
            // Replaces the repeating request so the torch follows at once; without a session the
            // flag waits for onConfigured.
            repeatPreview();
        }
    }

    /**
     * The caller holds the permission: its screens open the camera only when it is granted.
     */
    @SuppressLint("MissingPermission")
    private void openCamera() {
        try {
            CameraManager manager = (CameraManager) mActivity.getSystemService(Context.CAMERA_SERVICE);
            String[] ids = manager.getCameraIdList();
            // The first camera is the fallback; with no camera at all this throws and the catch
            // reports onError.
            String cameraId = ids[0];
            for (String id : ids) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == mLensFacing) {
                    cameraId = id;
                    break;
                }
            }
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            mSensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            mPreviewSize = largestSize(map.getOutputSizes(SurfaceTexture.class));
            Size pictureSize = largestSize(map.getOutputSizes(ImageFormat.JPEG));
            mImageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 1);
            mImageReader.setOnImageAvailableListener(this::onPicture, mHandler);
            // The thread is captured so the callbacks can tell, through endOpen, whether close()
            // ran since this open.
            final HandlerThread thread = mThread;
            synchronized (this) {
                mOpeningThread = thread;
            }
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    synchronized (CameraController.this) {
                        // The controller closed before the device arrived, so the device is closed
                        // and no preview is started.
                        if (endOpen(thread)) {
                            camera.close();
                            return;
                        }
                        mCamera = camera;
                    }
                    startPreview();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    // While still open, the controller forgets the lost device; no error is
                    // reported for a disconnect.
                    if (!endOpen(thread)) {
                        mCamera = null;
                    }
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    if (!endOpen(thread)) {
                        mCamera = null;
                    }
                    fail();
                }
            }, mHandler);
        } catch (Throwable e) {
            // Clears the pending open, so that close() quits the thread itself.
            endOpen(mThread);
            Log.e(TAG, "openCamera", e);
            fail();
        }
    }

    /**
     * Ends the opening of the camera on thread; true when the controller was closed meanwhile,
     * in which case the thread is quit here.
     */
    private synchronized boolean endOpen(HandlerThread thread) {
        // Example: open() starts thread A and openCamera marks A pending; close() then sees A
        // pending and leaves it running; when onOpened calls endOpen(A), A is no longer mThread,
        // so A is quit here and true tells the caller to close the device. Had close() come after
        // onOpened, A would no longer be pending and close() would quit it.
        if (mOpeningThread == thread) {
            mOpeningThread = null;
        }
        if (mThread == thread) {
            return false;
        }
        thread.quitSafely();
        return true;
    }

    private void startPreview() {
        try {
            SurfaceTexture texture = mTextureView.getSurfaceTexture();
            // Makes the texture buffers the chosen preview size rather than the view's size.
            texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            mPreviewSurface = new Surface(texture);
            // The reader's surface must be declared with the session, or takePicture could not
            // target it.
            mCamera.createCaptureSession(Arrays.asList(mPreviewSurface, mImageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            mSession = session;
                            repeatPreview();
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            fail();
                        }
                    }, mHandler);
        } catch (Throwable e) {
            Log.e(TAG, "startPreview", e);
            fail();
        }
    }

    private void repeatPreview() {
        try {
            mSession.setRepeatingRequest(request(CameraDevice.TEMPLATE_PREVIEW, mPreviewSurface).build(), null, mHandler);
        } catch (Throwable e) {
            Log.e(TAG, "repeatPreview", e);
        }
    }

    private CaptureRequest.Builder request(int template, Surface target) throws CameraAccessException {
        CaptureRequest.Builder builder = mCamera.createCaptureRequest(template);
        builder.addTarget(target);
        // Continuous autofocus suits a camera held over a board.
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        // TORCH keeps the LED lit in both preview and still requests, unlike a flash fired only at
        // capture.
        builder.set(CaptureRequest.FLASH_MODE, mIsFlashOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        return builder;
    }

    /**
     * The sensor's pictures lie sideways to a portrait screen by the sensor orientation.
     */
    private void onPicture(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        // Closed right after copying, since the reader holds only one image and would stall the
        // next capture.
        image.close();
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Matrix matrix = new Matrix();
        matrix.postRotate(mSensorOrientation);
        // Filtering smooths the rotated bitmap; decoding and rotating stay off the UI thread.
        Bitmap upright = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
        mActivity.runOnUiThread(() -> mCallback.onPicture(upright));
    }

    private void fail() {
        mActivity.runOnUiThread(mCallback::onError);
    }

    /**
     * The largest size with no side over MAX_SIDE, else the last one listed.
     */
    private static Size largestSize(Size[] sizes) {
        Size best = null;
        for (Size size : sizes) {
            // Example: among 3840x2160, 1920x1080 and 1280x720, the first has a side over 1920,
            // and 1920x1080 beats 1280x720 by area, so it is chosen.
            if (Math.max(size.getWidth(), size.getHeight()) <= MAX_SIDE
                    && (best == null || size.getWidth() * size.getHeight() > best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        // When every size is too large, the last listed is used; an empty array throws, which
        // openCamera reports as onError.
        return best != null ? best : sizes[sizes.length - 1];
    }
}
