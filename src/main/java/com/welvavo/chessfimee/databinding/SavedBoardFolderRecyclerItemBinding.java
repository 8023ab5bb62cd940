/*
 * Gives typed access to saved_board_folder_recycler_item: one TextView and the isSelected
 * variable. The inflate overloads pass the layout id to inflateInternal, and the bind overloads
 * wrap a view that was already inflated. Each overload without a component forwards to its sibling
 * with DataBindingUtil's default component. The subclass implements the setter, which marks the
 * flag dirty and requests a rebind; the getter here returns the raw Boolean, which may be null.
 */
package com.welvavo.chessfimee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welvavo.chessfimee.R;

/**
 * Holds the views of the saved_board_folder_recycler_item layout and one bindable flag,
 * isSelected, which the subclass shows as the item's background colour.
 */
public abstract class SavedBoardFolderRecyclerItemBinding extends ViewDataBinding {
    /**
     * Set once by the constructor; it is slot 1 of the subclass's binding array.
     */
    @NonNull
    public final TextView folderText;
    /**
     * Stays null until setIsSelected is called; null binds as false, the same as unselected.
     */
    @Bindable
    protected Boolean mIsSelected;

    protected SavedBoardFolderRecyclerItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView folderText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.folderText = folderText;
    }

    /**
     * setVariable in the subclass routes variable id 2 here as well.
     */
    public abstract void setIsSelected(@Nullable Boolean IsSelected);

    @Nullable
    public Boolean getIsSelected() {
        return mIsSelected;
    }

    @NonNull
    public static SavedBoardFolderRecyclerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SavedBoardFolderRecyclerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.saved_board_folder_recycler_item, root, attachToRoot, component);
    }

    @NonNull
    public static SavedBoardFolderRecyclerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SavedBoardFolderRecyclerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller decides where the row's
        // root goes.
        return ViewDataBinding.inflateInternal(inflater, R.layout.saved_board_folder_recycler_item, null, false, component);
    }

    public static SavedBoardFolderRecyclerItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SavedBoardFolderRecyclerItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from saved_board_folder_recycler_item.
        return (SavedBoardFolderRecyclerItemBinding)bind(component, view, R.layout.saved_board_folder_recycler_item);
    }
}
