/*
 * Binds a layout with no expressions: one dirty flag, set on creation and by invalidateAll and
 * cleared by executeBindings, is the only state, and no view is ever changed.
 */
package com.welvavo.chessfimee.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityChessCameraBindingImpl extends ActivityChessCameraBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Starting at -1 makes hasPendingBindings true from the start, even before invalidateAll sets
     * it to 1.
     */
    private long mDirtyFlags = -1L;

    public ActivityChessCameraBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot: 0 the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ActivityChessCameraBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View)bindings[0]).setTag(null);

        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Clearing under the same lock as invalidateAll lets hasPendingBindings turn false once a
        // pass has run.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
