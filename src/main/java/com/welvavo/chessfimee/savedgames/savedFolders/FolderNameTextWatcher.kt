package com.welvavo.chessfimee.savedgames.savedFolders

import android.text.Editable
import android.text.TextWatcher
import com.welvavo.chessfimee.databinding.AddFolderDialogBinding

/**
 * Lets the add-folder dialog's OK be pressed only while the name field holds text, so no folder
 * is created or renamed with an empty name.
 */
internal class FolderNameTextWatcher(private val binding: AddFolderDialogBinding) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        binding.isTextEntered = !s.isNullOrEmpty()
    }
}
