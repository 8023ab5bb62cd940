/*
 * Gives typed access to the views of move_copy_board_dialog, a layout with no variables. The
 * constructor sets the three view fields once. The inflate overloads pass the layout id to
 * inflateInternal, and the bind overloads wrap a view already inflated from that layout. Each
 * overload without a component forwards to its sibling with DataBindingUtil's default component.
 */
package com.welvavo.chessfimee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welvavo.chessfimee.R;

/**
 * Holds the views of the move_copy_board_dialog layout: a title, the list the caller fills with
 * one row per folder, and a cancel text.
 */
public abstract class MoveCopyBoardDialogBinding extends ViewDataBinding {
    @NonNull
    public final TextView cancelText;
    /**
     * No listener is attached to it here; whatever a tap on it does must be set by the caller, as
     * for cancelText.
     */
    @NonNull
    public final TextView createFolderText;
    @NonNull
    public final LinearLayout folderList;

    /**
     * The parameter order differs from the subclass's slot numbers: cancelText is slot 3,
     * createFolderText slot 1 and folderList slot 2.
     */
    protected MoveCopyBoardDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView cancelText, TextView createFolderText, LinearLayout folderList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelText = cancelText;
        this.createFolderText = createFolderText;
        this.folderList = folderList;
    }

    @NonNull
    public static MoveCopyBoardDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MoveCopyBoardDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.move_copy_board_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static MoveCopyBoardDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MoveCopyBoardDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the root gets no layout parameters
        // from a container.
        return ViewDataBinding.inflateInternal(inflater, R.layout.move_copy_board_dialog, null, false, component);
    }

    public static MoveCopyBoardDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MoveCopyBoardDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from move_copy_board_dialog.
        return (MoveCopyBoardDialogBinding)bind(component, view, R.layout.move_copy_board_dialog);
    }
}
