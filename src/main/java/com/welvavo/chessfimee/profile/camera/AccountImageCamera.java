/*
 * Shows a front camera preview and returns the photo it takes to the caller. The CameraController
 * is built once in onCreate, opened in onResume and closed in onPause, so the camera is held only
 * while the screen is in the foreground. The button asks the controller for a picture. The
 * controller's callback then either saves the picture and finishes with the result or shows a
 * snackbar on failure.
 */
package com.welvavo.chessfimee.profile.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.net.Uri;
import android.os.Bundle;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.chesscamera.CameraController;
import com.welvavo.chessfimee.utils.ImageUtils;

import java.io.File;

/**
 * Takes the profile photo with the front camera. The photo is saved in the cache and its file
 * Uri goes back as "imagePath" with ACCOUNT_IMAGE_CAMERA_RES_CODE.
 */
public class AccountImageCamera extends BaseActivity {

    private CameraController mCamera;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_account_image_camera;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCamera = new CameraController(this, findViewById(R.id.camera_preview), CameraCharacteristics.LENS_FACING_FRONT,
                new CameraController.Callback() {
                    @Override
                    public void onPicture(Bitmap picture) {
                        // saveImage gives null when the image can't be saved; the screen then
                        // stays open with the camera running, so the user can try again.
                        String path = ImageUtils.saveImage(picture, AccountImageCamera.this);
                        if (path == null) {
                            showSnackbar(R.string.failed_to_take_an_image);
                            return;
                        }
                        setResult(ACCOUNT_IMAGE_CAMERA_RES_CODE,
                                new Intent().putExtra("imagePath", Uri.fromFile(new File(path)).toString()));
                        finish();
                    }

                    @Override
                    public void onError() {
                        showSnackbar(R.string.failed_to_connect_to_camera);
                    }
                });
        findViewById(R.id.take_photo_fab).setOnClickListener(v -> mCamera.takePicture());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCamera.open();
    }

    @Override
    protected void onPause() {
        // The camera is closed before super.onPause, the reverse of the order used in onResume.
        mCamera.close();
        super.onPause();
    }
}
