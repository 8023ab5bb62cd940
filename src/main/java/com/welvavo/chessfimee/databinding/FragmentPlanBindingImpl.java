/*
 * Binds the fragment_plan layout. The static table gives fifteen view ids their array slots, and
 * the public constructor has mapBindings fill a sixteen-slot array from the inflated tree. The
 * private constructor then casts each slot to the view type the FragmentPlanBinding constructor
 * expects. The layout has no variables or observed fields, so the dirty flag only records that the
 * rebind requested at construction is still pending, and executeBindings clears it without
 * touching any view.
 */
package com.welvavo.chessfimee.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welvavo.chessfimee.R;

public class FragmentPlanBindingImpl extends FragmentPlanBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view has a binding expression, so all fifteen are found by id; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.constraintLayout_yearly, 1);
        sViewsWithIds.put(R.id.yearly_price_textview, 2);
        sViewsWithIds.put(R.id.save_textView, 3);
        sViewsWithIds.put(R.id.constraintLayout_monthly, 4);
        sViewsWithIds.put(R.id.monthly_price_textview, 5);
        sViewsWithIds.put(R.id.scan_imageview, 6);
        sViewsWithIds.put(R.id.scan_textview, 7);
        sViewsWithIds.put(R.id.superfast_imageView, 8);
        sViewsWithIds.put(R.id.superfast_textview, 9);
        sViewsWithIds.put(R.id.youtube_imageview, 10);
        sViewsWithIds.put(R.id.youtube_textview, 11);
        sViewsWithIds.put(R.id.pro_video_imageView, 12);
        sViewsWithIds.put(R.id.pro_video_textview, 13);
        sViewsWithIds.put(R.id.pdfscan_imageview, 14);
        sViewsWithIds.put(R.id.pdfscan_textview, 15);
    }
    /**
     * Starts with all bits set, so hasPendingBindings is true even before the constructor calls
     * invalidateAll, which narrows the flags to 0x1.
     */
    private long mDirtyFlags = -1L;

    public FragmentPlanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 16 covers slot 0, the root, plus the fifteen ids in sViewsWithIds, whose
        // largest index is 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private FragmentPlanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent's parameter order, not slot order. Slot 4
        // (constraintLayout_monthly) comes first and slot 1 (the yearly card) second, so a changed
        // slot number in the table must also be changed here. The 0 is the number of observed
        // local fields.
        super(bindingComponent, root, 0, (ConstraintLayout)bindings[4], (ConstraintLayout)bindings[1], (TextView)bindings[5], (ImageView)bindings[14], (TextView)bindings[15], (ImageView)bindings[12], (TextView)bindings[13], (TextView)bindings[3], (ImageView)bindings[6], (TextView)bindings[7], (ImageView)bindings[8], (TextView)bindings[9], (TextView)bindings[2], (ImageView)bindings[10], (TextView)bindings[11]);
        ((View)bindings[0]).setTag(null);

        setRootTag(root);

        // Sets the flag to 0x1 and requests a rebind; that rebind only clears the flag again.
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
