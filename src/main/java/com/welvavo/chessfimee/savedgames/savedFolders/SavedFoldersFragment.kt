/*
 * Shows the saved folder names read from DBHandler in a three-column grid. Tapping a folder opens
 * its boards, and a selection mode, entered by long press or the menu, lets the user delete or
 * rename folders. folderNames is handed to SavedFoldersAdapter at setup and later edited in place
 * before each notifyDataSetChanged. selectedList holds the chosen names, and every change to it is
 * pushed into selectedFoldersCount, whose observer rewrites the title and menu. isSelectMode
 * decides whether a tap toggles selection or navigates, and the back callback leaves selection
 * mode before allowing a normal back press.
 */
package com.welvavo.chessfimee.savedgames.savedFolders

import android.app.AlertDialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvavo.chessfimee.ConfirmationDialog
import com.welvavo.chessfimee.R
import com.welvavo.chessfimee.SharedKeys
import com.welvavo.chessfimee.databinding.AddFolderDialogBinding
import com.welvavo.chessfimee.databinding.FragmentSavedFoldersBinding
import com.welvavo.chessfimee.savedgames.SavedGamesActivity
import com.welvavo.chessfimee.savedgames.database.DBHandler
import com.google.firebase.crashlytics.FirebaseCrashlytics

class SavedFoldersFragment : Fragment() {
    private lateinit var mDataBase: DBHandler
    private var _binding: FragmentSavedFoldersBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    private lateinit var recyclerViewFolders: RecyclerView
    private lateinit var recyclerAdapter: SavedFoldersAdapter
    /**
     * Can be true while nothing is selected, after the select menu item, so taps toggle selection
     * instead of navigating.
     */
    private var isSelectMode = false
    /**
     * Stays null until onCreateOptionsMenu runs, so the observer's menu updates are skipped
     * through the safe calls until then.
     */
    private var mMenu: Menu? = null
    private var currentFolder = ""
    /**
     * Selection is tracked by folder name rather than position, which relies on names being
     * unique; the create dialog refuses duplicates.
     */
    private val selectedList: ArrayList<String> = ArrayList()
    private val selectedFoldersCount: MutableLiveData<Int> = MutableLiveData()
    private var folderNames: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDataBase = DBHandler(activity?.applicationContext)
        // Without this, onCreateOptionsMenu is never called and mMenu stays null.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSavedFoldersBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        // Exposes the fragment to the layout's data-binding expressions.
        binding.foldersFragment = this

