/*
 * Shows folder names as RecyclerView rows and keeps a parallel list of selection flags, one per
 * name. A click or long-click hands the row binding to the caller's callback, stores the Boolean
 * it returns as that row's flag, and each bind copies the flag into the binding's isSelected. The
 * flag list starts empty, so initializeSelectedPositions must run before rows bind, and addFolder
 * must follow each added name.
 */
package com.welvavo.chessfimee.savedgames.savedFolders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welvavo.chessfimee.databinding.SavedBoardFolderRecyclerItemBinding
import java.util.Collections

internal class SavedFoldersAdapter(private val foldersName: ArrayList<String>) :
    RecyclerView.Adapter<SavedFoldersAdapter.FoldersViewHolder>() {

    /**
     * Both callbacks return the row's new selection state; with no callback set, the stored flag
     * becomes null.
     */
    var onFolderLongClick: ((root: SavedBoardFolderRecyclerItemBinding) -> Boolean)? = null
    var onFolderClick: ((root: SavedBoardFolderRecyclerItemBinding) -> Boolean)? = null

    // Selection state per folder; filled by initializeSelectedPositions() and addFolder()
    private val selectedPositions = ArrayList<Boolean?>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FoldersViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val binding: SavedBoardFolderRecyclerItemBinding =
            SavedBoardFolderRecyclerItemBinding.inflate(inflater, parent, false)
        return FoldersViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FoldersViewHolder, position: Int) {
        val currentFolderName: String = foldersName[position]
        holder.binding.folderText.text = currentFolderName

        // Returning true marks the long press as consumed, so the plain click listener does not
        // also fire.
        holder.binding.root.setOnLongClickListener {
            val isSelected = onFolderLongClick?.invoke(holder.binding)
            selectedPositions[position] = isSelected
            return@setOnLongClickListener true
        }

        holder.binding.root.setOnClickListener {
            val isSelected = onFolderClick?.invoke(holder.binding)
            selectedPositions[position] = isSelected
        }

        // Needs a flag at this index: three folders need three flags before position 2 can bind.
        holder.binding.isSelected = selectedPositions[position]

    }

    override fun getItemCount(): Int = foldersName.size

    /**
     * Appends one false for each folder name, so four names give four flags.
     */
    fun initializeSelectedPositions() {
        for (i in foldersName)
            selectedPositions.add(false)
    }

    fun addFolder() {
        selectedPositions.add(false)
    }

    /**
     * Only changes flags; rows already on screen show the new state once they are bound again.
     */
    fun selectAllFolders() {
        Collections.fill(
            selectedPositions,
            true
        )
    }

    fun unSelectAllFolders() {
        Collections.fill(selectedPositions, false)
    }

    inner class FoldersViewHolder(val binding: SavedBoardFolderRecyclerItemBinding) : RecyclerView.ViewHolder(binding.root)

}
