/*
 * Shows an untitled dialog with the loading layout that the user cannot cancel, and keeps the most
 * recently constructed one in a static field so callers can reach it without a fragment lookup.
 */
package com.welvavo.chessfimee.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welvavo.chessfimee.R;

/**
 * Full-screen wait overlay. The activity shows and hides it (BaseActivity.showLoadingViewDialog),
 * so the user can't cancel it.
 */
public class LoadingDialogFragment extends DialogFragment {

    public static final String TAG = "LoadingDialogFragment";

    /**
     * Set by each construction, including when the framework re-creates the fragment, and cleared
     * only by the same dialog's onDestroy.
     */
    private static DialogFragment instance;

    public static DialogFragment getInstance() {
        return instance;
    }

    public LoadingDialogFragment() {
        instance = this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.LoadingDialog);
        // Back presses and outside taps do not dismiss it, so only the code that showed it can
        // hide it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading_view, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer dialog may already have replaced the instance.
        if (instance == this) {
            instance = null;
        }
    }
}
