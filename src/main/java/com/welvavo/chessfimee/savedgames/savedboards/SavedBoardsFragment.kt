/*
 * Shows the saved chess boards of one folder as a three-column grid and lets the user open,
 * select, move, copy, rename, delete or share them. The folder's database rows are first shown
 * with a themed empty-board picture. A background flow then renders each position's thumbnail and
 * swaps it into the same row on the main thread. The adapter reads mFenListWithBitmaps, and
 * selectedBoardsPositions holds indices into it, so every move or delete rebuilds that list and
 * then clears the selection. Selection changes go through the selectedBoardsCount LiveData, whose
 * observer rewrites the title and toolbar menu stored in mMenu.
 */
package com.welvavo.chessfimee.savedgames.savedboards

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvavo.chessfimee.Analytics
import com.welvavo.chessfimee.BaseWebViewActivity
import com.welvavo.chessfimee.ConfirmationDialog
import com.welvavo.chessfimee.R
import com.welvavo.chessfimee.ShareBoard
import com.welvavo.chessfimee.SharedKeys
import com.welvavo.chessfimee.api.Config
import com.welvavo.chessfimee.databinding.FragmentSavedBoardsBinding
import com.welvavo.chessfimee.databinding.MoveCopyBoardDialogBinding
import com.welvavo.chessfimee.savedgames.SavedGamesActivity
import com.welvavo.chessfimee.savedgames.database.DBHandler
import com.welvavo.chessfimee.savedgames.database.PositionData
import com.welvavo.chessfimee.savedgames.dialogs.SaveFenDialog
import com.welvavo.chessfimee.utils.ChessBoardTheme
import com.welvavo.chessfimee.utils.DrawImage
import com.welvavo.chessfimee.utils.FenUtils
import com.welvavo.chessfimee.utils.FormatDate
import com.welvavo.chessfimee.utils.ImageUtils
import com.welvavo.chessfimee.utils.Log
import com.welvavo.chessfimee.utils.PgnParser
import com.welvavo.chessfimee.utils.ThemeUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectIndexed
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class SavedBoardsFragment : Fragment() {
    private var _binding: FragmentSavedBoardsBinding? = null
    /**
     * Throws if read before onCreateView has inflated the layout into _binding.
     */
    private val binding get() = _binding!!
    /**
     * Folder whose boards are listed; it is also the window title and the default destination when
     * a board is renamed.
     */
    private var currentFolder: String = ""
    /**
     * Set in onCreateOptionsMenu; the selection-count observer writes to it, so the menu must
     * exist before the first count change.
     */
    private lateinit var mMenu: Menu
    /**
     * Adapter indices of the selected boards, kept in the order they were picked; rename and
     * single-board sharing read only the first entry.
     */
    private val selectedBoardsPositions = ArrayList<Int>()
    private var crashlytics: FirebaseCrashlytics? = null
    /**
     * Every write triggers the observer in setObserverToSelectedBoardsCount, which redraws the
     * title and menu.
     */
    private val selectedBoardsCount = MutableLiveData<Int>()
    /**
     * Can be true with zero boards selected, right after selectBoards, so that the selection menu
     * shows "0 selected".
     */
    private var isSelectMode = false
    private lateinit var recyclerView: RecyclerView
    internal lateinit var recyclerAdapter: SavedBoardsAdapter
    /**
     * The same list instance is handed to the adapter, so it is changed in place and each change
     * is followed by a notify call.
     */
    internal val mFenListWithBitmaps = ArrayList<Pair<PositionData, Bitmap>>() // PositionData + Bitmap
    private lateinit var mDataBase: DBHandler

    /**
     * In select mode, back only clears the selection. Otherwise the callback disables itself
     * before forwarding, so the forwarded press reaches the default handling instead of coming
     * back here.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isSelectMode) selectUnselectAll(false)
            else {
                this.isEnabled = false
                activity?.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The folder argument is required; the !! throws if the fragment was created without it.
        currentFolder = arguments?.getString(SharedKeys.sharedCurrentFolderKey)!!
        mDataBase = DBHandler(activity?.applicationContext)
        crashlytics = FirebaseCrashlytics.getInstance()
    }

    override fun onStart() {
        super.onStart()
        activity?.title = currentFolder
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Binding must exist before initViews, which reads binding.recyclerView.
        _binding = FragmentSavedBoardsBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        initViews()
        setObserverToSelectedBoardsCount()
        handleBackButtonBehaviour()
        return binding.root
    }

    private fun handleBackButtonBehaviour() {
        // Registered against the view lifecycle, so the callback is removed when the fragment's
        // view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback)
    }

    private fun setObserverToSelectedBoardsCount() {
        // UI/UX changes depending on number of selected boards
        selectedBoardsCount.observe(viewLifecycleOwner) { newCount: Int? ->
            activity?.title =
                if (newCount == 0 && !isSelectMode) currentFolder else "" // set current Folder name as title
            mMenu.setGroupVisible(
                R.id.submenu_state_unselect, newCount == 0 && !isSelectMode
            ) // enable or disable toolbar menu items.
            mMenu.setGroupVisible(
                R.id.submenu_state_select, isSelectMode
            ) // enable or disable toolbar menu items.
            mMenu.findItem(R.id.submenu_selection).isVisible = isSelectMode
            mMenu.findItem(R.id.submenu_selection).title =
                "${newCount} ${resources.getString(R.string.action_tag_selected)}" // show and set number of selected boards in toolbar menu
            // newCount is nullable in the lambda; the !! here lets the later comparisons use it as
            // an Int.
            mMenu.findItem(R.id.action_delete_selected).isVisible = newCount!! >= 1
            mMenu.findItem(R.id.action_rename).isVisible = newCount >= 1

            mMenu.findItem(R.id.submenu_selection).title =
                "${newCount} ${resources.getString(R.string.action_tag_selected)}"
            // This later assignment wins over the one above, so rename ends up visible only when
            // exactly one board is selected.
            mMenu.findItem(R.id.action_rename).isVisible = newCount == 1
            mMenu.setGroupVisible(R.id.submenu_share, newCount >= 1 && isSelectMode)
            mMenu.findItem(R.id.action_share_as_video).isVisible = newCount == 1
            mMenu.findItem(R.id.action_share_as_image).isVisible = newCount == 1
            mMenu.findItem(R.id.action_share_as_images).isVisible =
                newCount > 1 && newCount <= MAX_SHARING_IMAGES_COUNT
        }
    }

    /**
     * Thumbnails are drawn lazily, one per collected row. Rows are skipped while the fragment has
     * no SavedGamesActivity host, and a skip shifts the indices that collectIndexed reports for
     * later rows.
     */
    private fun initSavedBoards(savedBoardsInFolder: ArrayList<PositionData>): Flow<Pair<PositionData, Bitmap>> =
        flow {
            for (data in savedBoardsInFolder) {
                if (hostActivity != null) {
                    val fen = data.fen
                    val bitmap = getBitmapFromFen(fen, data.isFlipped)
                    emit(Pair(data, bitmap))
                }
            }
        }

    /**
     * Renders the position at LOW quality for grid thumbnails, honouring the flip flag.
     */
    internal fun getBitmapFromFen(fen: String, isFlipped: Boolean): Bitmap {
        val drawImage = DrawImage(hostActivity, fen, isFlipped, DrawImage.Quality.LOW, false)
        return drawImage.board
    }

    private fun initViews() {
        val boards =
            mDataBase.getBoardsInFolder(currentFolder) as ArrayList<PositionData>
        // Order matters: the adapter must exist before placeholders are inserted, and placeholders
        // must fill every row before the flow's results replace rows by index.
        setupRecyclerView()
        initRecyclerWithEmptyBoards(boards)
        initRecyclerViewWithActualBoards(boards)
    }

    private fun initRecyclerWithEmptyBoards(savedBoardsInFolder: ArrayList<PositionData>) {
        // Decoded once and shared by every placeholder row.
        val emptyBoard: Bitmap =
            BitmapFactory.decodeResource(resources, getChessboardIconFromThemes())
        for ((index, data) in savedBoardsInFolder.withIndex()) {
            mFenListWithBitmaps.add(Pair(data, emptyBoard))
            recyclerAdapter.addBoard()
            recyclerAdapter.notifyItemInserted(index)
        }
    }

    private fun initRecyclerViewWithActualBoards(savedBoardsInFolder: ArrayList<PositionData>) {
        // Rendering runs on the Default dispatcher, while each result is posted to Main because
        // the list and adapter are touched there.
        CoroutineScope(Dispatchers.Default).launch {
            initSavedBoards(savedBoardsInFolder)
                .collectIndexed { index, data ->
                    CoroutineScope(Dispatchers.Main).launch {
                        // A board moved or deleted meanwhile has left the list or changed its row.
                        if (mFenListWithBitmaps.getOrNull(index)?.first === data.first) {
                            mFenListWithBitmaps[index] = data
                            recyclerAdapter.notifyItemChanged(index)
                        }
                    }
                }
        }
    }

    private fun setupRecyclerView() {
        recyclerView = binding.recyclerView
        recyclerAdapter = SavedBoardsAdapter(mFenListWithBitmaps)
        recyclerAdapter.initializeSelectedPositions()
        recyclerView.layoutManager =
            GridLayoutManager(activity, 3)
        recyclerView.adapter = recyclerAdapter
        handleRecyclerOnClickListeners()
    }

    private fun getChessboardIconFromThemes(): Int {
        // Any theme not listed falls back to the wood empty board.
        return when (ThemeUtils.getBoardTheme(hostActivity).eBoard) {
            ChessBoardTheme.EBoard.BROWN -> R.drawable.ic_empty_board_brown
            ChessBoardTheme.EBoard.BLUE -> R.drawable.ic_empty_board_blue
            ChessBoardTheme.EBoard.AQUA -> R.drawable.ic_empty_board_aqua
            ChessBoardTheme.EBoard.METAL -> R.drawable.ic_empty_board_metal
            else -> R.drawable.ic_empty_board_wood
        }
    }

    private fun handleRecyclerOnClickListeners() {
        // Returns true only when this click has just selected the board. Outside select mode a
        // click opens the board instead, and deselecting the last board leaves select mode.
        recyclerAdapter.onBoardClick = { binding, position ->
            var isLongClicked = false
            if (isSelectMode) {
                if (selectedBoardsPositions.contains(position)) {
                    binding.isSelected = false
                    // Removes the value, not the index: Kotlin's remove on a list of Int takes the
                    // element.
                    selectedBoardsPositions.remove(position)
                } else {
                    binding.isSelected = true
                    isLongClicked = true
                    selectedBoardsPositions.add(position)
                }
                if (selectedBoardsPositions.isEmpty()) isSelectMode = false
                selectedBoardsCount.value = selectedBoardsPositions.size
            } else {
                switchToAnalysisPageWithSelectedBoard(position)
            }
            isLongClicked
        }


        // A long click always enters select mode and toggles the board. For example, a long click
        // on row 4 with nothing selected gives [4] and count 1. A second long click empties the
        // list, leaves select mode and restores the folder title.
        recyclerAdapter.onBoardLongClick = { binding, position ->
            isSelectMode = true
            var isPositionSelected = false
            if (selectedBoardsPositions.contains(position)) {
                binding.isSelected = false
                selectedBoardsPositions.remove(position)
            } else {
                binding.isSelected = true
                isPositionSelected = true
                selectedBoardsPositions.add(position)
            }
            if (selectedBoardsPositions.isEmpty()) isSelectMode = false
            selectedBoardsCount.value = selectedBoardsPositions.size
            isPositionSelected
        }
    }

    /**
     * Hands the board back to the calling activity instead of opening a new screen. The item is
     * stored in BaseWebViewActivity.savedGameDataInDB, and fen, pgn and flip go into the result
     * intent before the activity finishes.
     */
    private fun switchToAnalysisPageWithSelectedBoard(position: Int) {
        val selectedItem = mFenListWithBitmaps[position].first
        BaseWebViewActivity.savedGameDataInDB = selectedItem
        val fen = selectedItem.fen
        val pgn = selectedItem.pgn
        val isFlipped = selectedItem.isFlipped
        Log.i("MyGames", "selected fen = $fen, pgn = $pgn")
        val intent = Intent()
        intent.putExtra("fen", fen)
        intent.putExtra("pgn", pgn)
        intent.putExtra("flipped", isFlipped)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_saved_boards, menu)
        // Kept for the selection observer, which toggles groups and items on it.
        mMenu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_remove_all -> deleteAllBoardsDialog()
            R.id.action_select_boards -> selectBoards()
            R.id.action_select_all -> selectUnselectAll(true)
            R.id.action_unselect_all -> selectUnselectAll(false)
            R.id.action_rename -> rename()
            R.id.action_delete_selected -> deleteSelectedBoardsDialog()
            R.id.action_move_to -> moveCopySelectedBoards(Action.MOVE)
            R.id.action_copy_to -> moveCopySelectedBoards(Action.COPY)
            R.id.action_share_as_image -> shareBoard(ShareBoard.SHARE_IMAGE)
            R.id.action_share_as_images -> shareBoard(ShareBoard.SHARE_IMAGES)
            R.id.action_share_as_video -> shareBoard(ShareBoard.SHARE_VIDEO)
            R.id.action_share_pgn -> shareBoard(ShareBoard.SHARE_PGN)
            R.id.action_copy_pgn -> shareBoard(ShareBoard.COPY_PGN)
            R.id.action_share_fen -> shareBoard(ShareBoard.SHARE_FEN)
            R.id.action_copy_fen -> shareBoard(ShareBoard.COPY_FEN)
        }
        // The super call's result is returned for every item, handled here or not.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds the text for sharing on a background coroutine. With one board, the FEN is completed
     * with a default tail, and a PGN is generated from it if none is stored. With several, FEN
     * pairs are collected for images, and PGNs and FENs are joined with blank lines. For boards A
     * and B, fen becomes "A\n\nB" and pgn "pgnA\n\npgnB\n\n". Any throwable is sent to
     * Crashlytics.
     */
    private fun shareBoard(shareType: ShareBoard) {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                var fen = ""
                var pgn: String? = ""
                val fensList = ArrayList<android.util.Pair<String, Boolean>>()
                val selectedMessageType = selectedBoardsPositions.size
                // Nothing is shared when no board is selected.
                if (selectedMessageType == 0) return@launch
                var isFlipped = false
                if (selectedMessageType == 1) {
                    val selectedItem = mFenListWithBitmaps[selectedBoardsPositions[0]].first
                    fen = selectedItem.fen
                    // A FEN without a space has only the piece-placement field, so the remaining
                    // fields are appended before use.
                    if (!fen.contains(" ")) fen = FenUtils.setDefaultTailToFen(fen)
                    pgn = selectedItem.pgn
                    if (pgn == null) pgn = PgnParser.convertFenToPgn(selectedItem.date, fen)
                    isFlipped = selectedItem.isFlipped
                } else {
                    for (position in selectedBoardsPositions) {
                        val selectedItem = mFenListWithBitmaps[position].first
                        fensList.add(android.util.Pair(selectedItem.fen, selectedItem.isFlipped))
                        pgn += PgnParser.convertFenToPgn(
                                selectedItem.date,
                                if (selectedItem.fen.contains(" ")) selectedItem.fen else FenUtils.setDefaultTailToFen(selectedItem.fen)
                        ) + "\n\n"
                        // The separator is added only once fen already has content, so no blank
                        // lines lead the text.
                        fen += (if (TextUtils.isEmpty(fen)) "" else "\n\n") + selectedItem.fen
                    }
                }
                if (shareType == ShareBoard.SHARE_IMAGES) {
                    // fensList is filled only in the multi-board branch, which matches the
                    // image-list item being shown only for two to MAX_SHARING_IMAGES_COUNT boards.
                    shareImages(fensList)
                } else hostActivity?.shareBoard(shareType, pgn, fen, isFlipped)
            } catch (t: Throwable) {
                crashlytics!!.recordException(t)
            }
        }
    }

    /**
     * Runs on the caller's background coroutine to draw HIGH quality images. It then switches to
     * Main to save each image, turn each path into a content URI through the package's
     * ".fileprovider" authority, and send them together with one ACTION_SEND_MULTIPLE intent.
     */
    private fun shareImages(fensList: MutableList<android.util.Pair<String, Boolean>>) {
        hostActivity?.setLoadingViewVisible(true)
        val images = ArrayList<Bitmap>()
        for (positionData in fensList) {
            val drawImage = DrawImage(
                    activity, positionData.first, positionData.second, DrawImage.Quality.HIGH,
                    true
            )
            images.add(drawImage.board)
        }
        CoroutineScope(Dispatchers.Main).launch {
            // Falls back to the bundled description text when the configured one is empty.
            val description = if (TextUtils.isEmpty(Config.getSharedImageDescription())) {
                getString(R.string.created_by_chessify_link)
            } else Config.getSharedImageDescription()

            val pathList = ArrayList<Uri>()
            for (image in images) {
                val imagePath = ImageUtils.saveImage(image, activity)
                val hostContext = activity as SavedGamesActivity
                pathList.add(
                        FileProvider.getUriForFile(
                                hostContext,
                                (activity as SavedGamesActivity).applicationContext.packageName + ".fileprovider",
                                File(imagePath)
                        )
                )
            }
            val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                type = "image/*"
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, pathList)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                if (pathList.isNotEmpty()) {
                    // The read-permission grant covers URIs placed in ClipData, so every image is
                    // listed there as well as in EXTRA_STREAM.
                    clipData = ClipData.newRawUri("", pathList[0]).apply {
                        for (i in 1 until pathList.size) {
                            val image = pathList[i]
                            addItem(ClipData.Item(image))
                        }
                    }
                }
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject_share_image))
            intent.putExtra(Intent.EXTRA_TEXT, description)
            startActivity(intent)

            // Recorded as, for example, "Images_3" for three shared images.
            val params = "Images_${pathList.size}"
            Analytics.getInstance().trackShare("ShareImages", params)
            crashlytics?.log("type: image/,  value: $params")
        }
    }

    /**
     * Bottom-sheet style dialog listing every folder from the database with its board count. For
     * MOVE, picking a folder updates the database, rebuilds the list, clears the selection and
     * leaves the screen if the folder is now empty. For COPY, it inserts copies and leaves the
     * list as it was.
     */
    private fun moveCopySelectedBoards(action: Action) {
        val alert = AlertDialog.Builder(activity, R.style.DialogTheme)
        val binding: MoveCopyBoardDialogBinding = DataBindingUtil.inflate(
                layoutInflater, R.layout.move_copy_board_dialog, null, false
        )
        binding.createFolderText.text =
                resources.getString(if (action == Action.MOVE) R.string.move_to else R.string.copy_to)
        // Heading reads as the move or copy string followed by the folder string.
        binding.createFolderText.append(" " + resources.getString(R.string.folder))
        val folderList = binding.folderList
        val defaultFolders = mDataBase.foldersName as ArrayList<String>
        alert.setView(binding.root)
        val dialog = alert.create()
        for (folderName in defaultFolders) {
            val folderItemView = layoutInflater
                    .inflate(R.layout.move_copy_board_simple_item, null, false)
            val boardsCount = mDataBase.getFolderBoardsCount(folderName)
            val folderNameTextView = folderItemView.findViewById<TextView>(R.id.folder_name)
            val boardsCountTextView = folderItemView.findViewById<TextView>(R.id.folder_boards_count)
            folderNameTextView.text = folderName
            boardsCountTextView.text = boardsCount.toString()
            folderList.addView(folderItemView)
            folderItemView.setOnClickListener {
                when (action) {
                    Action.MOVE -> {
                        moveSelectedItems(folderName)
                        hostActivity?.showSnackBarMessageIndefiniteTime(R.string.successfully_moved)
                        // The rebuild shifted the rows, so stored selection indices no longer
                        // match and must be cleared.
                        selectUnselectAll(false)
                        dialog.cancel()
                        navigateBackIfNoBoardsRemained()
                    }
                    Action.COPY -> {
                        copySelectedItems(folderName)
                        hostActivity?.showSnackBarMessageIndefiniteTime(R.string.succesfully_copied)
                        selectUnselectAll(false)
                        dialog.cancel()
                    }
                    else -> {}
                }
            }
        }

        // The dialog is pinned to the bottom of the screen before it is shown.
        val window = dialog.window!!
        val wlp = window.attributes
        wlp.gravity = Gravity.BOTTOM
        window.attributes = wlp
        dialog.show()
        // Full width is set on the shown window, after show(), with height wrapping the folder
        // list.
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        binding.cancelText.setOnClickListener { dialog.cancel() }
    }

    /**
     * Moved boards leave this folder, so only the unselected rows are kept and the whole grid is
     * rebound.
     */
    private fun moveSelectedItems(moveFolder: String) {
        val fenRemained = makeActionAndGetRemainedBoards(Action.MOVE, moveFolder)
        mFenListWithBitmaps.clear()
        mFenListWithBitmaps.addAll(fenRemained)
        recyclerAdapter.notifyDataSetChanged()
    }

    private fun copySelectedItems(copyFolder: String) {
        // Each selected board is inserted again under copyFolder; nothing is removed from this
        // folder.
        for (position in selectedBoardsPositions) {
            val data = mFenListWithBitmaps[position].first
            // A new PositionData for the copy, so the listed board stays the original.
            mDataBase.setData(PositionData(data.name, data.date, data.fen, data.pgn, data.isScanned, data.isFlipped, copyFolder))
        }
    }

    /**
     * Walks the whole list, applies the database action to each selected index and returns the
     * unselected rows in their original order. For a list of 5 with selection [1, 3], MOVE updates
     * rows 1 and 3 and returns rows 0, 2 and 4. Passing COPY returns the unselected rows with no
     * database change.
     */
    private fun makeActionAndGetRemainedBoards(
        action: Action,
        moveFolder: String? = null
    ): ArrayList<Pair<PositionData, Bitmap>> {
        val fenRemained = ArrayList<Pair<PositionData, Bitmap>>()
        for ((index, positionData) in mFenListWithBitmaps.withIndex()) {
            if (selectedBoardsPositions.contains(index)) {
                val selectedItem = positionData.first
                when (action) {
                    Action.MOVE -> {
                        // The in-memory object gets the new folder so updateFenList stores it; the
                        // row itself is then dropped from this list.
                        selectedItem.folderName = moveFolder
                        mDataBase.updateFenList(selectedItem)
                    }
                    Action.DELETE -> {
                        mDataBase.deleteFen(selectedItem)
                    }
                    else -> {}
                }
            } else {
                fenRemained.add(positionData)
            }
        }
        return fenRemained
    }

    private fun navigateBackIfNoBoardsRemained() {
        // Leaves the screen once the folder has no boards left.
        if (mFenListWithBitmaps.isEmpty()) activity?.onBackPressed()
    }

    /**
     * Errors inside the confirmed action are sent to Crashlytics as exceptions, while a failure to
     * build the dialog is only logged.
     */
    private fun deleteSelectedBoardsDialog() {
        try {
            ConfirmationDialog.create(
                    activity, resources.getString(
                    R.string.are_you_sure_dialog
            ), null, {
                try {
                    removeSelectedItems()
                    // Clears the selection because its indices referred to the list before the
                    // deletion.
                    selectUnselectAll(false)
                    hostActivity?.showSnackBarMessageIndefiniteTime(R.string.successfully_deleted)
                    navigateBackIfNoBoardsRemained()
                } catch (t: Throwable) {
                    crashlytics!!.recordException(t)
                }
            }, null
            )
        } catch (e: Exception) {
            crashlytics!!.log("ConfirmationDialog: " + e.message)
        }
    }

    private fun removeSelectedItems() {
        val fenRemained = makeActionAndGetRemainedBoards(Action.DELETE)
        mFenListWithBitmaps.clear()
        mFenListWithBitmaps.addAll(fenRemained)
        recyclerAdapter.notifyDataSetChanged()
    }

    /**
     * Renames the first selected board, which the menu allows only when exactly one is selected. A
     * board without a PGN gets a simple name dialog that updates just its name. Otherwise the save
     * dialog can also change the PGN and folder. A board sent to another folder is removed from
     * the list, and the notifyDataSetChanged inside selectUnselectAll redraws the grid.
     */
    private fun rename() {
        try {
            val selectedItem = mFenListWithBitmaps[selectedBoardsPositions[0]].first
            val fen = selectedItem.fen
            val pgn = selectedItem.pgn
            val currentNameOfBoard = selectedItem.name
            Log.i(TAG, "rename: fen: " + fen + "\npgn: " + pgn)
            if (TextUtils.isEmpty(pgn)) {
                val saveFenDialog = SaveFenDialog()
                saveFenDialog.create(
                        activity, currentNameOfBoard
                ) { data ->
                    saveEditedDataOnDB(data, selectedItem)
                    selectUnselectAll(false)
                    (activity as SavedGamesActivity).showSnackBarMessageIndefiniteTime(R.string.updated)
                } //open simple dialog for fen
                return
            }
            hostActivity?.showSaveBoardDialog(
                    pgn, currentNameOfBoard, currentFolder
            ) { nameToSave, pgnToSave, folder ->
                val destination = if (folder == resources.getString(R.string.select_country)) currentFolder else folder
                saveCurrentPositionOnDB(
                        nameToSave,
                        pgnToSave,
                        selectedItem,
                        destination
                )
                if (currentFolder != destination) mFenListWithBitmaps.removeAt(selectedBoardsPositions[0])
                selectUnselectAll(false)
                hostActivity?.showSnackBarMessageIndefiniteTime( R.string.updated)
            }
        } catch (t: Throwable) {
            hostActivity?.showSnackBarMessageIndefiniteTime( R.string.failed_to_save)
            crashlytics!!.recordException(t)
        }
    }

    private fun saveEditedDataOnDB(event: String, data: PositionData) {
        // An empty name is replaced by one built from the board's date.
        data.name = if (event == "") FormatDate.convertToName(data.date) else event
        mDataBase.updateFenList(data)
    }

    private fun saveCurrentPositionOnDB(
        name: String, pgn: String, selectedItem: PositionData, folderName: String
    ) {
        // A fresh DBHandler on the activity context writes the new name, PGN and folder onto the
        // same PositionData the list holds.
        val myHandler = DBHandler(activity)
        selectedItem.name = if (name == "") FormatDate.convertToName(selectedItem.date) else name
        selectedItem.pgn = pgn
        selectedItem.folderName = folderName
        myHandler.updateFenList(selectedItem)
    }

    /**
     * With true, every row index is selected and select mode stays on; with false, the selection
     * is emptied and select mode ends. Attached row views get the new state at once, the rest when
     * notifyDataSetChanged rebinds them, and the count update then refreshes the menu.
     */
    private fun selectUnselectAll(select: Boolean) {
        isSelectMode = select
        selectedBoardsPositions.clear()
        if (select) {
            for (i in mFenListWithBitmaps.indices) selectedBoardsPositions.add(i)
            recyclerAdapter.selectAllBoards()
        } else {
            recyclerAdapter.unSelectAllBoards()
        }
        // childCount covers only rows currently attached to the RecyclerView, not the whole list.
        val itemCount = recyclerView.childCount
        for (i in 0 until itemCount) {
            val viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
            val holder = (viewHolder as SavedBoardsAdapter.BoardViewHolder)
            holder.binding.isSelected = select
        }
        recyclerAdapter.notifyDataSetChanged()
        selectedBoardsCount.value = selectedBoardsPositions.size
    }

    private fun selectBoards() {
        // Enters select mode with nothing picked; setting the count to 0 shows the selection menu
        // as "0 selected".
        isSelectMode = true
        selectedBoardsCount.value = 0
    }

    private fun deleteAllBoardsDialog() {
        try {
            ConfirmationDialog.create(
                activity,
                resources.getString(R.string.are_you_sure_dialog),
                resources.getString(R.string.delete_message),
                {
                    // Deletes every board of the folder in the database; the list is not rebuilt
                    // because the screen is left right away.
                    mDataBase.removeBoardsInFolder(currentFolder)
                    activity?.onBackPressed()
                },
                null
            )
        } catch (e: Exception) {
            crashlytics!!.log("ConfirmationDialog: " + e.message)
        }
    }

    /**
     * Returns null rather than throwing when there is no host activity or it is not a
     * SavedGamesActivity: the failing cast is caught and logged.
     */
    internal val hostActivity: SavedGamesActivity?
        get() {
            return try {
                activity as SavedGamesActivity
            } catch (e: Exception) {
                android.util.Log.e(TAG, "getHostActivity: ", e)
                null
            }
        }

    /**
     * MOVE and DELETE are applied in makeActionAndGetRemainedBoards; COPY is handled by
     * copySelectedItems.
     */
    private enum class Action {
        DELETE, MOVE, COPY
    }

    companion object {
        private const val TAG = "SavedBoardsActivity"
        /**
         * Upper limit for the multi-image share item: 11 selected boards hide it, while 2 to 10
         * show it.
         */
        const val MAX_SHARING_IMAGES_COUNT = 10
    }
}
