/*
 * Runs a picture-to-position scan from an activity whose state is the shown bitmap mPicture, its
 * source label mSource and the flip flag mIsFlipped. The camera callback, a gallery click and the
 * image_uri extra all end in showPicture, which alone switches between the live preview with the
 * gallery strip and the chosen picture with the done controls. Done calls scan, which checks the
 * limit, crops the frame area, refreshes the id token and then starts GetFen on the UI thread, and
 * sendSuccess and sendFail close that flow. The camera exists only if onCreate created it, and
 * onResume and onPause open and close it.
 */
package com.welvavo.chessfimee.chesscamera;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.Analytics;
import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.GetFen;
import com.welvavo.chessfimee.api.interfaces.CallbackUpdateToken;
import com.welvavo.chessfimee.databinding.ActivityChessCameraBinding;
import com.welvavo.chessfimee.limits.LimitManager;
import com.welvavo.chessfimee.utils.ImageUtils;
import com.welvavo.chessfimee.utils.Log;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Scans a board from a camera picture or a gallery image. The picture is shown under the square
 * frame; on done, the part inside the frame goes to the scan server, and the fen it finds goes
 * back to the caller with the scan id and whether the frame was flipped. Without a back camera or
 * its permission only the gallery is offered. An image Uri passed as "image_uri" is shown at once.
 */
public class ChessCamera extends BaseActivity implements FenReciever, GalleryItemSelectedCallback {

    private static final String TAG = "ChessCamera";

    /**
     * Image files for the gallery strip, shared by reference with its adapter, so
     * loadGalleryImages refills it in place and then notifies the adapter instead of handing over
     * a new list.
     */
    private final ArrayList<File> mImages = new ArrayList<>();
    /**
     * Null when the camera permission or a back camera is missing; each use either checks for null
     * or is wired only when it was created.
     */
    private CameraController mCamera;
    private ImagePickerOverlay mOverlay;
    private ImageView mChosenImage;
    private View mDoneLayout;
    private RecyclerView mGallery;
    private Bitmap mPicture;
    /**
     * Camera or Gallery, set just before showPicture on those paths and read back through
     * getSource.
     */
    private String mSource;
    /**
     * Toggled by the flip button together with the overlay, sent with the request and returned to
     * the caller, so all three agree.
     */
    private boolean mIsFlipped = false;
    private boolean mIsFlashOn = false;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_chess_camera;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the first child of the content view, the layout from getLayoutResID, and inflates
        // the gallery layout into that root, so its views can be found below by id.
        ActivityChessCameraBinding binding = ActivityChessCameraBinding.bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        getLayoutInflater().inflate(R.layout.activity_gallery, (ViewGroup) binding.getRoot(), true);

