/*
 * Shows saved boards as RecyclerView rows, each pairing a PositionData, whose name is the caption,
 * with a Bitmap preview. A parallel list holds one selection flag per board. A click or long-click
 * passes the row binding and its index to the caller's callback and stores the returned Boolean as
 * that row's flag, which the next bind copies into isSelected. initializeSelectedPositions must
 * run before binding, and addBoard must follow each added board.
 */
package com.welvavo.chessfimee.savedgames.savedboards

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welvavo.chessfimee.databinding.SavedBoardsRecyclerItemBinding
import com.welvavo.chessfimee.savedgames.database.PositionData
import java.util.Collections

internal class SavedBoardsAdapter(private val savedBoards: ArrayList<Pair<PositionData, Bitmap>>) :
    RecyclerView.Adapter<SavedBoardsAdapter.BoardViewHolder>() {

    /**
     * The callbacks also get the adapter index, so the caller can find the matching entry in
     * savedBoards.
     */
    var onBoardClick: ((root: SavedBoardsRecyclerItemBinding, position: Int) -> Boolean)? = null
    var onBoardLongClick: ((root: SavedBoardsRecyclerItemBinding, position: Int) -> Boolean)? =
        null

    // Selection state per board; filled by initializeSelectedPositions() and addBoard()
    private val selectedPositions = ArrayList<Boolean?>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BoardViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val binding: SavedBoardsRecyclerItemBinding =
            SavedBoardsRecyclerItemBinding.inflate(inflater, parent, false)
        return BoardViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BoardViewHolder, position: Int) {
        val binding: SavedBoardsRecyclerItemBinding = holder.binding
        // The pair's first value gives the caption and its second value gives the picture.
        val boardName: String = savedBoards[position].first.name
        binding.boardText.text = boardName

        val boardImage: Bitmap = savedBoards[position].second
        binding.boardImage.setImageBitmap(boardImage)


        binding.root.setOnClickListener {
            // The position captured here is the one from this bind, and it is also used to write
            // the flag.
            val isSelected = onBoardClick?.invoke(binding, position)
            selectedPositions[position] = isSelected
        }

        // Returning true consumes the long press, so no click is delivered after it.
        binding.root.setOnLongClickListener {
            val isSelected = onBoardLongClick?.invoke(binding, position)
            selectedPositions[position] = isSelected
            return@setOnLongClickListener true
        }

        // Needs a flag at this index; a null flag, stored when no callback is set, passes through
        // unchanged.
        binding.isSelected = selectedPositions[position]

    }

    override fun getItemCount() = savedBoards.size

    /**
     * Appends one false for each board, so the flag count matches getItemCount.
     */
    fun initializeSelectedPositions() {
        for (i in savedBoards)
            selectedPositions.add(false)
    }

    fun addBoard() {
        selectedPositions.add(false)
    }

    fun unSelectAllBoards() {
        Collections.fill(selectedPositions, false)
    }

    /**
     * Only changes flags; visible rows keep their old look until they are bound again.
     */
    fun selectAllBoards() {
        Collections.fill(selectedPositions, true)
    }

    inner class BoardViewHolder(val binding: SavedBoardsRecyclerItemBinding) :
        RecyclerView.ViewHolder(binding.root)


}