        initViews()
        setObserver()
        handleBackButtonBehaviour()

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        activity?.title = resources.getString(R.string.folders)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun handleBackButtonBehaviour() {
        // Registered with the view lifecycle owner, so the callback is removed when the view is
        // destroyed and re-added on the next onCreateView.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressCallback
        )
    }

    private fun setObserver() {
        // For example, a count of 0 outside select mode restores the title and normal menu group
        // and hides the counter. A count of 0 in select mode blanks the title and shows "0
        // selected". A count of 1 additionally shows rename.
        selectedFoldersCount.observe(viewLifecycleOwner) {
            hostActivity.title = if (it <= 0 && !isSelectMode) resources.getString(R.string.folders) else ""
            mMenu?.findItem(R.id.delete_selected_folders)?.isVisible = it > 0
            mMenu?.setGroupVisible(R.id.menu_folders_id, it <= 0 && !isSelectMode)
            mMenu?.findItem(R.id.menu_rename)?.isVisible = it == 1

            if (it <= 0 && !isSelectMode) {
                isSelectMode = false
                mMenu?.findItem(R.id.menu_selected)?.isVisible = false
            } else {
                mMenu?.findItem(R.id.menu_selected)?.let { item ->
                    item.isVisible = true
                    item.title = "$it ${resources.getString(R.string.action_tag_selected)}"
                }
            }
        }
    }

    private fun initViews() {
        setupRecyclerView()
        handleRecyclerOnClickListeners()
    }

    // The fragment's RecyclerView Init
    private fun setupRecyclerView() {
        recyclerViewFolders = binding.foldersRecyclerView

        // Get the saved folders' names from DataBase
        folderNames = mDataBase.foldersName as ArrayList<String>

        // Init and set the recyclerView adapter
        val recyclerLayoutManager = GridLayoutManager(hostActivity, 3)
        recyclerViewFolders.layoutManager = recyclerLayoutManager
        recyclerAdapter = SavedFoldersAdapter(folderNames)
        recyclerAdapter.initializeSelectedPositions()
        recyclerViewFolders.adapter = recyclerAdapter
    }

    private fun handleRecyclerOnClickListeners() {
        // The lambda returns true when the tapped folder ends up selected. It returns false when
        // the folder was deselected or when the tap was a normal open, so the adapter can record
        // the folder's state.
        recyclerAdapter.onFolderClick = { binding ->
            currentFolder = binding.folderText.text.toString()
            var isSelected = true

            if (isSelectMode) {
                // Switch color & state
                if (selectedList.contains(currentFolder)) {
                    binding.isSelected = false
                    isSelected = !isSelected
                    selectedList.remove(currentFolder)
                } else {
                    binding.isSelected = true
                    selectedList.add(currentFolder)
                }

                // Deselecting the last folder leaves select mode, so the next tap opens a folder
                // again.
                if (selectedList.isEmpty())
                    isSelectMode = false

                selectedFoldersCount.value = selectedList.size

            } else {
                isSelected = false
                val folderBoardsCount = mDataBase.getFolderBoardsCount(currentFolder)

                // An empty folder only shows a message, so the boards screen is never opened with
                // zero boards.
                if (folderBoardsCount <= 0) {
                    hostActivity.showSnackBarMessageIndefiniteTime(
                        resources.getString(R.string.no_saved_boards))
                } else {
                    findNavController().navigate(
                        R.id.action_savedFoldersFragment_to_savedBoardsFragment,
                        bundleOf(SharedKeys.sharedCurrentFolderKey to currentFolder)
                    )
                }
            }
            isSelected
        }

        // A long press always enters select mode and toggles the pressed folder. Long pressing the
        // only selected folder therefore deselects it and drops straight back out of select mode.
        recyclerAdapter.onFolderLongClick = { binding ->
            var isSelected = true
            val folderName = binding.folderText.text.toString()

            isSelectMode = true

            // Switch color & state
            if (selectedList.contains(folderName)) {
                binding.isSelected = false
                isSelected = !isSelected
                selectedList.remove(folderName)
            } else {
                binding.isSelected = true
                selectedList.add(folderName)
            }

            if (selectedList.isEmpty())
                isSelectMode = false

            selectedFoldersCount.value = selectedList.size
            isSelected
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_saved_folders, menu)
        // Kept so the selection observer can show and hide items later.
        mMenu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Delete selected folders
        if (id == R.id.delete_selected_folders) {
            // Deletion runs only from the confirm action; null is passed for the other action.
            ConfirmationDialog.create(
                hostActivity, resources.getString(R.string.are_you_sure_dialog),
                resources.getString(R.string.delete_message),
                { deleteSelectedFolders() }, null
            )
        }
        // Remove all folders
        else if (id == R.id.menu_remove_all) {
            try {
                ConfirmationDialog.create(hostActivity, resources.getString(R.string.are_you_sure_dialog),
                    resources.getString(R.string.delete_message),
                    { ->
                        // Delete all folders and games in the folders
                        mDataBase.deleteFolders(folderNames)
                        mDataBase.removeAll()

                        // Update the recyclerView as well
                        folderNames.clear()
                        recyclerAdapter.notifyDataSetChanged()
                        recyclerAdapter.selectAllFolders()

                        hostActivity.showSnackBarMessageIndefiniteTime(resources.getString(R.string.successfully_deleted))
                        // Resets the title and menu through the observer after everything is gone.
                        selectedFoldersCount.value = 0
                    }, null)
            } catch (e: Exception) {
                // Exceptions thrown while the dialog is being created are logged to Crashlytics
                // instead of propagating.
                FirebaseCrashlytics.getInstance().log("ConfirmationDialog: ${e.message}")
            }

        }
        // Handle select mode
        else if (id == R.id.menu_select) {
            // With a count of 0 in select mode, the observer hides the normal group and shows "0
            // selected" until folders are tapped.
            isSelectMode = true
            selectedFoldersCount.value = 0
        }
        // Rename folder
        else if (id == R.id.menu_rename)
            onAddButtonClick(true)
        else if (id == R.id.action_select_all)
            selectUnselectAllFolders(true)
        else if (id == R.id.action_unselect_all)
            selectUnselectAllFolders(false)

        return super.onOptionsItemSelected(item)
    }


    /** Utility Function */

    // Select or unselect all the saved folders
    private fun selectUnselectAllFolders(selected: Boolean) {
        // Select all turns select mode on and unselect all turns it off, so this is also the exit
        // path for back press and rename.
        isSelectMode = selected
        selectedList.clear()

        if (selected) {
            selectedList.addAll(folderNames)
            recyclerAdapter.selectAllFolders()
        } else
            recyclerAdapter.unSelectAllFolders()

        // Switch all folders colors
        for (index in 0 until recyclerViewFolders.childCount) {
            // Only attached children are repainted here. Rows off screen pick up the adapter's
            // selection state when notifyDataSetChanged rebinds them.
            val holder = recyclerViewFolders.getChildViewHolder(
                recyclerViewFolders.getChildAt(index)) as SavedFoldersAdapter.FoldersViewHolder
            holder.binding.isSelected = selected
        }

        recyclerAdapter.notifyDataSetChanged()
        selectedFoldersCount.value = selectedList.size
    }

    // Remove all selected folders
    private fun deleteSelectedFolders() {
        mDataBase.deleteFolders(selectedList)
        // filter keeps the original order. folderNames is then cleared and refilled rather than
        // reassigned, so the list object given to the adapter is the one that changes.
        val remainingFolders = folderNames.filter { folderName -> !selectedList.contains(folderName) }
        folderNames.clear()
        folderNames.addAll(remainingFolders)
        hostActivity.showSnackBarMessageIndefiniteTime(resources.getString(R.string.successfully_deleted))

        selectedList.clear()
        isSelectMode = false
        selectedFoldersCount.value = 0

        // Adapter selection state is reset before the redraw so rebound rows appear unselected.
        recyclerAdapter.unSelectAllFolders()
        recyclerAdapter.notifyDataSetChanged()
    }

    /**
     * Serves both creating a folder and renaming the single selected one, depending on
     * needToBeRenamed.
     */
    fun onAddButtonClick(needToBeRenamed: Boolean) {
        val builder = AlertDialog.Builder(hostActivity, R.style.DialogTheme)
        val dialogView = AddFolderDialogBinding.inflate(layoutInflater)
        val editText = dialogView.folderNameEditText

        editText.requestFocus()
        editText.addTextChangedListener(FolderNameTextWatcher(dialogView))
        builder.setView(dialogView.root)
        dialogView.createFolderText.text = resources.getString(
            if (needToBeRenamed) R.string.rename_the_folder else R.string.create_a_folder)
        val dialog = builder.create()

        // Make the dialog appear from bottom & make it wide across the phone
        dialog.window?.let { window ->
            val attributes = window.attributes
            attributes?.gravity = Gravity.BOTTOM
            window.attributes = attributes
        }
        // Opens the keyboard together with the dialog, matching the earlier requestFocus on the
        // text field.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        dialog.show()
        // The window size is set after show, so the dialog spans the full screen width at the
        // bottom.
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Cancel button
        dialogView.cancelText.setOnClickListener { dialog.cancel() }

        // Rename is offered only when exactly one folder is selected, so selectedList[0] is the
        // folder being renamed; the cursor is placed after its name.
        if (needToBeRenamed && selectedList.isNotEmpty()) {
            editText.setText(selectedList[0])
            editText.setSelection(editText.length())
        }

        // Create button
        dialogView.okText.setOnClickListener {
            val inputText = editText.text.toString()

            // Create the folder
            if (!needToBeRenamed) {
                // Check if folder already exists
                if (folderNames.contains(inputText)) {
                    // contains is an exact, case-sensitive match, so "Openings" and "openings"
                    // count as different folders.
                    hostActivity.showSnackBarMessageIndefiniteTime(resources.getString(R.string.folder_already_exists))
                } else {
                    mDataBase.insertFolder(inputText)  // Insert the new folder in the DataBase
                    folderNames.add(inputText)
                }
            }
            // A rename to the name of another existing folder is refused
            else if (inputText != selectedList[0] && folderNames.contains(inputText)) {
                // Keeping the same name is not refused; it falls through to the rename branch and
                // writes the unchanged name.
                hostActivity.showSnackBarMessageIndefiniteTime(resources.getString(R.string.folder_already_exists))
            }
            // rename the selected folder
            else {
                val oldFolderName = selectedList[0]
                mDataBase.updateFolder(oldFolderName, inputText)  // Update folder name in the DataBase
                // The name is replaced at its old index, so the folder keeps its grid position.
                // The name came from folderNames, so indexOf finds it.
                folderNames[folderNames.indexOf(oldFolderName)] = inputText

                hostActivity.showSnackBarMessageIndefiniteTime(R.string.successfully_updated)
                selectedList.clear()
                selectedFoldersCount.value = 0
                // Clears adapter selection, exits select mode and repaints visible rows after the
                // rename.
                selectUnselectAllFolders(false)
            }

            // Notify adapter to change the dataset
            recyclerAdapter.addFolder()
            // Runs on every path, including a refused duplicate, and the dialog closes either way,
            // so a refused name must be typed again.
            recyclerAdapter.notifyDataSetChanged()
            dialog.cancel()
        }
    }

    /**
     * Throws if the fragment is detached or hosted by any other activity.
     */
    private val hostActivity get() = activity as SavedGamesActivity

    /**
     * Enabled from creation, so it intercepts every back press while the view exists.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isSelectMode)
                selectUnselectAllFolders(false)
            else {
                // Disabling the callback first lets onBackPressed fall through to the default
                // handling; left enabled, the dispatcher would call this method again.
                isEnabled = false
                activity?.onBackPressed()
            }
        }
    }
}
