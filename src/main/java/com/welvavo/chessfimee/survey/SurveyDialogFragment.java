/*
 * Displays the survey web page in a full-screen dialog. onCreateView loads the model's URL into a
 * WebView. Only after the page finishes with no reported error does show() hide the loading
 * indicator and wire the Done button, which dismisses the fragment. An empty URL dismisses at
 * once; other failures are logged to Crashlytics. The constructor sets the static instance and
 * onDestroy clears it.
 */
package com.welvavo.chessfimee.survey;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.survey.model.SurveyModel;
import com.welvavo.chessfimee.utils.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Dialog based on url content
 * If something goes wrong, dialog not gonna be displayed at all
 */
public class SurveyDialogFragment extends DialogFragment {

    private static final String TAG = "SurveyDialogFragment";

    /**
     * Holds the most recently constructed fragment; a newer construction overwrites it, and
     * destroying any instance sets it to null.
     */
    private static DialogFragment instance;
    private WebView webView;

    public static DialogFragment getInstance() {
        return instance;
    }

    public SurveyDialogFragment() {
        instance = this;
    }

    /**
     * Creates a new instance of the survey dialog.
     */
    public static SurveyDialogFragment newInstance() {
        SurveyDialogFragment f = new SurveyDialogFragment();

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppThemeWhite);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_survey, container, false);
        initViews(view);
        // Resize mode shrinks the window when the soft keyboard opens, so the page is resized
        // rather than covered. getDialog is non-null only when the fragment is shown as a dialog.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return view;
    }

    private void initViews(View view) {
        try {
            SurveyModel surveyModel = Config.getSurveyOptionsModel(getActivity());
            String url = surveyModel.getUrl();
            // With no URL there is nothing to load, so the fragment dismisses itself and skips the
            // rest of setup.
            if (TextUtils.isEmpty(url)) {
                dismiss();
                return;
            }

            Log.i(TAG, "create: ");

            view.findViewById(R.id.screen_wait).setVisibility(View.VISIBLE);

            webView = (WebView) view.findViewById(R.id.webview_survey);
            webView.getSettings().setJavaScriptEnabled(true);
            // Clearing the cache before loading means the page is fetched again each time the
            // survey opens, not served from stored copies.
            webView.clearCache(true);
            webView.loadUrl(url);
            // The client keeps one error flag for its lifetime and never resets it. After any
            // reported error, later page loads in this WebView also skip show(), and the loading
            // indicator stays up.
            webView.setWebViewClient(new WebViewClient() {
                //tracks whether a web-page load error has occurred
                boolean isPageLoadError = false;

                @Override
                public void onPageFinished(WebView pageView, String url) {
                    super.onPageFinished(pageView, url);
                    Log.i(TAG, "onPageFinished: isPageLoadError " + isPageLoadError);
                    if (!isPageLoadError) {
                        // The Done button gets its listener only here, so after a failed load it
                        // does nothing.
                        show(view);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    isPageLoadError = true;
                    Log.i(TAG, "onReceivedError: " + errorCode + " " + description);
                }
            });

            //Hide keyboard if visible
            InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Throwable throwable) {
            Log.e(TAG, "create: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference lets getInstance report that no survey fragment is alive.
        instance = null;
    }

    private BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    private void show(View view) {
        try {
            Log.i(TAG, "show ");

            view.findViewById(R.id.loading_indicator_layout).setVisibility(View.GONE);
            Button button = view.findViewById(R.id.button_done);
            button.setText(Config.getSurveyOptionsModel(getActivity()).getButtons().getDone());
            button.setOnClickListener(v -> {
                try {
                    dismiss();
                } catch (Throwable ex) {
                    Log.e(TAG, "show: ", ex);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            });
        } catch (Throwable throwable) {
            Log.e(TAG, "show: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }
}
