/*
 * Lets the user edit a chess position held in the inherited web view board, pick the side to move
 * and castling rights, and then return to analysis, saving the position where needed. onCreate
 * restores saved state, builds the views and applies any FEN passed in the intent; once the board
 * loads, a worker thread records the starting FEN and fills the castling checkboxes. The turn
 * lives only in mChessTurn until Done, which runs on a worker thread and pushes turn and castling
 * to the board before validating it. Done then picks a save path from whether the FEN changed,
 * whether the position came from a scan and whether a saved game is open. The scanned-image
 * preview and its static zoom flag decide how back presses and layout behave.
 */
package com.welvavo.chessfimee.edit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.welvavo.chessfimee.Analytics;
import com.welvavo.chessfimee.BaseWebViewActivity;
import com.welvavo.chessfimee.R;
import com.welvavo.chessfimee.SharedKeys;
import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.castling.CastlingData;
import com.welvavo.chessfimee.savedgames.database.DBHandler;
import com.welvavo.chessfimee.savedgames.dialogs.SaveAsNewDialog;
import com.welvavo.chessfimee.utils.ChessTurn;
import com.welvavo.chessfimee.utils.FenUtils;
import com.welvavo.chessfimee.utils.FormatDate;
import com.welvavo.chessfimee.utils.ImageUtils;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.ThemeUtils;
import com.welvavo.chessfimee.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class EditBoardActivity extends BaseWebViewActivity {
	
	private static final String TAG = EditBoardActivity.class.getSimpleName();
	
	private boolean mIsCastlingOptionsVisible = false;
	/**
	 * Static, so the zoom state outlives a recreated instance after a configuration change;
	 * initScannedImagePreview reapplies it on the new views.
	 */
	private static boolean mIsScannedImageZoomIn;
	
	
	private CheckBox whiteOO;
	private CheckBox whiteOOO;
	private CheckBox blackOO;
	private CheckBox blackOOO;
	/**
	 * Uses super.getTurn() because this class overrides getTurn to read mChessTurn, which is still
	 * null while this initializer runs; calling the override here would throw.
	 */
	private final ChessTurn mChessTurn = new ChessTurn(super.getTurn());
	/**
	 * FEN read when the board first loads; onDoneClick compares the final FEN against it to detect
	 * edits, and it stays empty until that load finishes.
	 */
	private String mPrevFEN = "";
	/**
	 * Scanned photo taken from Config; when null, the preview views are hidden or the landscape
	 * layout is rearranged.
	 */
	private Bitmap preview=null;
	/**
	 * Set by a "fromScan" extra or a camera result; it changes the back result code, the compare
	 * tip and the save path in onDoneClick.
	 */
	private boolean isFromScan=false;
	
	private RelativeLayout relativeLayoutWhite,relativeLayoutBlack;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the views exist; with a saved bundle and no rotation it calls finish(),
		// though onCreate still runs to its end.
		verifyLastState(savedInstanceState);
        Analytics.getInstance().trackActivity("EditBoard");
		createToolbarWithCamera();
		setTitle(R.string.action_edit_board);
		initViews();

		initExtras();
		showTipsIfNeeded();
	}
	
	/**
	 * Writes false to each tip flag when its check says the tip is due, so the flag is cleared
	 * once; the compare-board flag is only touched for scanned positions.
	 */
	private void showTipsIfNeeded(){
		SharedPreferences prefs = getPrefs();
		
		if(needToShowSelectTurnTip()){
			prefs.edit().putBoolean("select_turn_not_used", false).apply();
		}
		
		if(isFromScan && needToShowCompareBoardTip()){
			prefs.edit().putBoolean("compare_board_with_original_not_used", false).apply();
		}
	}

	private void initExtras(){
		try {
			Bundle extras = getIntent().getExtras();

			if (extras == null){
				return;
			}

			// Only the key's presence matters, not its value.
			isFromScan = extras.containsKey("fromScan");

			String fen 	= extras.getString("fen", null);

			// The FEN is applied only if the web view has already loaded; otherwise this extra is
			// dropped.
			if (fen != null && mWebView.isLoaded) {
				mWebView.setFen(fen);
				mWebView.clearPgnViewer();
				mWebView.clearDatabaseViewer();

				// Marks the board as externally loaded so onBackPressed switches the web view back
				// to analysis mode.
				isFromPdf = true;
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Only after a rotation does the web view pass through analysis mode before edit mode; the
		// rotated flag is then cleared so later resumes skip this.
		if (isRotated())
			mWebView.switchToAnalysisMode();
		mWebView.switchToEditMode();
		// Forces onPrepareOptionsMenu to run again so the report item reflects the current fid.
		invalidateOptionsMenu();
		setRotated(false);
	}
	
	public int getLayoutResID() {
		return R.layout.activity_edit_board;
	}
	
	@Override
	public void onBackPressed() {

		// Back first closes an open castling box, then a zoomed preview; only a press with neither
		// open leaves the screen.
		if(mIsCastlingOptionsVisible){
			closeCastlingOptionsBox();
			return;
		}

		if(mIsScannedImageZoomIn){
			zoomInOutScannedImage(false);
			return;
		}

		loadPreviousState();
        Analytics.getInstance().trackEditBoard("Cancel");
		// Scan callers get CHESSCAMERA_RES_CODE instead of RESULT_CANCELED.
		if(isFromScan) {
			// Scan callers get CHESSCAMERA_RES_CODE instead of RESULT_CANCELED.
			setResult(CHESSCAMERA_RES_CODE);
		}
		else {
			setResult(RESULT_CANCELED);
		}
		if(isFromPdf){
			mWebView.switchToAnalysisMode();
			isFromPdf=false;
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.horizontal_animation_leave_from, R.anim.horizontal_animation_leave_to);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cleared only on a real destroy; during rotation the fid and scanned image are kept for
		// the new instance.
		if(!isChangingConfigurations()){
			mLatestFid = null;
			Config.setScannedPositionImage(null);
		}
	}

	@Override
	public void onRemoteConfigurationsUpdate() {
	}

	@Override
	public void exit() {
	}

	@Override
	public Intent getNotificationIntent() {
		return null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_edit, menu);
		Log.i(TAG, "onCreateOptionsMenu " + menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			// Report shows only when enabled in Config and a fid is known; if findItem returns
			// null the resulting exception is logged instead of crashing.
			menu.findItem(R.id.action_report).setVisible(Config.isReportEnabled() && mLatestFid != null);
		} catch (Throwable e){
			Log.e(TAG, "onPrepareOptionsMenu", e);
			FirebaseCrashlytics.getInstance().recordException(e);
		}

		FirebaseCrashlytics.getInstance().log("onPrepareOptionsMenu, inflated menu is null: " + (menu == null));

		Log.i(TAG, "onPrepareOptionsMenu " + menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected boolean isLegalMovesEnabled() {
		return false;
	}
	
	/**
	 * Sizes the board container for the orientation, binds the castling checkboxes, schedules the
	 * board read, sets up the preview and tints the edit toolbar.
	 */
	private void initViews() {
		try {
			RelativeLayout webViewContainer = findViewById(R.id.webview_container);
			RelativeLayout.LayoutParams params;
			int width;
			int height;

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				width = Utils.getDisplayWidth(this);
				// Portrait board height is 85% of screen width, e.g. 1080 px wide gives 918 px.
				height = (int) (width * 0.85f);

				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

				webViewContainer.setLayoutParams(params);

			} else {
				height = Utils.getDisplayHeight(this);

				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

				webViewContainer.setLayoutParams(params);
			}

			whiteOO = findViewById(R.id.white_O_O);
			whiteOOO = findViewById(R.id.white_O_O_O);
			blackOO = findViewById(R.id.black_O_O);
			blackOOO = findViewById(R.id.black_O_O_O);

			// Arrow points down because the castling box starts hidden.
			setArrowDrawableToCastlingView(R.drawable.ic_arrow_drop_down_small);

			updateInfoFromChessboard();

			initScannedImagePreview();

			LinearLayout editToolbar = findViewById(R.id.layout_edit_toolbar);
			// Theme primary color with alpha 245 of 255, nearly opaque.
			int backgroundColor = ColorUtils.setAlphaComponent(ThemeUtils.getThemeColor(this).getPrimary(), 245);
			editToolbar.setBackgroundColor(backgroundColor);
			onTurnClickListener();
		} catch (Throwable e) {
			Log.e(TAG, "initViews: ", e );
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	private void closeCastlingOptionsBox() {
		try {
			setCastlingOptionsVisible(false);
			// Forces the flag to false even if the setter failed before toggling it.
			mIsCastlingOptionsVisible = false;
		} catch (Throwable e){
			Log.e(TAG, "closeCastlingOptionsBox: ", e);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Opening refreshes the checkboxes from the board; closing stores the user's checkboxes in
	 * mCastlingManager. Same-state calls return early, and the flag is toggled only after the
	 * views are updated.
	 */
	private void setCastlingOptionsVisible(boolean newValue) {
		try {
			if (newValue == mIsCastlingOptionsVisible){
				return;
			}

			int mode = View.GONE;
			int drawable = R.drawable.ic_arrow_drop_down_small;

			if (newValue) {
				mode = View.VISIBLE;
				drawable = R.drawable.ic_arrow_drop_up_small;
				setupAvailableCastlingRights();

				Analytics.getInstance().trackCastlingRights();
			} else {
				mCastlingManager.setUsersCastling(getSelectedCastling());
			}

			findViewById(R.id.castling_toolbar).setVisibility(mode);
			setArrowDrawableToCastlingView(drawable);
			mIsCastlingOptionsVisible = !mIsCastlingOptionsVisible;
		} catch (Throwable e){
			Log.e(TAG, "setCastlingOptionsVisible", e);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	private void setArrowDrawableToCastlingView(int drawable) {
		try {
			TextView textView = findViewById(R.id.edit_board_castling_text);
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
			// The new drawable is tinted white each time because it replaces the previous one.
			ImageUtils.setTextViewDrawableColor(textView, Color.WHITE);
		} catch (Throwable e){
			Log.e(TAG, "setArrowDrawableToCastlingView", e);
		}
	}


	public void onCastlingClick(View view) {
		setCastlingOptionsVisible(!mIsCastlingOptionsVisible);
	}

	public void onFlipClick(View v) {
		flipBoard();
	}

	public void onRotateClick(View v) {
		rotateBoard();
	}

	/**
	 * Back to the start position with white to move and castling refreshed for it.
	 */
	public void onResetClick(View v) {
		resetToStartBoard();
		setupAvailableCastlingRights();
		setTurn("w");
	}

	public void onClearClick(View v) {
		clearBoard();
	}

	public void onCancelClick(View v) {
		onBackPressed();
	}

	/**
	 * Work runs off the UI thread; dialogs and navigation are posted back with runOnUiThread. An
	 * invalid position returns early and leaves the editor open.
	 */
	public void onDoneClick(View v) {
		new Thread(() -> {
			try {
				String turn = mChessTurn.toString();
				// Turn is stored locally without propagation, then pushed to the web view
				// directly.
				setTurnNoPropagation(turn);
				mWebView.setTurn(turn);

				// Castling must reach the board before validation so the check sees the chosen
				// rights.
				setupCastling();

				if (!mWebView.validateCurrentPosition())
					return;

				final String theFolderToSaveBoardIn = getTheFolderToSaveBoardIn();

				String fen = mWebView.getFen();
				// Three paths: an edited non-scan position with an open saved game shows the
				// update/new/skip dialog; a scanned position is saved under a date title; anything
				// else goes straight to analysis.
				if (!fen.equals(mPrevFEN) && !isFromScan) {
					mWebView.setFen(fen);
					//check if there are opened game from db, so maybe we will need to add or update the analysis for that fen
					if (savedGameDataInDB != null) {
						String pgn = mWebView.getPgn();
						boolean finalIsFlipped = mWebView.isBoardFlipped();
						// Each of the three choices ends in goToAnalysisFromEditedBoard.
						SaveAsNewDialog.Callback updateFenCallback = new SaveAsNewDialog.Callback() {
							@Override
							public void onUpdateClick() {
								Analytics.getInstance().trackSaveChangedBoard("Update");
								updateCurrentGameOnDB(savedGameDataInDB, fen, pgn, finalIsFlipped);
								showSnackBarMessageIndefiniteTime(R.string.updated);
								goToAnalysisFromEditedBoard();
							}

							@Override
							public void onNewClick() {
								DBHandler dbHandler = new DBHandler(EditBoardActivity.this);
								// Folders are ensured first because the first folder name is then
								// read by index.
								checkIfFoldersExist();
								String firstFolder = dbHandler.getFoldersName().get(0);
								String folderDestinationToSaveBoards = getFolderDestinationToSaveBoards(firstFolder);
								showSaveBoardDialog(pgn, null, folderDestinationToSaveBoards, (title, description, folder) -> {
									// The placeholder entry means no folder was picked, so the
									// default destination is used.
									String destinationFolder = folder.equals(getResources().getString(R.string.select_country))
											? folderDestinationToSaveBoards : folder;
									Analytics.getInstance().trackSaveChangedBoard("New");
									saveScannedPositionOnDB(title, fen, description, finalIsFlipped, destinationFolder);
									mWebView.setPgn(description);
									showSnackBarMessageIndefiniteTime(R.string.title_saved);
									goToAnalysisFromEditedBoard();
								});
							}

							@Override
							public void onSkipClick() {
								Analytics.getInstance().trackSaveChangedBoard("Skip");
								// Unlinks the open saved game so later edits are not tied to it.
								savedGameDataInDB = null;
								goToAnalysisFromEditedBoard();
							}
						};
						runOnUiThread(() -> {
							SaveAsNewDialog.create(EditBoardActivity.this, updateFenCallback);
						});
						// Returns here because navigation waits for the dialog callbacks.
						return;
					}
				} else if (isFromScan){
					String title = FormatDate.convertToName(Utils.getCurrentDate());
					boolean isFlipped = false;
					if(getIntent().getExtras() != null){
						// Orientation comes from the launching intent's "isFlipped" extra, false
						// when absent.
						isFlipped = getIntent().getExtras().getBoolean("isFlipped");
					}
					saveScannedPositionOnDB(title, fen, mWebView.getPgn(), isFlipped, theFolderToSaveBoardIn);
				}
				runOnUiThread(this::goToAnalysisFromEditedBoard);
			} catch (Throwable e) {
				Log.e(TAG, "onDoneClick: ", e);
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}).start();
	}

	/**
	 * If the stored destination is not an existing folder, including when unset, it is replaced by
	 * the first folder; e.g. a stored "Old" that was deleted becomes folder 0. Needs at least one
	 * folder, as get(0) throws on an empty list.
	 */
	private String getTheFolderToSaveBoardIn() {
		DBHandler dbHandler = new DBHandler(this);
		List<String> foldersName = dbHandler.getFoldersName();
		if (!foldersName.contains(getPrefs().getString(SharedKeys.sharedFolderSaveDestination, ""))) {
			getPrefs().edit().putString(SharedKeys.sharedFolderSaveDestination, foldersName.get(0)).apply();
		}
		return getPrefs().getString(SharedKeys.sharedFolderSaveDestination, "");
	}

	private void goToAnalysisFromEditedBoard(){
        Analytics.getInstance().trackEditBoard("Done");
        // RESULT_OK is set before finish so the caller receives it.
        setResult(RESULT_OK);
		switchToAnalysisActivity();
		finish();
	}
	
	/**
	 * Binds the same listener to each side's highlight view and its background, mapping white ids
	 * to "w" and black ids to "b".
	 */
	private void onTurnClickListener() {
		relativeLayoutWhite = findViewById(R.id.turn_white_background);
		relativeLayoutBlack = findViewById(R.id.turn_black_background);
			
		updateTurn();
		
		View.OnClickListener onTurnClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.turn_white_view || id == R.id.turn_white_background) {
					setTurn("w");
				} else if (id == R.id.turn_black_view || id == R.id.turn_black_background) {
					setTurn("b");
				}
			}
		};	

		findViewById(R.id.turn_white_view).setOnClickListener(onTurnClick);
		relativeLayoutWhite.setOnClickListener(onTurnClick);
		findViewById(R.id.turn_black_view).setOnClickListener(onTurnClick);
		relativeLayoutBlack.setOnClickListener(onTurnClick);
	}
	
	private void setTurn(String turnText) {
		// Reverses only when the requested side differs, so choosing the current side does
		// nothing.
		if (!turnText.equals(mChessTurn.toString())) {
			mChessTurn.reverse();
			updateTurn();
		}
	}

	/**
	 * Shows the highlight on the side to move and hides the other; that side's background gets a
	 * solid color and the opposite side gets its outline drawable.
	 */
	private void updateTurn() {

		try {
			int chooseLightTurn = R.color.green_light;
			int chooseDarkTurn = getResources().getColor(R.color.menu_item_pressed);

			int leftVisibility = View.VISIBLE;
			int rightVisibility = View.GONE;

			if ("b".equals(mChessTurn.toString())) {
				rightVisibility = View.VISIBLE;
				leftVisibility =  View.GONE;
				relativeLayoutBlack.setBackgroundColor(ContextCompat.getColor(this,R.color.dark_black_light_light));
				relativeLayoutWhite.setBackground(ContextCompat.getDrawable(this,R.drawable.rect_turn_left));


			} else {
				relativeLayoutWhite.setBackgroundColor(ContextCompat.getColor(this,R.color.dark_black_light_light));
				relativeLayoutBlack.setBackground(ContextCompat.getDrawable(this,R.drawable.rect_turn_right));
			}

			Drawable leftDrawable = getDrawable(R.drawable.rect_turn_left_pressed);
			Drawable rightDrawable = getDrawable(R.drawable.rect_turn_right_pressed);

			RelativeLayout leftView = findViewById(R.id.turn_white_view);
			RelativeLayout rightView = findViewById(R.id.turn_black_view);
			leftView.setBackground(leftDrawable);
			rightView.setBackground(rightDrawable);
			leftView.setVisibility(leftVisibility);
			rightView.setVisibility(rightVisibility);
		} catch (Throwable e){
			Log.e(TAG, "updateTurn", e);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			final int action = ev.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					View castlingToolbar = findViewById(R.id.castling_toolbar);
					if (mIsCastlingOptionsVisible) {
						Rect outRect = new Rect();
						castlingToolbar.getGlobalVisibleRect(outRect);

						Rect castlingResetButtonRect = new Rect();
						View castlingResetButton = findViewById(R.id.castling_button);
						castlingResetButton.getGlobalVisibleRect(castlingResetButtonRect);
						// A touch down outside both the castling box and its button closes the
						// box; the button is excluded so its own click toggles the box instead of
						// closing and reopening it.
						if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())
								&& !castlingResetButtonRect.contains((int) ev.getRawX(), (int) ev.getRawY()))
							closeCastlingOptionsBox();
					}
					break;
			}
		} catch (Throwable e){
			Log.e(TAG, "dispatchTouchEvent: ", e);
			FirebaseCrashlytics.getInstance().log(String.valueOf(e.getLocalizedMessage()));
		}

		// The event is always passed on, so closing the box does not swallow the touch.
		return super.dispatchTouchEvent(ev);
	}

	private void updateInfoFromChessboard() {
		// Waits for the board to load, then reads the FEN on a worker thread, keeps it as the Done
		// baseline, checks orientation and fills castling.
		mWebView.addOnSafeLoad(() -> {
			new Thread(() -> {
				String fen = mWebView.getFen();
				mPrevFEN = fen;

				// offer to flip
				offerFlipBoardDialogIfNeeded(fen);
				updateAvailableCastlingCheckboxes();
			}).start();
		});

	}

	private void setupAvailableCastlingRights() {
		Log.i(TAG, "setupAvailableCastlingRights: ");
		new Thread(this::updateAvailableCastlingCheckboxes).start();
	}
	
	/**
	 * Reads the castling the board allows into mCastlingManager, then on the UI thread checks each
	 * box from the manager's castling and enables it only where the board allows it.
	 */
	private void updateAvailableCastlingCheckboxes(){
		try {
			String availableCastleText = mWebView.getAvailableCastling();
			mCastlingManager.availableCastling().set(availableCastleText);

			runOnUiThread(() -> {
				CastlingData castling = mCastlingManager.getCastling();

				whiteOO.setChecked(castling.whiteOO);
				whiteOOO.setChecked(castling.whiteOOO);
				blackOO.setChecked(castling.blackOO);
				blackOOO.setChecked(castling.blackOOO);

				whiteOO.setEnabled(mCastlingManager.availableCastling().whiteOO);
				whiteOOO.setEnabled(mCastlingManager.availableCastling().whiteOOO);
				blackOO.setEnabled(mCastlingManager.availableCastling().blackOO);
				blackOOO.setEnabled(mCastlingManager.availableCastling().blackOOO);
			});
		} catch (Throwable e){
			Log.e(TAG, "setupAvailableCastlingRights", e);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Copies the checkboxes into the manager and sends its castling string to the board.
	 */
	private void setupCastling() {
		mCastlingManager.setUsersCastling(getSelectedCastling());
		String castlingText = mCastlingManager.getCastling().toString();

		mWebView.setCastling(castlingText);
	}
	
	@NonNull
	private CastlingData getSelectedCastling() {
		CastlingData result = new CastlingData();
		result.whiteOO = whiteOO.isChecked();
		result.whiteOOO = whiteOOO.isChecked();
		result.blackOO = blackOO.isChecked();
		result.blackOOO = blackOOO.isChecked();
		
		return result;
	}


	/**
	 * The editor's local turn replaces the inherited one, so the side chosen here is what callers
	 * read.
	 */
	@Override
	public String getTurn() {
		return mChessTurn.toString();
	}

	@Override
	protected void setBoardFlip(boolean newValue) {
		// Tracks analytics only when the flip state actually changes.
		if (isBoardFlipped() != newValue) {
			Analytics.getInstance().trackFlipMainBoard("Edit");
		}
		super.setBoardFlip(newValue);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a camera, saved-scan, gallery or PDF result, castling, preview and orientation
		// prompt are refreshed before the base class handles the result.
		if (requestCode == CHESSCAMERA_REQ_CODE ||
				requestCode == SAVED_SCANNED_REQ_CODE ||
				requestCode == GALLERY_REQ_CODE ||
				requestCode == PDF_SCANNER_REQ_CODE) {

			setupAvailableCastlingRights();

			// mCastlingManager.setupAvailableCastling() runs right away on the UI thread,
			// separately from the background refresh started just above.
			mCastlingManager.setupAvailableCastling();
			initScannedImagePreview();

			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					if (extras.containsKey("fen")) {
						String fen = extras.getString("fen");
						offerFlipBoardDialogIfNeeded(fen);
					}
				}
			}
			// the position comes from a scan
			if (requestCode == CHESSCAMERA_REQ_CODE){
				isFromScan = true;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setupAvailableCastlingRights();
	}

	@Override
	protected void verifyLastState(Bundle extras) {
		super.verifyLastState(extras);
		if (extras == null){
			return;
		}

		String lastPgn = extras.getString("LAST_PGN");
		// The PGN is applied once the board is loaded, as the web view may not be ready yet.
		if (!TextUtils.isEmpty(lastPgn) && mWebView != null) {
			mWebView.addOnSafeLoad(() -> mWebView.setPgn(lastPgn));
		}

		// A saved bundle without a rotation closes this screen.
		if (!isRotated()){
			finish();
		}
	}

	/**
	 * Landscape without a preview lets the bottom panel start after the board; landscape with one
	 * only fills the large preview; portrait shows a pulsing toolbar thumbnail that zooms in and a
	 * large preview that zooms out, then reapplies the stored zoom.
	 */
	private void initScannedImagePreview() {
		preview= Config.getScannedPositionImage();
		ImageView scanButtonInToolbar=findViewById(R.id.image_preview);
		scanButtonInToolbar.setVisibility(preview == null ? View.GONE : View.VISIBLE);

		boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (preview == null && isLandscape){
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) findViewById(R.id.layout_bottom_panel).getLayoutParams();
			params.startToEnd = R.id.web_container_layout;
			return;
		}

		if (isLandscape){
			((ImageView) findViewById(R.id.preview_image)).setImageBitmap(preview);
			return;
		}

		scanButtonInToolbar.setImageBitmap(preview);
		scanButtonInToolbar.setOnClickListener(v -> zoomInOutScannedImage(true));
		ImageUtils.animateItemImagePulse(this, scanButtonInToolbar);

		((ImageView) findViewById(R.id.preview_image)).setImageBitmap(preview);
		findViewById(R.id.layout_preview_image).setOnClickListener(v -> zoomInOutScannedImage(false));

		zoomInOutScannedImage(mIsScannedImageZoomIn);
	}


	private void zoomInOutScannedImage(boolean zoomIn){
		try {
			// Stored before touching views so back handling follows the requested state even if
			// the layout update throws.
			mIsScannedImageZoomIn = zoomIn;
			LinearLayout toolbar = findViewById(R.id.layout_edit_toolbar);
			LinearLayout panel = findViewById(R.id.layout_bottom_panel);
			LinearLayout previewBigView = findViewById(R.id.layout_preview_image);
			RelativeLayout webViewContainer = findViewById(R.id.web_container_layout);
			RelativeLayout.LayoutParams webViewContainerParams = (RelativeLayout.LayoutParams) webViewContainer.getLayoutParams();
			if (zoomIn) {
				// Zoom-in drops the board's top margin because the edit toolbar is collapsed;
				// zoom-out restores it to the toolbar height.
				webViewContainerParams.topMargin = 0;

				Utils.collapse(toolbar);
				panel.setVisibility(View.GONE);
				Utils.expand(previewBigView);
			} else {

				int topMargin = (int) getResources().getDimension(R.dimen.edit_toolbar_height);
				webViewContainerParams.topMargin = topMargin;

				Utils.expand(toolbar);
				Utils.expand(panel);
				previewBigView.setVisibility(View.GONE);
			}
			webViewContainer.setLayoutParams(webViewContainerParams);
		} catch (Throwable e){
			Log.e(TAG, "zoomInOutScannedImage: ", e );
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Counts uppercase (white) and lowercase (black) pieces in the FEN's first four ranks versus
	 * its last four. E.g. "RNBQKBNR/PPPPPPPP/8/8/8/8/pppppppp/rnbqkbnr" gives white 16 to 0 and
	 * black 0 to 16, which looks upside down, so the dialog is shown.
	 */
	private void offerFlipBoardDialogIfNeeded(String fen) {
		try {
			if (TextUtils.isEmpty(fen))
				return;

			String board = FenUtils.firstPart(fen);
			String[] rows = board.split("/");

			int whiteInFirstRows = 0;
			int whiteInSecondRows = 0;

			int blackInFirstRows = 0;
			int blackInSecondRows = 0;


			for (int i = 0; i < rows.length; i++) {
				int whites = (int) Utils.countUpperCase(rows[i]);
				int blacks = (int) Utils.countLowerCase(rows[i]);

				if (i < 4) {
					whiteInFirstRows += whites;
					blackInFirstRows += blacks;
				} else {
					whiteInSecondRows += whites;
					blackInSecondRows += blacks;
				}
			}

			if (whiteInFirstRows > whiteInSecondRows && blackInSecondRows > blackInFirstRows)
				runOnUiThread(() -> PawnMoveSelectionDialog.create(this, new PawnMoveSelectionDialog.Callback() {
					@Override
					public void onUp() {
						mWebView.rotateBoard();
						setupAvailableCastlingRights();

						Analytics.getInstance().trackRotateBoard(String.valueOf(true), board);
					}

					@Override
					public void onDown() {
						setupAvailableCastlingRights();

						Analytics.getInstance().trackRotateBoard(String.valueOf(false), board);
					}
				}));

		} catch (Throwable e){
			Log.e(TAG, "offerFlipBoardDialogIfNeeded: ", e);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}
}
