/*
 * Sells consumable "superfast" packs through Google Play Billing in a dialog. Building the view
 * picks header text from the limit flag and registration state, then connects a BillingClient.
 * Once connected, it queries three fixed in-app products and shows them as ViewPager2 pages, each
 * a ProductFragment sharing the same client. When Play reports a purchased item, the purchase
 * token is posted with a fresh Firebase ID token to the backend, the purchase is consumed so it
 * can be bought again, and user info is refreshed. A loading overlay is shown during these
 * asynchronous steps.
 */
package com.welvavo.chessfimee.subscriptions;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.ChessifyApplication;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.api.interfaces.CallbackResponse;
import com.welvavo.chessfimee.api.interfaces.CallbackUpdateToken;
import com.welvavo.chessfimee.api.model.OneTimePurchaseModel;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OneTimePurchaseFragmentDialog extends DialogFragment implements View.OnClickListener, PurchasesUpdatedListener {

    private final static String TAG = OneTimePurchaseFragmentDialog.class.getSimpleName();

    private ImageView closeIcon;
    private TextView subscribeTextView;
    private ViewPager2 viewPager2;
    private ProgressBar mLoadingProgressBar;
    private View mLoadingBackground;
    /**
     * Last dialog built with the two-argument constructor; onDestroy clears it, so getInstance
     * returns null after destruction.
     */
    private static DialogFragment instance;

    private BillingClient billingClient = null;
    /**
     * Static and public; rebuilt in querySkuDetails and read by CollectionAdapter.getItemCount as
     * the page count.
     */
    public static ArrayList<String> skuList;
    /**
     * Cast from the billing response list in onSkuDetailsResponse and handed to the adapter.
     */
    private static ArrayList<SkuDetails> skuDetails;
    private Context mContext;
    /**
     * Sent unchanged as the product id in the backend purchase request; nothing in this class
     * assigns it.
     */
    public static String purchasedItemId = "";
    private TextView reachedLimitTextView;
    /**
     * Chooses the header text in initViews.
     */
    private boolean isLimitReached;

    /**
     * Lets the framework recreate the fragment; on that path isLimitReached stays false and
     * getBaseActivity fills mContext from getContext.
     */
    public OneTimePurchaseFragmentDialog() {
    }

    /**
     * The context must be a BaseActivity, since later code casts it to one.
     */
    public OneTimePurchaseFragmentDialog(Context context, boolean isLimitReached) {
        this.mContext = context;
        instance = this;
        this.isLimitReached = isLimitReached;
    }

    public static DialogFragment getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
    }

    private void initViews(View rootView) {
        // Any failure while binding views or starting billing is logged and reported to
        // Crashlytics instead of crashing onCreateView.
        try {
            closeIcon = rootView.findViewById(R.id.close_image);
            closeIcon.setOnClickListener(this);

            viewPager2 = rootView.findViewById(R.id.product_pager);

            subscribeTextView = rootView.findViewById(R.id.subscribe_text);
            subscribeTextView.setOnClickListener(this);
            mLoadingProgressBar = rootView.findViewById(R.id.screen_wait);
            mLoadingBackground = rootView.findViewById(R.id.loading_indicator_layout);

            int mColor = getResources().getColor(R.color.colorPrimaryGreen);

            reachedLimitTextView = rootView.findViewById(R.id.reached_limit_textview);
            // Without a reached limit the header promotes more analyses; with one, unregistered
            // users are asked to sign in, registered users with a known monthly expiry see that
            // date, and otherwise the inflated text stays.
            if (!isLimitReached) {
                reachedLimitTextView.setText(getString(R.string.want_more_superfast));

            } else {
                if (!((BaseActivity) mContext).isUserRegistered())
                    reachedLimitTextView.setText(getResources().getString(R.string.please_signin_to_use_this_feature));
                else if (((BaseActivity) mContext).isUserRegistered() && BaseActivity.USER_INFO != null &&
                        BaseActivity.USER_INFO.getLimits().getExpiresDateMonthly() != null) {
                    String expireDate = getExpireDateMonthly();
                    reachedLimitTextView.setText(String.format(getResources().getString(R.string.consumable_sub_description), expireDate));
                }
            }

            mLoadingProgressBar.getIndeterminateDrawable().setColorFilter(mColor, PorterDuff.Mode.MULTIPLY);

            // The overlay stays up until the product query fills the pager.
            setLoadingViewEnabled(true);
            initBillingClient();
        } catch (Throwable throwable) {
            Log.e(TAG, "initViews: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    /**
     * The stored expiry is read as epoch milliseconds through Double.valueOf and truncated, so
     * 1.5e12 becomes 1500000000000L, then formatted as a medium date in the device locale.
     */
    private String getExpireDateMonthly() {
        Long longPrice = Double.valueOf(BaseActivity.USER_INFO.getLimits().getExpiresDateMonthly()).longValue();
        Date date1 = new Date(longPrice);
        return DateFormat.getDateInstance(DateFormat.MEDIUM, getResources().getConfiguration().locale).format(date1);
    }

    /**
     * The Billing Library requires enablePendingPurchases before build, and this dialog is also
     * the purchase listener. Products are queried only after an OK setup result; other results and
     * disconnects leave the overlay showing.
     */
    private void initBillingClient() {
        billingClient = BillingClient.newBuilder(getContext()).setListener(this).
                enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one_time_purchase, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Close dismisses the dialog; the subscribe text hands off to the activity's subscriptions
        // screen.
        if (view.getId() == R.id.close_image) {
                this.dismiss();
        } else if (view.getId() == R.id.subscribe_text) {
                getBaseActivity().switchToSubscriptionsActivity();
        }

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Only a successful update with a list is handled, and within it only items in the
        // PURCHASED state, so pending purchases are skipped.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    handlePurchase(purchase);
                }
            }
        }
    }

    private void querySkuDetails() {
        setLoadingViewEnabled(true);
        // The three product ids are fixed here; getSku maps pages 0, 1 and 2 to them by id, not by
        // list order.
        skuList = new ArrayList<>();
        skuList.add("superfast_10000");
        skuList.add("superfast_100000");
        skuList.add("superfast_unlimited");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, @Nullable List<SkuDetails> list) {
                // View work is posted to the activity's UI thread, so the pager is only touched
                // there.
                getBaseActivity().runOnUiThread(() -> {
                    try {
                        skuDetails = (ArrayList<SkuDetails>) list;
                        // A null or empty result returns early and leaves the loading overlay
                        // visible.
                        if (skuDetails == null || skuDetails.isEmpty())
                            return;

                        // Skips setup if the dialog was detached while the query ran.
                        if (getActivity() != null && isAdded()) {
                            viewPager2.setAdapter(new OneTimePurchaseFragmentDialog.CollectionAdapter(OneTimePurchaseFragmentDialog.this, skuDetails, billingClient));
                            viewPager2.setClipToPadding(false);

                            // Opens on the middle page, since the ordinal of SUPERFAST100000 is 1,
                            // matching page 1 in getSku.
                            viewPager2.setCurrentItem(SuperFastOption.SUPERFAST100000.ordinal(), false);

                            // Side padding, with clipToPadding and clipChildren off, lets
                            // neighbouring pages show at the edges.
                            int padding = Utils.getPixelFromRes(getResources(), R.dimen.one_time_product_item_padding);
                            // Sets page padding
                            viewPager2.setPadding(padding, 0, padding, 0);
                            viewPager2.setHorizontalFadingEdgeEnabled(true);
                            // With three pages, a limit of 3 keeps every page alive so the
                            // transformer can scale neighbours.
                            viewPager2.setOffscreenPageLimit(3);
                            viewPager2.setClipChildren(false);
                            viewPager2.setPageTransformer(new ViewPager2.PageTransformer() {
                                @Override
                                public void transformPage(@NonNull View page, float position) {
                                    // position = [-1, 0, 1] for [offscreen_left, live_screen, offscreen_right]
                                    Log.e("pos", new Gson().toJson(position));

                                    // Pages more than one page away keep full alpha and a 0.8
                                    // vertical scale.
                                    if (position < -1) // This page is off-screen left
                                    {
                                        page.setScaleY(0.8f);
                                        page.setAlpha(1f);
                                    } else if (position <= 1) // [-1,1]
                                    {
                                        // Set scale and alpha of pages currently on screen
                                        float scaleFactor = Math.max(0.8f, 1 - Math.abs(position));
                                        // On-screen pages shrink with distance from centre but
                                        // never below 0.8: position 0.1 gives 0.9, position 0.5
                                        // gives max(0.8, 0.5) = 0.8; alpha uses the same factor.
                                        page.setScaleX(scaleFactor);
                                        Log.e("scale", new Gson().toJson(scaleFactor));
                                        page.setScaleY(scaleFactor);
                                        page.setAlpha(scaleFactor);
                                    } else // This page is off-screen right
                                    {
                                        page.setScaleY(0.8f);
                                        page.setAlpha(1f);
                                    }
                                }
                            });

                        // The overlay is hidden only after the pager is fully set up.
                        setLoadingViewEnabled(false);
                    }

                    }catch (Throwable throwable) {
                            Log.e(TAG, "onSkuDetailsResponse: ", throwable);
                            FirebaseCrashlytics.getInstance().recordException(throwable);
                        }
                    });
            }
        });

    }

    /**
     * Ordinals mirror pager positions 0 to 2 in getSku.
     */
    enum SuperFastOption {
        SUPERFAST10000,
        SUPERFAST100000,
        SUPERFASTUNLIMITED
    }

    /**
     * Builds one ProductFragment per page from the shared product list and billing client; only
     * the three-argument constructor supplies them.
     */
    public static class CollectionAdapter extends FragmentStateAdapter {
        private ArrayList<SkuDetails> skuDetails;
        private BillingClient billingClient;

        public CollectionAdapter(FragmentActivity fa) {
            super(fa);
        }

        public CollectionAdapter(Fragment fragment, ArrayList<SkuDetails> skuDetails, BillingClient billingClient) {
            super(fragment);
            this.billingClient = billingClient;
            this.skuDetails = skuDetails;
        }

        public CollectionAdapter(FragmentManager fm, Lifecycle lifecycle) {
            super(fm, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {
            // Return a NEW fragment instance in createFragment(int)
            Fragment fragment = new ProductFragment(getSku(position), billingClient);
            // The page index is also stored in the arguments under "object".
            Bundle args = new Bundle();
            args.putInt("object", position);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Maps page 0, 1 and 2 to the small, large and unlimited product ids and finds each by id,
         * so page order does not depend on response order; any other position, or an id not found,
         * falls back to index 0.
         */
        private SkuDetails getSku(int position) {
            int skuPosition = 0;
            switch (position) {
                case 0:
                    skuPosition = getSkuPositionInList("superfast_10000");
                    break;
                case 1:
                    skuPosition = getSkuPositionInList("superfast_100000");
                    break;
                case 2:
                    skuPosition = getSkuPositionInList("superfast_unlimited");
                    break;

            }
            return skuDetails.get(skuPosition);
        }

        /**
         * Linear search returning the first matching index, or 0 when the id is absent.
         */
        private int getSkuPositionInList(String superfastAnalysisType) {
            for (int i = 0; i < skuDetails.size(); i++) {
                String sku = skuDetails.get(i).getSku();
                if (sku.equals(superfastAnalysisType))
                    return i;
            }
            return 0;
        }

        /**
         * The count comes from the static id list, which holds three entries after
         * querySkuDetails.
         */
        @Override
        public int getItemCount() {
            return skuList.size();
        }
    }

    /**
     * The purchase token doubles as the order id sent to the backend; consumption is requested
     * right after, without waiting for the backend reply.
     */
    private void handlePurchase(Purchase purchase) {
        String orderId = purchase.getPurchaseToken();
        sendPurchaseData(orderId);

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Gets a fresh Firebase ID token first; if that fails, the overlay is hidden. Otherwise the
     * token, order id, item id and "consumable" type go to the backend both as call arguments and
     * as a model body. Any reply, whatever its HTTP status, triggers updateUserInfo, and each
     * outcome of that hides the overlay; a network failure hides it directly.
     */
    private void sendPurchaseData(String orderId) {
        setLoadingViewEnabled(true);
        ((BaseActivity) mContext).updateFirebaseUserIdToken(new CallbackUpdateToken() {
            @Override
            public void onSuccess(String idToken, String uid) {
                ((ChessifyApplication) ((BaseActivity) mContext).getApplication()).getCustomApiService(Config.getChanginxUrl())
                        .buy(orderId, idToken, purchasedItemId, "consumable",
                                new OneTimePurchaseModel(orderId, idToken, purchasedItemId, "consumable"))
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                ((BaseActivity) mContext).updateUserInfo(new CallbackResponse() {
                                    @Override
                                    public void onSuccess() {
                                        setLoadingViewEnabled(false);
                                    }

                                    @Override
                                    public void onFail() {
                                        setLoadingViewEnabled(false);
                                    }

                                    @Override
                                    public void onError() throws Throwable {
                                        setLoadingViewEnabled(false);
                                    }
                                });

                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                setLoadingViewEnabled(false);
                            }
                        });
            }

            @Override
            public void onFail() {
                setLoadingViewEnabled(false);
            }
        });
    }

    /**
     * Falls back to getContext when the dialog was recreated without a context, then casts, so the
     * host must be a BaseActivity.
     */
    private BaseActivity getBaseActivity() {
        if (mContext == null)
            mContext = getContext();

        return ((BaseActivity) mContext);
    }


    /**
     * Posts to the UI thread so billing and network callbacks can call it; does nothing until the
     * views are bound, and any exception is logged and reported to Crashlytics.
     */
    private void setLoadingViewEnabled(boolean enable) {
        try {
            getBaseActivity().runOnUiThread(() -> {
                if (mLoadingProgressBar != null && mLoadingBackground != null) {
                    mLoadingProgressBar.setVisibility(enable ? View.VISIBLE : View.GONE);
                    mLoadingBackground.setVisibility(enable ? View.VISIBLE : View.GONE);
                }
            });
        } catch (Throwable throwable) {
            Log.e(TAG, "setLoadingViewEnabled: ", throwable);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    /**
     * Ends the billing connection and clears the static instance so getInstance no longer returns
     * this dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (billingClient != null)
                billingClient.endConnection();
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        instance = null;
    }
}
