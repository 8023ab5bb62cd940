/*
 * Gives typed access to fragment_saved_boards. The inflate overloads pass the layout id to
 * inflateInternal, and the bind overloads wrap a view that was already inflated. Each overload
 * without a component forwards to its sibling with DataBindingUtil's default component. The one
 * view it exposes, recyclerView, is fixed once by the constructor.
 */
package com.welvavo.chessfimee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.R;

/**
 * Holds the fragment_saved_boards layout, whose root is the grid of the folder's boards.
 */
public abstract class FragmentSavedBoardsBinding extends ViewDataBinding {
    /**
     * In FragmentSavedBoardsBindingImpl this is the layout's root view, slot 0.
     */
    @NonNull
    public final RecyclerView recyclerView;

    protected FragmentSavedBoardsBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static FragmentSavedBoardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSavedBoardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_saved_boards, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSavedBoardsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSavedBoardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the returned root belongs to no
        // container until the caller adds it.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_saved_boards, null, false, component);
    }

    public static FragmentSavedBoardsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSavedBoardsBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from fragment_saved_boards, because bind chooses
        // the binding class by that layout id.
        return (FragmentSavedBoardsBinding)bind(component, view, R.layout.fragment_saved_boards);
    }
}
