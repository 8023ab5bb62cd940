/*
 * Ties okText's enabled state to isTextEntered: setIsTextEntered sets a dirty bit and requests a
 * rebind, and executeBindings later reads and clears the bits and applies the value. mapBindings
 * places the four views by slot, finding them by tag or through the id table below.
 */
package com.welvavo.chessfimee.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvavo.chessfimee.R;

public class AddFolderDialogBindingImpl extends AddFolderDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // ok_text is found through its binding tag; the other three views by id.
        sViewsWithIds = new SparseIntArray();
        // The values are the slots in which mapBindings puts each view.
        sViewsWithIds.put(R.id.create_folder_text, 2);
        sViewsWithIds.put(R.id.folder_name_edit_text, 3);
        sViewsWithIds.put(R.id.cancel_text, 4);
    }
    /**
     * All bits are set at first, so bindings are pending until the first pass; the constructor
     * then narrows this to 2.
     */
    private long mDirtyFlags = -1L;

    public AddFolderDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 the root, 1 okText, 2 createFolderText, 3 folderNameEditText, 4 cancelText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private AddFolderDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView)bindings[4], (TextView)bindings[2], (EditText)bindings[3], (TextView)bindings[1]);
        ((View)bindings[0]).setTag(null);
        // okText was found by its binding tag, which is cleared once read.
        this.okText.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 forces a full rebind and bit 0x1 marks only isTextEntered as changed.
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
        // The same id 3 goes to notifyPropertyChanged, so setting by id and observing the property
        // refer to one value; any other id is refused with false.
        if (3 == variableId) {
            setIsTextEntered((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setIsTextEntered(@Nullable Boolean IsTextEntered) {
        // The field is written before the dirty bit, so the pass that the bit triggers reads the
        // new value.
        this.mIsTextEntered = IsTextEntered;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a set arriving during this pass marks the
            // flags again for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isTextEntered = mIsTextEntered;
        boolean isTextEnteredUnboxed = false;

        // Mask 0x3 takes either bit; after construction the flags are 2, so a null value unboxes
        // to false and OK starts disabled.
        if ((dirtyFlags & 0x3L) != 0) {
            isTextEnteredUnboxed = ViewDataBinding.safeUnbox(isTextEntered);
            this.okText.setEnabled(isTextEnteredUnboxed);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
