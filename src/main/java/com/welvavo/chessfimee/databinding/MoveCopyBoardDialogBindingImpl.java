/*
 * Binds move_copy_board_dialog. mapBindings finds three views by id and places them, with the
 * root, in a four-slot array, which the private constructor casts into the parent's fields. There
 * are no variables or observed fields, so the dirty flag only marks the rebind requested at
 * construction, and executeBindings clears it.
 */
package com.welvavo.chessfimee.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvavo.chessfimee.R;

public class MoveCopyBoardDialogBindingImpl extends MoveCopyBoardDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.create_folder_text, 1);
        sViewsWithIds.put(R.id.folder_list, 2);
        sViewsWithIds.put(R.id.cancel_text, 3);
    }
    private long mDirtyFlags = -1L;

    public MoveCopyBoardDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 the root, 1 createFolderText, 2 folderList, 3 cancelText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private MoveCopyBoardDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts take slots in the parent's parameter order: 3, then 1, then 2. A slot
        // renumbered in sViewsWithIds must be moved here too, or a view lands in the wrong field
        // or the cast fails.
        super(bindingComponent, root, 0, (TextView)bindings[3], (TextView)bindings[1], (LinearLayout)bindings[2]);
        ((View)bindings[0]).setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One pending bit is enough, since there is no variable whose change needs its own
            // bit.
            this.mDirtyFlags = 1;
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
        // The layout declares no variables.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind; no view is touched.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
