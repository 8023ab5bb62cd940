/*
 * Turns isSelected into view state for a saved-board row. A selected row dims boardImage to alpha
 * 0.2 and shows checkBoard; any other value keeps alpha 1.0 and hides checkBoard with GONE.
 * Setters and invalidateAll record pending work as bits in mDirtyFlags under the object's lock,
 * then call requestRebind. executeBindings later takes and clears those bits and updates the
 * views.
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

public class SavedBoardsRecyclerItemBindingImpl extends SavedBoardsRecyclerItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // board_text has an id but no binding tag, so it is found by id and placed in slot 3 of
        // the four-slot bindings array; the tagged views fill slots 0 to 2.
        sViewsWithIds.put(R.id.board_text, 3);
    }
    /**
     * Bit 0x1 marks isSelected as changed and 0x2 marks a full invalidation; starting at -1 sets
     * every bit, so hasPendingBindings reports true even before the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public SavedBoardsRecyclerItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SavedBoardsRecyclerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order follows the layout tags: 0 is the root frame, 1 boardImage, 2 checkBoard and
        // 3 boardText; localFieldCount is 0 because no observable fields are watched.
        super(bindingComponent, root, 0, (ImageView)bindings[1], (TextView)bindings[3], (ImageView)bindings[2], (ConstraintLayout)bindings[0]);
        // The tags used for lookup are cleared once the views are mapped, and setRootTag marks the
        // root so a later bind call can find this binding again.
        this.boardImage.setTag(null);
        this.checkBoard.setTag(null);
        this.mainFrame.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, which collapses the starting -1 to the single
            // full-invalidation bit.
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
        // Id 2 is the same id that setIsSelected passes to notifyPropertyChanged; any other id
        // returns false, so the caller knows nothing was applied.
        if (2 == variableId) {
            setIsSelected((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setIsSelected(@Nullable Boolean IsSelected) {
        // The field is written before the flag is set, so a pass that clears the flag afterward
        // always reads the new value.
        this.mIsSelected = IsSelected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Because the flags are read and cleared together under the lock, a change that arrives
        // during the pass sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isSelected = mIsSelected;

        long dirtyFlagsLocal = 0L;
        float isSelectedFloat = 0f;
        boolean isSelectedInt_1 = false;

        dirtyFlagsLocal = (dirtyFlags) & (0x3L);
        if (dirtyFlagsLocal != 0) {

            // safeUnbox turns null into false, so an unset isSelected renders as unselected, with
            // alpha 1.0 and checkBoard GONE.
            isSelectedInt_1 = ViewDataBinding.safeUnbox(isSelected);
            if((dirtyFlagsLocal) != 0) {
                if(isSelectedInt_1) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                }
            }
            isSelectedFloat = ((isSelectedInt_1) ? (0.2f) : (1.0f));
        }
        int isSelectedCheckBoardAndroidVisibilityVISIBLEAnd = 0;
        if ((dirtyFlags & 0x3L) != 0) {
            isSelectedCheckBoardAndroidVisibilityVISIBLEAnd = (((isSelectedInt_1) ? (android.view.View.VISIBLE) : (android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // setAlpha exists only from API 11, so on older devices the image stays fully opaque.
            if (getBuildSdkInt() >= 11) {
                this.boardImage.setAlpha(isSelectedFloat);
            }
            this.checkBoard.setVisibility(isSelectedCheckBoardAndroidVisibilityVISIBLEAnd);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }
}
