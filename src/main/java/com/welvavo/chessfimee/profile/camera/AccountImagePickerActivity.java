package com.welvavo.chessfimee.profile.camera;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.utils.ImageUtils;
import com.welvavo.chessfimee.utils.Log;

import java.io.File;
import java.io.InputStream;

/**
 * Picks the profile photo with the system's image picker. A copy is saved in the cache and its
 * file Uri goes back as "imagePath" with ACCOUNT_IMAGE_PICKER_RES_CODE; with no image picked the
 * screen closes without a result.
 */
public class AccountImagePickerActivity extends BaseActivity {

    private static final String TAG = "AccountImagePicker";

    @Override
    public int getLayoutResID() {
        return R.layout.activity_account_image_picker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen is still waiting for the picker it started.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), ACCOUNT_IMAGE_PICKER_REQ_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACCOUNT_IMAGE_PICKER_REQ_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                String path = ImageUtils.saveImage(BitmapFactory.decodeStream(in), this);
                setResult(ACCOUNT_IMAGE_PICKER_RES_CODE, new Intent().putExtra("imagePath", Uri.fromFile(new File(path)).toString()));
            } catch (Throwable e) {
                Log.e(TAG, "onActivityResult", e);
                Toast.makeText(getApplicationContext(), R.string.fail_image_loading, Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
