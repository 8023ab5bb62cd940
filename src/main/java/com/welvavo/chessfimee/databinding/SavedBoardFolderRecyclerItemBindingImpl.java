/*
 * Binds one folder row of saved_board_folder_recycler_item. The constructor maps the root and
 * folderText, then calls invalidateAll. setIsSelected stores the flag, sets a dirty bit and
 * requests a rebind. executeBindings takes and clears the dirty bits, then recolours the root
 * whenever either bit is set. Bit 0x2 marks the full rebind and bit 0x1 a new isSelected value.
 */
package com.welvavo.chessfimee.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvavo.chessfimee.R;

public class SavedBoardFolderRecyclerItemBindingImpl extends SavedBoardFolderRecyclerItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.folder_text, 1);
    }
    /**
     * The root is kept in a field because executeBindings sets its background.
     */
    @NonNull
    private final View mboundView0;
    private long mDirtyFlags = -1L;

    public SavedBoardFolderRecyclerItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 the root, 1 folderText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private SavedBoardFolderRecyclerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView)bindings[1]);
        this.mboundView0 = (View) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 forces a full rebind and bit 0x1 marks only isSelected as changed.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 2 is the only one this binding accepts; any other id leaves the binding
        // unchanged and returns false.
        if (2 == variableId) {
            setIsSelected((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setIsSelected(@Nullable Boolean IsSelected) {
        this.mIsSelected = IsSelected;
        synchronized(this) {
            // ORs in bit 0x1 so a pending full rebind survives; for example, flags of 0x2 become
            // 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Tells registered property callbacks that property 2 changed; the rebind is requested
        // separately on the next line.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isSelected = mIsSelected;
        boolean isSelectedUnboxed = false;

        // The mask 0x3 matches either bit: after invalidateAll the flags are 0x2, and after
        // setIsSelected they include 0x1. Both cases recolour the root.
        if ((dirtyFlags & 0x3L) != 0) {
            // A selected folder gets a coloured background; an unselected one none.
            isSelectedUnboxed = ViewDataBinding.safeUnbox(isSelected);
            // Uses holo_blue_light when the unboxed flag is true and transparent otherwise, so a
            // row reused for an unselected folder loses an earlier highlight.
            this.mboundView0.setBackgroundColor(isSelectedUnboxed ? getColorFromResource(this.mboundView0, android.R.color.holo_blue_light) : getColorFromResource(this.mboundView0, android.R.color.transparent));
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
