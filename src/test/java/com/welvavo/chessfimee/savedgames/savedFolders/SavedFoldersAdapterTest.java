/*
 * Checks that a folder row shows its name, has a transparent background while unselected, and,
 * once long-pressed, keeps the selection colour when the same holder is bound again for that
 * position.
 */
package com.welvavo.chessfimee.savedgames.savedFolders;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

import com.welvavo.chessfimee.databinding.SavedBoardFolderRecyclerItemBinding;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedFoldersAdapterTest {

    @Test
    public void aLongPressedFolderStaysShownSelectedWhenRebound() {
        SavedFoldersAdapter adapter = new SavedFoldersAdapter(new ArrayList<>(Arrays.asList("Openings")));
        // Selection state is set up before any bind, as the adapter reads it while binding.
        adapter.initializeSelectedPositions();
        // The long-click callback only reports the press as handled; marking the row selected is
        // up to the adapter.
        adapter.setOnFolderLongClick(binding -> true);
        // The FrameLayout only serves as a parent for inflating the row; view type 0 is the only
        // one used.
        SavedFoldersAdapter.FoldersViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        SavedBoardFolderRecyclerItemBinding binding = holder.getBinding();

        adapter.onBindViewHolder(holder, 0);
        binding.executePendingBindings();
        assertEquals("Openings", binding.folderText.getText().toString());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) binding.getRoot().getBackground()).getColor());

        // Rebinding after the long press shows the selection is kept per position by the adapter,
        // not only on the current view.
        binding.getRoot().performLongClick();
        adapter.onBindViewHolder(holder, 0);
        binding.executePendingBindings();
        assertEquals(RuntimeEnvironment.getApplication().getColor(android.R.color.holo_blue_light),
                ((ColorDrawable) binding.getRoot().getBackground()).getColor());
    }
}
