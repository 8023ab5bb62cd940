/*
 * Shows one purchasable product as an image plus a "Buy" price label, and starts the Play Billing
 * purchase when that label's layout is tapped. The SkuDetails and BillingClient come through the
 * constructor. A product index comes in the arguments under ARG_OBJECT. onViewCreated reads the
 * index once and uses it to pick the image, the sale discount and the skuList entry recorded on
 * purchase.
 */
package com.welvavo.chessfimee.subscriptions;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.welvavo.chessfimee.BaseActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;

/**
 * Fragment to display the purchasable product
 */
public class ProductFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument key for the product index; 0, 1 and 2 select the three products, and a missing
     * value reads as 1.
     */
    public static final String ARG_OBJECT = "object";
    private final int position;
    private SkuDetails skuDetails;
    private ImageView productImage;
    private TextView textView;
    private FrameLayout buyButton;
    private BillingClient billingClient;
    /**
     * Product index from the arguments; onClick uses it as a position in
     * OneTimePurchaseFragmentDialog.skuList, so it must be valid there.
     */
    private int number;

    public ProductFragment() {
        this.position = 0;
    }

    public ProductFragment(SkuDetails skuDetails, BillingClient client) {
        this.position = 0;
        this.skuDetails = skuDetails;
        this.billingClient = client;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_product, container, false);
        productImage = (ImageView) rootView.findViewById(R.id.product_image);
        textView = (TextView) rootView.findViewById(R.id.buy_textview);
        buyButton = (FrameLayout) rootView.findViewById(R.id.buy_layout);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Any failure here, such as missing arguments, is logged to Crashlytics and leaves the
        // view without image, text or click listener.
        try {
            number = getArguments().getInt(ARG_OBJECT, 1);
            productImage.setImageDrawable(getDrawable(number));
            textView.setText(generateText(number));
            buyButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Converts micros to units: 1990000 micros gives 1.99, which BigDecimal at scale 2 with
     * HALF_EVEN formats as "1.99" after the currency symbol. During a holiday sale, a
     * struck-through old price and a line break sit between "Buy " and the current price.
     */
    private SpannableStringBuilder generateText(int number) {
        SpannableStringBuilder spb = new SpannableStringBuilder("");
        java.util.Currency currency = java.util.Currency.getInstance(this.skuDetails.getPriceCurrencyCode());
        double price = this.skuDetails.getPriceAmountMicros() / 1000000d;
        String newPrice = new BigDecimal(price).setScale(2, RoundingMode.HALF_EVEN).toString();
        spb.append("Buy ");

        // isHolidaySaleEnabled is a Boolean that may be null; null counts as no sale.
        if (Config.isHolidaySaleEnabled != null && Config.isHolidaySaleEnabled) {
            int discount = 0;
            switch (number) {
                case 0:
                    discount = Config.SUPERFAST10000_SALE;
                    break;
                case 1:
                    discount = Config.SUPERFAST100000_SALE;
                    break;
                case 2:
                    discount = Config.SUPERFASTUNLIMITED_SALE;
                    break;
            }
            double oldPrice = Utils.computeOldPriceBySale(price, discount);
            String oldPriceS = new BigDecimal(oldPrice).setScale(2, RoundingMode.HALF_EVEN).toString();
            // The old price is shown only when its two-decimal text differs from the current
            // price, so a discount that rounds away shows a single price.
            if (!oldPriceS.equals(newPrice)) {
                int startIndex = spb.length();
                spb.append(currency.getSymbol() + oldPriceS + "\n");

                // The span runs from just after "Buy " through the newline, so only the old price
                // line is struck out.
                spb.setSpan(new StrikethroughSpan(), startIndex, spb.length(), 0);
            }
        }
        spb.append(currency.getSymbol() + newPrice);

        return spb;
    }

    /**
     * Maps index 0, 1 and 2 to their images; any other index, or an exception while loading, falls
     * back to the image used for index 1.
     */
    private Drawable getDrawable(int number) {
        try {
            switch (number) {
                case 0:
                    return ContextCompat.getDrawable(getContext(), R.drawable.in_app_10k);
                case 1:
                    return ContextCompat.getDrawable(getContext(), R.drawable.in_app_100k);
                case 2:
                    return ContextCompat.getDrawable(getContext(), R.drawable.in_app_unlimited);
                default:
                    return ContextCompat.getDrawable(getContext(), R.drawable.in_app_100k);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ContextCompat.getDrawable(getContext(), R.drawable.in_app_100k);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buy_layout) {
                if (getBaseActivity().isUserRegistered()) {
                    // The chosen product id goes into a static field of
                    // OneTimePurchaseFragmentDialog before the billing flow starts.
                    OneTimePurchaseFragmentDialog.purchasedItemId = OneTimePurchaseFragmentDialog.skuList.get(number);
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                    billingClient.launchBillingFlow(getBaseActivity(), flowParams);
                } else {
                    getBaseActivity().switchToSignInActivity();
                }
        }
    }

    /**
     * Casts the host context, so a host that is not a BaseActivity throws ClassCastException here.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getContext();
    }
}
