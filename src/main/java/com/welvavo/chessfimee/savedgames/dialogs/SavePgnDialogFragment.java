/*
 * Edits a board's name, the PGN's header tags and its folder before saving. newInstance packs the
 * three strings into arguments, so they survive when the fragment is recreated. onCreateDialog
 * parses the PGN, fills the fields and the spinner, and on Save writes the edited fields back into
 * the same parser before joining it. The callback is a plain field and is not kept in the
 * arguments, so after the fragment is recreated it must be set again with setCallback or Save does
 * nothing.
 */
package com.welvavo.chessfimee.savedgames.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.savedgames.database.DBHandler;
import com.welvavo.chessfimee.utils.PgnParser;

import java.util.List;

/**
 * Saves a board with a PGN: its name, the PGN's main tags and the folder. Save hands the name,
 * the PGN with the edited tags and the chosen folder to the callback, which stores them.
 */
public class SavePgnDialogFragment extends DialogFragment {

    private static final String KEY_BOARD_NAME = "boardName";
    private static final String KEY_PGN = "pgn";
    private static final String KEY_FOLDER_NAME = "folderName";

    /**
     * Holds the most recently constructed fragment, including one the system recreates; onDestroy
     * sets it to null, so callers of getInstance must handle null.
     */
    private static DialogFragment instance;
    private Callback mCallback;

    public static DialogFragment getInstance() {
        return instance;
    }

    public SavePgnDialogFragment() {
        // Publishes this object through getInstance(). onDestroy clears it again.
        instance = this;
    }

    public static SavePgnDialogFragment newInstance(String boardName, String pgn, String folderName) {
        SavePgnDialogFragment fragment = new SavePgnDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_BOARD_NAME, boardName);
        args.putString(KEY_PGN, pgn);
        args.putString(KEY_FOLDER_NAME, folderName);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        // Inflated with a null root because the AlertDialog supplies the parent through setView.
        final View view = requireActivity().getLayoutInflater().inflate(R.layout.fragment_save_game, null);
        // The Save listener reuses this parser, so join produces the PGN it parsed with the seven
        // edited tags replaced.
        final PgnParser pgnParser = new PgnParser(args.getString(KEY_PGN));

        final EditText boardName = view.findViewById(R.id.text_edit_board_name);
        final EditText event = view.findViewById(R.id.text_edit_event);
        final EditText round = view.findViewById(R.id.text_edit_round);
        final EditText date = view.findViewById(R.id.text_edit_date);
        final EditText white = view.findViewById(R.id.text_edit_white);
        final EditText black = view.findViewById(R.id.text_edit_black);
        final EditText whiteElo = view.findViewById(R.id.text_edit_white_elo);
        final EditText blackElo = view.findViewById(R.id.text_edit_black_elo);
        boardName.setText(args.getString(KEY_BOARD_NAME));
        event.setText(pgnParser.getEvent());
        round.setText(pgnParser.getRound());
        date.setText(pgnParser.getDate());
        white.setText(pgnParser.getWhite());
        black.setText(pgnParser.getBlack());
        whiteElo.setText(pgnParser.getWhiteElo());
        blackElo.setText(pgnParser.getBlackElo());

        // The folders of the saved games database, with the given one selected (the first one
        // when the given folder no longer exists).
        final List<String> folders = new DBHandler(requireContext()).getFoldersName();
        final Spinner folderSpinner = view.findViewById(R.id.folder_names_spinner);
        // The spinner lists exactly what DBHandler returns; with an empty list nothing is
        // selected, and getSelectedItem gives null as the folder.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, folders);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        folderSpinner.setAdapter(adapter);
        folderSpinner.setSelection(folders.indexOf(args.getString(KEY_FOLDER_NAME)));

        // One listener serves both buttons. Cancel falls through and the dialog just closes, and
        // Save does the same when no callback is set.
        final DialogInterface.OnClickListener listener = (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE && mCallback != null) {
                // An emptied field drops its tag from the PGN (PgnParser.join).
                pgnParser.setEvent(event.getText().toString());
                pgnParser.setRound(round.getText().toString());
                pgnParser.setDate(date.getText().toString());
                pgnParser.setWhite(white.getText().toString());
                pgnParser.setBlack(black.getText().toString());
                pgnParser.setWhiteElo(whiteElo.getText().toString());
                pgnParser.setBlackElo(blackElo.getText().toString());
                // The field texts are read when Save is pressed. The board name goes in as the
                // title and the joined PGN as the description.
                mCallback.onSave(boardName.getText().toString(), pgnParser.join(),
                        (String) folderSpinner.getSelectedItem());
            }
        };
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.action_save_board)
                .setView(view)
                .setPositiveButton(R.string.save, listener)
                .setNegativeButton(R.string.cancel_button, listener)
                .create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once this fragment is destroyed, getInstance no longer returns it.
        instance = null;
    }

    public interface Callback {
        /**
         * title is the board name, description the PGN text and folder the spinner's selected
         * item.
         */
        void onSave(String title, String description, String folder);
    }
}
