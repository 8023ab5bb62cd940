/*
 * Gives typed access to the activity_chess_camera layout: the inflate overloads without a
 * component pass the default component to the deprecated ones, which call inflateInternal with
 * that layout id, and bind attaches to a view already inflated, as ChessCamera does.
 */
package com.welvavo.chessfimee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welvavo.chessfimee.R;

/**
 * Holds the root of the activity_chess_camera layout; the layout has no bound views or variables.
 */
public abstract class ActivityChessCameraBinding extends ViewDataBinding {

    /**
     * Subclasses pass the root and the count of observed fields, which
     * ActivityChessCameraBindingImpl gives as zero.
     */
    protected ActivityChessCameraBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ActivityChessCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityChessCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, a non-null root only supplies layout parameters and the view
        // comes back unattached.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_chess_camera, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityChessCameraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityChessCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_chess_camera, null, false, component);
    }

    public static ActivityChessCameraBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityChessCameraBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from activity_chess_camera.
        return (ActivityChessCameraBinding)bind(component, view, R.layout.activity_chess_camera);
    }
}
