package com.welvavo.chessfimee.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The layout-land variant of fragment_plan places the two price cards side by side but holds the
 * same views with the same ids, so the portrait mapping serves it.
 */
public class FragmentPlanBindingLandImpl extends FragmentPlanBindingImpl {

    public FragmentPlanBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
