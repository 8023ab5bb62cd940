/*
 * Gives typed access to the add_folder_dialog views and the isTextEntered flag.
 * AddFolderDialogBindingImpl supplies the four views through the constructor and implements
 * setIsTextEntered, while the static methods inflate or bind the layout through the default
 * component.
 */
package com.welvavo.chessfimee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welvavo.chessfimee.R;

/**
 * Holds the views of the add_folder_dialog layout and one bindable flag, isTextEntered, which
 * decides whether the OK text can be pressed.
 */
public abstract class AddFolderDialogBinding extends ViewDataBinding {
    @NonNull
    public final TextView cancelText;
    @NonNull
    public final TextView createFolderText;
    @NonNull
    public final EditText folderNameEditText;
    @NonNull
    public final TextView okText;
    /**
     * Stays null until setIsTextEntered is called, and null binds as false, so OK starts disabled.
     */
    @Bindable
    protected Boolean mIsTextEntered;

    /**
     * Parameter order is cancel, title, edit text, OK; the subclass passes its slots 4, 2, 3 and 1
     * in that order, and two TextViews swapped here would still compile.
     */
    protected AddFolderDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView cancelText, TextView createFolderText, EditText folderNameEditText, TextView okText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelText = cancelText;
        this.createFolderText = createFolderText;
        this.folderNameEditText = folderNameEditText;
        this.okText = okText;
    }

    /**
     * The subclass stores the value and schedules a rebind, so okText's enabled state changes on
     * the next executeBindings, not at once.
     */
    public abstract void setIsTextEntered(@Nullable Boolean IsTextEntered);

    /**
     * Returns the stored Boolean, null included; it is not unboxed here.
     */
    @Nullable
    public Boolean getIsTextEntered() {
        return mIsTextEntered;
    }

    @NonNull
    public static AddFolderDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AddFolderDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.add_folder_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static AddFolderDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static AddFolderDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.add_folder_dialog, null, false, component);
    }

    public static AddFolderDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AddFolderDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from add_folder_dialog.
        return (AddFolderDialogBinding)bind(component, view, R.layout.add_folder_dialog);
    }
}
