/*
 * Gives typed access to fragment_saved_folders and holds its one variable, a SavedFoldersFragment.
 * The inflate overloads pass the layout id to inflateInternal, and the bind overloads wrap a view
 * that was already inflated. Each overload without a component forwards to its sibling with
 * DataBindingUtil's default component. The subclass implements the setter, which marks the
 * variable dirty and requests a rebind; the getter here just returns the field.
 */
package com.welvavo.chessfimee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.savedgames.savedFolders.SavedFoldersFragment;

/**
 * Holds the views of the fragment_saved_folders layout and the foldersFragment variable, whose
 * onAddButtonClick(false) the layout's add button calls.
 */
public abstract class FragmentSavedFoldersBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView foldersRecyclerView;
    /**
     * Null until setFoldersFragment is called. The subclass's click listener reads it at click
     * time, so a later change takes effect without resetting the listener.
     */
    @Bindable
    protected SavedFoldersFragment mFoldersFragment;

    protected FragmentSavedFoldersBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView foldersRecyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.foldersRecyclerView = foldersRecyclerView;
    }

    /**
     * setVariable routes variable id 1 here as well.
     */
    public abstract void setFoldersFragment(@Nullable SavedFoldersFragment FoldersFragment);

    @Nullable
    public SavedFoldersFragment getFoldersFragment() {
        return mFoldersFragment;
    }

    @NonNull
    public static FragmentSavedFoldersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSavedFoldersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_saved_folders, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSavedFoldersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSavedFoldersBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching; the caller decides where the root goes.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_saved_folders, null, false, component);
    }

    public static FragmentSavedFoldersBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSavedFoldersBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from fragment_saved_folders.
        return (FragmentSavedFoldersBinding)bind(component, view, R.layout.fragment_saved_folders);
    }
}
