/*
 * Gives typed access to the fragment_plan views for the two price cards and the feature rows. The
 * constructor stores each view in its final field once, and the static inflate and bind methods
 * create or attach the binding through the default component, with the deprecated overloads doing
 * the work.
 */
package com.welvavo.chessfimee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welvavo.chessfimee.R;

/**
 * Holds the views of the fragment_plan layout: the yearly and monthly price cards and one icon
 * and text per plan feature. The portrait and landscape variants hold the same views.
 */
public abstract class FragmentPlanBinding extends ViewDataBinding {
    /**
     * Each of the fifteen view fields is assigned only in the constructor and marked non-null, so
     * callers use them without null checks as long as a subclass supplies every one.
     */
    @NonNull
    public final ConstraintLayout constraintLayoutMonthly;
    @NonNull
    public final ConstraintLayout constraintLayoutYearly;
    @NonNull
    public final TextView monthlyPriceTextview;
    @NonNull
    public final ImageView pdfscanImageview;
    @NonNull
    public final TextView pdfscanTextview;
    @NonNull
    public final ImageView proVideoImageView;
    @NonNull
    public final TextView proVideoTextview;
    @NonNull
    public final TextView saveTextView;
    @NonNull
    public final ImageView scanImageview;
    @NonNull
    public final TextView scanTextview;
    @NonNull
    public final ImageView superfastImageView;
    @NonNull
    public final TextView superfastTextview;
    @NonNull
    public final TextView yearlyPriceTextview;
    @NonNull
    public final ImageView youtubeImageview;
    @NonNull
    public final TextView youtubeTextview;

    /**
     * The fifteen views are taken in alphabetical field order, and several share a type, so two
     * swapped arguments, such as the monthly and yearly cards, still compile but bind the wrong
     * view.
     */
    protected FragmentPlanBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout constraintLayoutMonthly, ConstraintLayout constraintLayoutYearly, TextView monthlyPriceTextview, ImageView pdfscanImageview, TextView pdfscanTextview, ImageView proVideoImageView, TextView proVideoTextview, TextView saveTextView, ImageView scanImageview, TextView scanTextview, ImageView superfastImageView, TextView superfastTextview, TextView yearlyPriceTextview, ImageView youtubeImageview, TextView youtubeTextview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.constraintLayoutMonthly = constraintLayoutMonthly;
        this.constraintLayoutYearly = constraintLayoutYearly;
        this.monthlyPriceTextview = monthlyPriceTextview;
        this.pdfscanImageview = pdfscanImageview;
        this.pdfscanTextview = pdfscanTextview;
        this.proVideoImageView = proVideoImageView;
        this.proVideoTextview = proVideoTextview;
        this.saveTextView = saveTextView;
        this.scanImageview = scanImageview;
        this.scanTextview = scanTextview;
        this.superfastImageView = superfastImageView;
        this.superfastTextview = superfastTextview;
        this.yearlyPriceTextview = yearlyPriceTextview;
        this.youtubeImageview = youtubeImageview;
        this.youtubeTextview = youtubeTextview;
    }

    @NonNull
    public static FragmentPlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component, so the result follows whatever DataBindingUtil currently
        // holds as default.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, a non-null root only supplies layout parameters.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_plan, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentPlanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the root element's layout attributes that need a parent are not applied.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_plan, null, false, component);
    }

    public static FragmentPlanBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentPlanBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from fragment_plan.
        return (FragmentPlanBinding)bind(component, view, R.layout.fragment_plan);
    }
}
