package com.welvavo.chessfimee;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.ViewGroup;

import com.welvavo.chessfimee.api.Config;
import com.welvavo.chessfimee.castling.CastlingData;
import com.welvavo.chessfimee.castling.CastlingDialog;
import com.welvavo.chessfimee.castling.CastlingManager;
import com.welvavo.chessfimee.edit.EditBoardActivity;
import com.welvavo.chessfimee.edit.ReportBadRecognitionDialog;
import com.welvavo.chessfimee.savedgames.database.DBHandler;
import com.welvavo.chessfimee.savedgames.database.PositionData;
import com.welvavo.chessfimee.utils.CallbackOnLoad;
import com.welvavo.chessfimee.utils.ChessTurn;
import com.welvavo.chessfimee.utils.FenUtils;
import com.welvavo.chessfimee.utils.Log;
import com.welvavo.chessfimee.utils.ThemeUtils;
import com.welvavo.chessfimee.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

/**
 * Base of the screens that show the board. They all share the application's one ChessifyWebView:
 * each screen moves it into its own webview_container and makes itself the activity the page
 * talks to. Reads from the page (getFen, isBoardFlipped, ...) wait for its answer, so they run off
 * the UI thread.
 */
public abstract class BaseWebViewActivity extends BaseActivity {

    private static final String TAG = "BaseWebViewActivity";

    /**
     * The board opened from saved boards. EditBoardActivity offers to update it when its position
     * is edited; loading another position clears it.
     */
    public static PositionData savedGameDataInDB;
    /**
     * The board state is static because the board is shared: the fid of a scan reaches the
     * EditBoardActivity the scan result opens, and the turn is known before a screen is built.
     */
    protected static String mLatestFid;
    private static String mTurn = ChessTurn.WHITE_TURN;
    private static String mSelectedEngine;
    private static boolean mIsSelectedEngineSet = false;
    private static String mBoardTheme;

    protected ChessifyWebView mWebView;
    public CastlingManager mCastlingManager = new CastlingManager();
    protected boolean mIsLiveStreamGameOpened = false;
    protected String mGameStatus;
    private boolean mIsEngineSelectorVisible = false;
    private boolean mIsLastStateVerified = false;
    private JSONObject mLastLocalAnalysis;
    private OrientationEventListener mOrientationListener;

    public abstract void exit();

    /**
     * The service to run while the screen is in the background, or null for none.
     */
    public abstract Intent getNotificationIntent();

    public abstract void onRemoteConfigurationsUpdate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, whose token refresh may already reach the page.
        mWebView = ((ChessifyApplication) getApplication()).getWebView();
        mWebView.setBaseWebViewActivity(this);
        super.onCreate(savedInstanceState);
        attachWebView();

        // A new screen takes the board over, so the state it had is kept for loadPreviousState.
        if (savedInstanceState == null) {
            updateOnChangeWebActivity();
        }