        mChosenImage = findViewById(R.id.chosenImage);
        mDoneLayout = findViewById(R.id.done_layout);
        // The frame lies over the preview and the chosen picture, under the buttons.
        mOverlay = new ImagePickerOverlay(this);
        // Index plus one puts the overlay directly above mChosenImage in drawing order.
        ViewGroup parent = (ViewGroup) mChosenImage.getParent();
        parent.addView(mOverlay, parent.indexOfChild(mChosenImage) + 1,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mGallery = findViewById(R.id.gallery_recyclerview);
        mGallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mGallery.setAdapter(new GalleryRecyclerViewAdapter(this, mImages, this, false));
        // The adapter must be set before this call, which notifies it; the list is loaded before
        // the permission is asked and loaded again on its result.
        loadGalleryImages();
        if (!isReadStoragePermissionGranted()) {
            obtainReadStoragePermission(READ_STORAGE_PERMISSION);
        }

        findViewById(R.id.flip_board).setOnClickListener(v -> {
            mIsFlipped = !mIsFlipped;
            mOverlay.flipBoard();
            Analytics.getInstance().trackFlipCameraBoard(mIsFlipped ? "Flipped" : "Normal");
        });
        findViewById(R.id.cancel_button).setOnClickListener(v -> showPicture(null));
        findViewById(R.id.button_done).setOnClickListener(v -> scan());

        // The shutter and flash listeners are set only in this branch, which is why they can use
        // mCamera without a null check.
        if (isCameraPermissionGranted() && hasBackCamera()) {
            mCamera = new CameraController(this, findViewById(R.id.camera_preview), CameraCharacteristics.LENS_FACING_BACK,
                    new CameraController.Callback() {
                        @Override
                        public void onPicture(Bitmap picture) {
                            mSource = "Camera";
                            showPicture(picture);
                        }

                        @Override
                        public void onError() {
                            showSnackbar(R.string.failed_to_connect_to_camera);
                        }
                    });
            findViewById(R.id.take_photo_fab).setOnClickListener(v -> mCamera.takePicture());
            findViewById(R.id.flash_camera).setOnClickListener(v -> {
                mIsFlashOn = !mIsFlashOn;
                mCamera.setFlash(mIsFlashOn);
                Analytics.getInstance().trackFlashlight();
            });
        } else {
            findViewById(R.id.take_photo_fab).setVisibility(View.GONE);
            findViewById(R.id.flash_camera).setVisibility(View.GONE);
        }

        // The extra is decoded on the main thread; an unreadable Uri gives null and so the failure
        // snackbar from showGalleryImage.
        String imageUri = getIntent().getStringExtra("image_uri");
        if (imageUri != null) {
            showGalleryImage(decode(Uri.parse(imageUri)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) {
            mCamera.open();
        }
    }

    @Override
    protected void onPause() {
        // The camera is closed before super.onPause and opened after super.onResume, so it is held
        // only while the activity is in front.
        if (mCamera != null) {
            mCamera.close();
        }
        super.onPause();
    }

    /**
     * Back first drops a chosen picture.
     */
    @Override
    public void onBackPressed() {
        if (mPicture != null) {
            showPicture(null);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads for this request code whatever the grant result, so a refused permission leaves
        // the list empty again.
        if (requestCode == READ_STORAGE_PERMISSION) {
            loadGalleryImages();
        }
    }

    /**
     * The newest images first. Without the storage permission the query fails and the list stays
     * empty.
     */
    private void loadGalleryImages() {
        mImages.clear();
        String[] column = {MediaStore.Images.Media.DATA};
        // Sorted by DATE_ADDED descending; cursor column 0 is DATA, the file path, and a null
        // cursor just ends the loop.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                mImages.add(new File(cursor.getString(0)));
            }
        } catch (Throwable e) {
            Log.e(TAG, "loadGalleryImages", e);
        }
        // Runs even after a failure, so the strip shows whatever was read, possibly nothing, as
        // mImages was cleared first.
        mGallery.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(File imageUrl) {
        showGalleryImage(BitmapFactory.decodeFile(imageUrl.getPath()));
    }

    @Override
    public void onItemClicked(int position) {
        // The position must lie within mImages, the same list the adapter shows.
        onItemClicked(mImages.get(position));
    }

    private Bitmap decode(Uri uri) {
        // Both a thrown failure and a stream that cannot be decoded yield null, which
        // showGalleryImage treats as a load failure.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Throwable e) {
            Log.e(TAG, "decode: " + uri, e);
            return null;
        }
    }

    private void showGalleryImage(Bitmap image) {
        if (image == null) {
            showSnackbar(R.string.fail_image_loading);
            return;
        }
        mSource = "Gallery";
        showPicture(image);
    }

    /**
     * A null picture goes back to the camera preview and the gallery.
     */
    private void showPicture(Bitmap picture) {
        // The image and the done controls share one visibility, both tied to whether picture is
        // null.
        mPicture = picture;
        mChosenImage.setImageBitmap(picture);
        mChosenImage.setVisibility(picture == null ? View.GONE : View.VISIBLE);
        mDoneLayout.setVisibility(picture == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Each scan counts against the monthly limit of the user's package. The board goes to the
     * server scaled to the cropping size; the editor shows it as taken.
     */
    private void scan() {
        // The limit is checked before any crop or network work, so a blocked scan leaves the
        // picture and the dialog untouched.
        if (!LimitManager.getInstance().checkScanAvailable()) {
            showSnackbar(R.string.reached_monthly_limit_of_scan);
            return;
        }
        final Bitmap board = crop(mPicture);
        // Config's size is truncated to int and used for both sides, so the crop is resized to a
        // size by size square before sending.
        final int size = (int) Config.getCroppingImageSize(this);
        Config.setScannedPositionImage(board);
        // The loading dialog shown here is hidden only by sendSuccess or sendFail.
        showLoadingViewDialog(true);
        updateFirebaseUserIdToken(new CallbackUpdateToken() {
            @Override
            public void onSuccess(String token, String uid) {
                // The token callback is posted to the UI thread before GetFen is built and run
                // with the resized board, the flip flag, the language and the token.
                runOnUiThread(() -> new GetFen(ChessCamera.this)
                        .setCallback(new OnGetFenTaskDone(ChessCamera.this))
                        .setFlipped(mIsFlipped)
                        .setLang(getLanguageISO1())
                        .setIdToken(token)
                        .execute(ImageUtils.resizeImage(board, size, size)));
            }

            @Override
            public void onFail() {
                sendFail(getString(R.string.something_went_wrong), 0);
            }
        });
    }

    /**
     * The picture is shown centre-cropped under the frame, so the frame maps back onto it through
     * the same scale and offsets.
     */
    private Bitmap crop(Bitmap picture) {
        Rect frame = mOverlay.getRect();
        // Worked example: a 1080 by 1080 view and a 3000 by 4000 picture give scale max(0.36,
        // 0.27) = 0.36, so the picture is drawn 1080 by 1440 with dx = 0 and dy = -180. A frame
        // from (40, 40) to (1040, 1040) maps to left 111, top (40 + 180) / 0.36 = 611, right 2888
        // and bottom 3388, a 2777 pixel square.
        float scale = Math.max((float) mChosenImage.getWidth() / picture.getWidth(),
                (float) mChosenImage.getHeight() / picture.getHeight());
        float dx = (mChosenImage.getWidth() - picture.getWidth() * scale) / 2;
        float dy = (mChosenImage.getHeight() - picture.getHeight() * scale) / 2;
        int left = Math.max(0, (int) ((frame.left - dx) / scale));
        int top = Math.max(0, (int) ((frame.top - dy) / scale));
        // Clamping keeps the rectangle inside the bitmap when the frame reaches past the drawn
        // picture.
        int right = Math.min(picture.getWidth(), (int) ((frame.right - dx) / scale));
        int bottom = Math.min(picture.getHeight(), (int) ((frame.bottom - dy) / scale));
        return Bitmap.createBitmap(picture, left, top, right - left, bottom - top);
    }

    @Override
    public String getSource() {
        return mSource;
    }

    @Override
    public void sendSuccess(String fen, String fid) {
        showLoadingViewDialog(false);
        // The caller reads fen, fid and flipped from this intent, which finish hands back.
        setResult(CHESSCAMERA_RES_CODE, new Intent()
                .putExtra("fen", fen)
                .putExtra("fid", fid)
                .putExtra("flipped", mIsFlipped));
        finish();
    }

    /**
     * The picture stays, so the scan can be tried again. Failures can arrive on the request's
     * thread.
     */
    @Override
    public void sendFail(String desc, int status) {
        runOnUiThread(() -> {
            showLoadingViewDialog(false);
            // The fail code is set without finishing, so if the user then leaves with back, the
            // caller receives it.
            setResult(CHESSCAMERA_FAIL_RES_CODE);
            showSnackbar(status == Config.CODE_EXPIRED_LIMITS ? getString(R.string.reached_monthly_limit_of_scan) : desc);
        });
    }
}
