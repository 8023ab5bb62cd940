package com.welvavo.chessfimee.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welvavo.chessfimee.R;

/**
 * Pages through the what's-new images with previous and next buttons. Next on the last page
 * closes the dialog.
 */
public class WhatsNewDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final int[] PAGES = {R.drawable.whats_new_0, R.drawable.whats_new_1,
            R.drawable.whats_new_2, R.drawable.whats_new_3, R.drawable.whats_new_4};

    private static DialogFragment instance;
    private ImageView mImageView;
    private View mPrevButton;
    private int mPage = 0;

    public static DialogFragment getInstance() {
        return instance;
    }

    public WhatsNewDialogFragment() {
        // Publishes this object through getInstance(). onDestroy clears it again.
        instance = this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_whats_new, container, false);
        mImageView = view.findViewById(R.id.image_view);
        mPrevButton = view.findViewById(R.id.button_prev);
        mPrevButton.setOnClickListener(this);
        view.findViewById(R.id.button_next).setOnClickListener(this);
        showPage(0);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_prev) {
            showPage(mPage - 1);
        } else if (mPage == PAGES.length - 1) {
            dismiss();
        } else {
            showPage(mPage + 1);
        }
    }

    private void showPage(int page) {
        mPage = page;
        mImageView.setImageResource(PAGES[page]);
        // The first page has nothing before it.
        mPrevButton.setVisibility(page == 0 ? View.INVISIBLE : View.VISIBLE);
    }
}