        verifyRemoteConfigurations(new CallbackOnLoad() {
            @Override
            public void call() {
                onRemoteConfigurationsUpdate();
            }

            @Override
            public void onFail() {
                Log.e(TAG, "verifyRemoteConfigurations onFail");
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // EditBoardActivity verifies the state from its own onCreate; this covers the others.
        if (!mIsLastStateVerified) {
            verifyLastState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen may have taken the board while this one was hidden.
        attachWebView();
    }

    @Override
    protected void onPause() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        super.onPause();
    }

    private void attachWebView() {
        mWebView.setBaseWebViewActivity(this);
        ViewGroup container = findViewById(R.id.webview_container);
        if (mWebView.getParent() == container) {
            return;
        }
        if (mWebView.getParent() != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        container.addView(mWebView);
    }

    @Override
    protected void onFirebaseIdTokenUpdate() {
        super.onFirebaseIdTokenUpdate();
        mWebView.setIdToken(Config.getIdToken());
    }

    /**
     * Runs once per creation. Subclasses restore their own state after calling it.
     */
    protected void verifyLastState(Bundle savedState) {
        mIsLastStateVerified = true;
    }

    /**
     * Until an engine is chosen, the default engine from settings is the selected one.
     */
    public static String getSelectedEngine() {
        if (!mIsSelectedEngineSet) {
            setSelectedEngine(Config.getDefaultEngine());
        }
        return mSelectedEngine;
    }

    public static void setSelectedEngine(String engine) {
        mSelectedEngine = engine;
        mIsSelectedEngineSet = true;
    }

    public ChessifyWebView getWebView() {
        return mWebView;
    }

    protected void setBoardFlip(boolean flipped) {
        mWebView.setBoardOrientation(flipped ? "black" : "white");
    }

    protected boolean isBoardFlipped() {
        return mWebView.isBoardFlipped();
    }

    protected void flipBoard() {
        new Thread(() -> setBoardFlip(!isBoardFlipped())).start();
    }

    protected void rotateBoard() {
        mWebView.rotateBoard();
    }

    protected void resetToStartBoard() {
        mWebView.resetToStartBoard();
        Analytics.getInstance().trackResetToStartBoard();
    }

    protected void clearBoard() {
        mWebView.clearBoard();
        Analytics.getInstance().trackClearBoard();
    }

    protected void loadPreviousState() {
        mWebView.loadPreviousState();
    }

    protected void updateOnChangeWebActivity() {
        mWebView.saveCurrentState();
    }

    /**
     * Reads a static field only, so it works while a subclass is still being constructed.
     */
    public String getTurn() {
        return mTurn;
    }

    /**
     * Keeps the side to move the page reports, without sending it back to the page.
     */
    public void setTurnNoPropagation(String turn) {
        mTurn = turn;
    }

    public void setNotification(boolean isActive) {
        Intent intent = getNotificationIntent();
        if (intent == null) {
            return;
        }
        try {
            if (isActive) {
                startService(intent);
            } else {
                stopService(intent);
            }
        } catch (Throwable e) {
            Log.e(TAG, "setNotification", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    protected boolean isLegalMovesEnabled() {
        return true;
    }

    /**
     * A remembered engine is sent with its stored threads and variations.
     */
    protected void addWebViewInitialParams() {
        mWebView.setInitialParams(isLegalMovesEnabled(), getLanguageISO1(), BuildConfig.VERSION_CODE,
                Config.getServerUrl(), Config.getLiveStreamUrl(), Config.getChanginxUrl(), Config.getGameServerUrl(),
                Config.getVideoDbUrl(), Config.getDatabaseSearchUrl(), Config.getCloudAnalysisUrl(),
                Config.getBoardSize(), Config.isSubscribed(), isUserRegistered(), Config.getNotationStyle());

        String engine = Config.getDefaultEngine();
        mWebView.setEngineInitialParams(true, Utils.getLocalEngines(this), Utils.getNumberOfCores(),
                Config.getLocalAnalysisMaxDepth(), Config.getCloudEngineOptions(), engine != null);
        if (engine != null) {
            mWebView.setEngineParams(engine, Config.getDefaultEngineThread(), Config.getDefaultEngineVariation(), true);
        }
    }

    protected boolean isEngineSelectorVisible() {
        return mIsEngineSelectorVisible;
    }

    public void setEngineSelectorVisible(boolean visible) {
        mIsEngineSelectorVisible = visible;
    }

    /**
     * Where remote config allows landscape, the screen follows the device, except while a video is
     * full screen, which holds landscape itself. The listener stops in onPause.
     */
    protected void setupOrientationChangeListener() {
        mWebView.setLandscapeMode(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (mOrientationListener == null) {
            mOrientationListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int degrees) {
                    if (degrees == ORIENTATION_UNKNOWN || !Config.isLandscapeModeEnabled() || mWebView.isFullScreenMode()) {
                        return;
                    }
                    int orientation = Utils.getScreenOrientation(degrees);
                    if (orientation != getRequestedOrientation()) {
                        setRequestedOrientation(orientation);
                    }
                }
            };
        }
        mOrientationListener.enable();
    }

    /**
     * Settings store the themes without telling the board, so they are sent when they differ from
     * the ones sent last. The sound setting is sent each time.
     */
    protected void updateBoardIfNeeded() {
        String color = ThemeUtils.getThemeColor(this).getThemeName();
        String board = ThemeUtils.getBoardTheme(this).getName();
        String piece = ThemeUtils.getPieceTheme(this).getName();
        String theme = color + "/" + board + "/" + piece;
        if (!theme.equals(mBoardTheme)) {
            mBoardTheme = theme;
            mWebView.setTheme(color, board, piece);
            mWebView.updateBoard();
        }
        mWebView.setSoundMute(!isSoundModeEnabled());
    }

    protected void updateCurrentGameOnDB(PositionData data, String fen, String pgn, boolean flipped) {
        data.setFen(fen);
        data.setPgn(pgn);
        data.setIsFlipped(flipped);
        new DBHandler(this).updateFenList(data);
    }

    protected void saveScannedPositionOnDB(String title, String fen, String pgn, boolean flipped, String folder) {
        new DBHandler(this).setData(new PositionData(title, Utils.getCurrentDate(), fen, pgn, true, flipped, folder));
    }

    /**
     * The page polls getLastLocalAnalysis for the engine's latest lines; they are cleared first so
     * lines of the previous position are not shown.
     */
    public void analyzeLocally(String fen, String availableCastling, String castling, int threads, int multipv, String engine) {
        Log.i(TAG, "analyzeLocally: " + engine);
        mLastLocalAnalysis = null;
        ((ChessifyApplication) getApplication()).getEngineManager().getWrapper(engine)
                .analyze(fen, threads, multipv, pgnData -> mLastLocalAnalysis = pgnData.getJSON(fen, FenUtils.turn(fen), castling));
    }

    public void stopLocalAnalysis() {
        ((ChessifyApplication) getApplication()).getEngineManager().getWrapper().stopAnalysis();
    }

    public JSONObject getLastLocalAnalysis() {
        return mLastLocalAnalysis;
    }

    /**
     * Like the other callers of shareBoard, this passes whether the board is flipped as the last
     * argument.
     */
    public void shareBoard(final ShareBoard type) {
        new Thread(() -> shareBoard(type, mWebView.getPgn(), mWebView.getFen(), mWebView.isBoardFlipped())).start();
    }

    public void createNewGame() {
        savedGameDataInDB = null;
        mWebView.setFen(FenUtils.START_FULL_FEN);
        mWebView.clearPgnViewer();
        mWebView.clearDatabaseViewer();
    }

    public void setGameStatus(String status) {
        mGameStatus = status;
    }

    /**
     * This build carries no ad library, so videos play without an ad.
     */
    public void showAdsForVideo() {
        Log.i(TAG, "showAdsForVideo: no ads");
    }

    /**
     * Opens the engine's store page; coming back reloads the local engine list.
     */
    public void downloadKomodoEngine() {
        String details = "details?id=" + Config.getKomodoEngineId();
        try {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + details)), DOWNLOAD_KOMODO_REQ_CODE);
        } catch (ActivityNotFoundException e) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + details)), DOWNLOAD_KOMODO_REQ_CODE);
        }
    }

    public void setLiveStreamGameOpened(boolean isOpened) {
        mIsLiveStreamGameOpened = isOpened;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_new_game) {
            createNewGame();
        } else if (id == R.id.action_edit_board) {
            switchToEditBoardActivity();
        } else if (id == R.id.action_flip_board) {
            flipBoard();
        } else if (id == R.id.action_paste_pgn_fen) {
            pastePgnOrFen();
        } else if (id == R.id.action_save_board) {
            saveBoard();
        } else if (id == R.id.action_share_as_image) {
            shareBoard(ShareBoard.SHARE_IMAGE);
        } else if (id == R.id.action_share_as_video) {
            shareBoard(ShareBoard.SHARE_VIDEO);
        } else if (id == R.id.action_share_pgn) {
            shareBoard(ShareBoard.SHARE_PGN);
        } else if (id == R.id.action_share_fen) {
            shareBoard(ShareBoard.SHARE_FEN);
        } else if (id == R.id.action_copy_pgn) {
            shareBoard(ShareBoard.COPY_PGN);
        } else if (id == R.id.action_copy_fen) {
            shareBoard(ShareBoard.COPY_FEN);
        } else if (id == R.id.action_report) {
            reportBadRecognition();
        } else if (id == R.id.castling_button) {
            showCastlingDialog();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Clipboard text that the page accepts as a FEN replaces the board, and text it accepts as a
     * PGN replaces the game.
     */
    private void pastePgnOrFen() {
        final String text = Utils.getDataFromClipboard(this);
        if (TextUtils.isEmpty(text)) {
            showSnackbar(R.string.invalid_fen_pgn);
            return;
        }
        new Thread(() -> {
            if (mWebView.isValidFen(text)) {
                savedGameDataInDB = null;
                mWebView.setFen(text);
                mWebView.clearPgnViewer();
                mWebView.clearDatabaseViewer();
                Analytics.getInstance().trackImportPosition("FEN", text);
            } else if (mWebView.isValidPgn(text)) {
                savedGameDataInDB = null;
                mWebView.setPgn(text);
                mWebView.clearDatabaseViewer();
                Analytics.getInstance().trackImportPosition("PGN", text);
            } else {
                showSnackbar(R.string.invalid_fen_pgn);
            }
        }).start();
    }

    /**
     * Same dialog and folder choice as saving an edited board as new in EditBoardActivity.
     */
    private void saveBoard() {
        new Thread(() -> {
            String fen = mWebView.getFen();
            String pgn = mWebView.getPgn();
            boolean flipped = mWebView.isBoardFlipped();
            runOnUiThread(() -> {
                checkIfFoldersExist();
                String defaultFolder = getFolderDestinationToSaveBoards(new DBHandler(this).getFoldersName().get(0));
                showSaveBoardDialog(pgn, null, defaultFolder, (title, description, folder) -> {
                    String destinationFolder = folder.equals(getResources().getString(R.string.select_country))
                            ? defaultFolder : folder;
                    saveScannedPositionOnDB(title, fen, description, flipped, destinationFolder);
                    mWebView.setPgn(description);
                    showSnackBarMessageIndefiniteTime(R.string.title_saved);
                    Analytics.getInstance().trackSaveBoard();
                });
            });
        }).start();
    }

    /**
     * Once "never ask again" is ticked, the report is sent without the question.
     */
    private void reportBadRecognition() {
        final String fid = mLatestFid;
        if (Config.isReportNeverAskAgainChecked()) {
            Analytics.getInstance().trackReportBadRecognition(fid);
            return;
        }
        ReportBadRecognitionDialog.create(this, getString(R.string.report_bad_recognition_title),
                getString(R.string.report_bad_recognition_description),
                () -> Analytics.getInstance().trackReportBadRecognition(fid));
    }

    /**
     * The dialog offers only the rights the position allows; the choice is sent to the board.
     */
    private void showCastlingDialog() {
        new Thread(() -> {
            mCastlingManager.setAvailableCastling(new CastlingData(mWebView.getAvailableCastling()));
            runOnUiThread(() -> new CastlingDialog(this,
                    () -> mWebView.setCastling(mCastlingManager.getCastling().toString())).create());
        }).start();
    }

    /**
     * A scan, a saved board or a PDF board comes back as a fen with its pgn, orientation and scan
     * id; a result without a fen changes nothing. A scan then goes to the editor, unless it was
     * made from there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean isScan = requestCode == CHESSCAMERA_REQ_CODE || requestCode == GALLERY_REQ_CODE;
        if (!(isScan || requestCode == SAVED_SCANNED_REQ_CODE || requestCode == PDF_SCANNER_REQ_CODE
                || requestCode == SAVED_PDF_BOARDS_REQ_CODE) || data == null || data.getStringExtra("fen") == null) {
            return;
        }

        if (isScan) {
            savedGameDataInDB = null;
        }
        String pgn = data.getStringExtra("pgn");
        boolean flipped = data.getBooleanExtra("flipped", false);
        mLatestFid = data.getStringExtra("fid");
        mWebView.setFen(data.getStringExtra("fen"));
        if (TextUtils.isEmpty(pgn)) {
            mWebView.clearPgnViewer();
        } else {
            mWebView.setPgn(pgn);
        }
        mWebView.clearDatabaseViewer();
        new Thread(() -> setBoardFlip(flipped)).start();

        if (isScan && !(this instanceof EditBoardActivity)) {
            switchToEditBoardActivityFromScan(flipped);
        }
    }
}
