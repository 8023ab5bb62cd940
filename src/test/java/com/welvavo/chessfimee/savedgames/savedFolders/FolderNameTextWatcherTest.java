/*
 * Checks that the add-folder dialog's OK text is enabled only while the name field holds text, by
 * driving the real binding with the watcher attached and flushing the bindings after each change.
 */
package com.welvavo.chessfimee.savedgames.savedFolders;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import com.welvavo.chessfimee.databinding.AddFolderDialogBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FolderNameTextWatcherTest {

    @Test
    public void okCanBePressedOnlyWhileANameIsTyped() {
        AddFolderDialogBinding dialogView = AddFolderDialogBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        dialogView.folderNameEditText.addTextChangedListener(new FolderNameTextWatcher(dialogView));
        // Bindings apply lazily, so each check flushes them first; before any typing OK starts
        // disabled.
        dialogView.executePendingBindings();
        assertFalse(dialogView.okText.isEnabled());

        dialogView.folderNameEditText.setText("Endgames");
        dialogView.executePendingBindings();
        assertTrue(dialogView.okText.isEnabled());

        // Clearing the field must disable OK again, not only the first typed text enabling it.
        dialogView.folderNameEditText.setText("");
        dialogView.executePendingBindings();
        assertFalse(dialogView.okText.isEnabled());
    }
}
