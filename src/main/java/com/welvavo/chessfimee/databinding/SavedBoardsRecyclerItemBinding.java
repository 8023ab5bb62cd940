/*
 * Declares the binding for a saved-board list row. It holds the row's two images, its text and its
 * root ConstraintLayout, plus a bindable isSelected flag that a concrete subclass turns into view
 * changes. The inflate methods build the saved_boards_recycler_item layout through
 * ViewDataBinding.inflateInternal. The bind methods attach to a view that is already inflated. The
 * overloads without a component pass DataBindingUtil's default component.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welvavo.chessfimee.R;

public abstract class SavedBoardsRecyclerItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView boardImage;
    @NonNull
    public final TextView boardText;
    @NonNull
    public final ImageView checkBoard;
    @NonNull
    public final ConstraintLayout mainFrame;
    /**
     * Nullable Boolean, so it stays null until setIsSelected is called; getIsSelected returns it
     * as stored, null included.
     */
    @Bindable
    protected Boolean mIsSelected;

    /**
     * The view references arrive already resolved from the inflated layout, and _localFieldCount
     * tells the base class how many observable fields the subclass watches.
     */
    protected SavedBoardsRecyclerItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView boardImage, TextView boardText, ImageView checkBoard, ConstraintLayout mainFrame) {
        super(_bindingComponent, _root, _localFieldCount);
        this.boardImage = boardImage;
        this.boardText = boardText;
        this.checkBoard = checkBoard;
        this.mainFrame = mainFrame;
    }

    public abstract void setIsSelected(@Nullable Boolean IsSelected);

    @Nullable
    public Boolean getIsSelected() {
        return mIsSelected;
    }

    @NonNull
    public static SavedBoardsRecyclerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SavedBoardsRecyclerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false and a non-null root, the row gets the parent's layout params
        // without being added to it, which is what a RecyclerView adapter expects.
        return ViewDataBinding.inflateInternal(inflater, R.layout.saved_boards_recycler_item, root, attachToRoot, component);
    }

    @NonNull
    public static SavedBoardsRecyclerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static SavedBoardsRecyclerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.saved_boards_recycler_item, null, false, component);
    }

    public static SavedBoardsRecyclerItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SavedBoardsRecyclerItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the data-binding lookup which binding class to create for this view.
        return (SavedBoardsRecyclerItemBinding)bind(component, view, R.layout.saved_boards_recycler_item);
    }
}
