/*
 * Checks that a board row shows its name with the checkmark hidden, and that after a click whose
 * callback marks the binding selected, the checkmark appears and the thumbnail dims to 0.2 alpha.
 */
package com.welvavo.chessfimee.savedgames.savedboards;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.welvavo.chessfimee.databinding.SavedBoardsRecyclerItemBinding;
import com.welvavo.chessfimee.savedgames.database.PositionData;

import java.util.ArrayList;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedBoardsAdapterTest {

    @Test
    public void aClickedBoardIsDimmedAndChecked() {
        ArrayList<Pair<PositionData, Bitmap>> boards = new ArrayList<>();
        // A blank 8 by 8 bitmap is enough as the row's thumbnail.
        boards.add(new Pair<>(new PositionData("Sicilian", "d", "fen", "", false, false, "Openings"), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        SavedBoardsAdapter adapter = new SavedBoardsAdapter(boards);
        adapter.initializeSelectedPositions();
        // The callback itself sets isSelected on the binding, so the test checks how the row
        // layout reacts to that flag, not how the adapter decides it.
        adapter.setOnBoardClick((binding, position) -> {
            binding.setIsSelected(true);
            return true;
        });
        SavedBoardsAdapter.BoardViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        SavedBoardsRecyclerItemBinding binding = holder.getBinding();
        adapter.onBindViewHolder(holder, 0);
        binding.executePendingBindings();
        assertEquals("Sicilian", binding.boardText.getText().toString());
        // Unselected rows keep the checkmark gone, not merely invisible.
        assertEquals(View.GONE, binding.checkBoard.getVisibility());

        binding.getRoot().performClick();
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, binding.checkBoard.getVisibility());
        // A zero delta demands exactly 0.2, the dimmed alpha the selected row sets.
        assertEquals(0.2f, binding.boardImage.getAlpha(), 0f);
    }
}
