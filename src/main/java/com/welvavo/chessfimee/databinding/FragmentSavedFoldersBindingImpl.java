package com.welvavo.chessfimee.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.savedgames.savedFolders.SavedFoldersFragment;

public class FragmentSavedFoldersBindingImpl extends FragmentSavedFoldersBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The add button is found through its binding tag, the RecyclerView by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.folders_recycler_view, 2);
    }
    @NonNull
    private final View mboundView1;
    private final View.OnClickListener mCallback1;
    private long mDirtyFlags = -1L;

    public FragmentSavedFoldersBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 the root, 1 the add button, 2 foldersRecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentSavedFoldersBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView)bindings[2]);
        ((View)bindings[0]).setTag(null);
        this.mboundView1 = (View) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // The fragment is read when the button is clicked, so a click before setFoldersFragment
        // does nothing.
        mCallback1 = callbackArg_0 -> {
            SavedFoldersFragment foldersFragment = mFoldersFragment;
            if (foldersFragment != null) {
                foldersFragment.onAddButtonClick(false);
            }
        };
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 forces a full rebind and bit 0x1 marks only foldersFragment as changed.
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
        if (1 == variableId) {
            setFoldersFragment((SavedFoldersFragment) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setFoldersFragment(@Nullable SavedFoldersFragment FoldersFragment) {
        this.mFoldersFragment = FoldersFragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The listener does not depend on the variable's value, so it is set on the full rebind
        // only.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView1.setOnClickListener(mCallback1);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
