package com.welvavo.chessfimee.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.welvavo.chessfimee.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

public class DrawImage {
    private static final String TAG = DrawImage.class.getSimpleName();

    public enum Quality {
        HIGH,
        NORMAL,
        LOW
    }

    /**
     * Pairs an app drawable id with the file name the same piece has in an asset piece set.
     */
    private class Piece {
        int resId;
        String name;

        Piece(int resId, String name) {
            this.resId = resId;
            this.name = name;
        }
    }

    /**
     * bmp starts as the scaled board and is pointed at alteredBitmap after each draw step. Both
     * have the same width, so getTileSize returns the same value either way.
     */
    private Bitmap bmp, alteredBitmap;
    private Canvas canvas;
    private float additionalBottomPanel;

    private boolean isFlipped = false;

    /**
     * Keyed by drawable id and shared by all instances. Each rasterised drawable stays at its
     * native size here, and scaling happens per draw.
     */
    private static final Map<Integer, Bitmap> resourcesMap = new HashMap<>();
    /**
     * Border width as a percentage of the scaled board width.
     */
    private static final float BORDER_PERC = 0.48449612f;

    private final Context mContext;
    private final Quality imageQuality;
    private final boolean showCopyrightIcon;
    private float borderSize;


    public DrawImage(Context context, String boardPositionData, boolean isFlipped, Quality quality, boolean showCr) {
        mContext = context;
        imageQuality = quality;
        showCopyrightIcon = showCr;
        this.isFlipped = isFlipped;

        setFen(boardPositionData);
    }

    public DrawImage(Context context, String boardPositionData, boolean isFlipped) {
        mContext = context;
        imageQuality = Quality.NORMAL;
        showCopyrightIcon = true;
        this.isFlipped = isFlipped;

        setFen(boardPositionData);
    }

    /**
     * Any failure is logged and swallowed. If it happens before alteredBitmap is created, getBoard
     * returns null.
     */
    private void setFen(String fen) {
        try {
            int boardDrawable = ThemeUtils.getBoardTheme((Activity) mContext).getImageId();
            bmp = BitmapFactory.decodeResource(mContext.getResources(), boardDrawable);

            int shortestSide;
            switch (imageQuality) {
                case HIGH:
                    // HIGH uses the shorter display side but never goes past the image's own
                    // width, e.g. a 1080x1920 display with an 800-pixel image gives 800.
                    int dw = Utils.getDisplayWidth(mContext);
                    int dh = Utils.getDisplayHeight(mContext);
                    shortestSide = Math.min(dw, dh);

                    if (bmp.getWidth() <= shortestSide) shortestSide = bmp.getWidth();
                    break;
                case NORMAL:
                    shortestSide = 500;
                    break;
                case LOW:
                default:
                    shortestSide = 300;
                    break;
            }

            // Worked NORMAL case: a width of 500 gives a borderSize of about 2.42 and a tile of
            // (500 - 4.84) / 8 ≈ 61.9. The strip is then about 30.95 high, for an output of 500 by
            // 530 pixels.
            bmp = ImageUtils.resizeImage(bmp, shortestSide, shortestSide, false);
            borderSize = (bmp.getWidth() * BORDER_PERC) / 100;

            additionalBottomPanel = showCopyrightIcon ? getTileSize() / 2 : 0;

            alteredBitmap = Bitmap.createBitmap(bmp.getWidth(), (int) (bmp.getHeight() + additionalBottomPanel), bmp.getConfig());

            canvas = new Canvas(alteredBitmap);
            readingFenData(fen);
        } catch (Throwable throwable) {
            Log.e(TAG, "setFen: ", throwable);
        }
    }

    private synchronized void readingFenData(String data) throws Throwable {
        // Keeps only the piece placement field, since turn, castling and clocks do not change the
        // picture.
        if (data.contains(" "))
            data = data.substring(0, data.indexOf(" "));

        if (data.equals("8/8/8/8/8/8/8/8")) {
            alteredBitmap = bmp;
            return;
        }

        if (isFlipped) {
            // flipBoard reverses the whole placement string, which mirrors both ranks and files,
            // so the grid walk below needs no flipped coordinates.
            data = FenUtils.flipBoard(data);
        }

        Matrix matrix = new Matrix();
        // Order matters: the board goes first, then the overlay and logo on top of it, then the
        // pieces, so pieces stay above the coordinate marks.
        canvas.drawBitmap(bmp, matrix, null);
        drawNotations(bmp.getWidth());

        if (showCopyrightIcon) {
            drawCopyright();
        }

        int currentLine = 0;
        int currentColumn = 0;

        // Walks the placement left to right. "/" moves to the next row at column 0, a digit skips
        // that many empty squares, and any other character is drawn and advances one column. For
        // example, "4k3" puts the king in row 0, column 4.
        for (int i = 0; i < data.length(); i++) {
            String setPosition = String.valueOf(data.charAt(i));
            if (setPosition.equals("/")) {
                currentLine++;
                currentColumn = 0;
            } else {
                int value;
                if ("12345678".contains(setPosition)) {
                    try {
                        value = Integer.parseInt(setPosition);
                        currentColumn += value;
                    } catch (NumberFormatException ignored) {

                    }
                } else {
                    setPiece(setPosition, currentLine, currentColumn);
                    currentColumn += 1;
                }
            }
        }
    }

    private synchronized void setPiece(String p, int line, int column) {
        Piece piece = convertStrToDrawable(p);
        String piecePackName = ThemeUtils.getPieceTheme((Activity) mContext).getName();

        if (piecePackName.equals(ChessPieceTheme.PLAIN_NAME)) {
            drawPiece(piece.resId, line, column);
        } else {
            String assetPath = String.format("web/images/pieces/%s/%s", piecePackName, piece.name);
            Bitmap pieceBmp = ImageUtils.getBitmapFromAsset(mContext, assetPath);

            if (pieceBmp == null)
                drawPiece(piece.resId, line, column);
            else {
                drawPiece(pieceBmp, line, column);
            }
        }
    }

    /**
     * Maps a FEN letter, uppercase for white and lowercase for black, to its drawable and asset
     * file name. Any other letter yields id -1 and an empty name.
     */
    Piece convertStrToDrawable(String piece) {
        int drawableId = -1;
        String pieceName = "";
        switch (piece) {
            case "p":
                drawableId = R.drawable.ic_bp;
                pieceName = "bP.png";
                break;
            case "P":
                drawableId = R.drawable.ic_wp;
                pieceName = "wP.png";
                break;
            case "r":
                drawableId = R.drawable.ic_br;
                pieceName = "bR.png";
                break;
            case "R":
                drawableId = R.drawable.ic_wr;
                pieceName = "wR.png";
                break;
            case "N":
                drawableId = R.drawable.ic_wn;
                pieceName = "wN.png";
                break;
            case "n":
                drawableId = R.drawable.ic_bn;
                pieceName = "bN.png";
                break;
            case "b":
                drawableId = R.drawable.ic_bb;
                pieceName = "bB.png";
                break;
            case "B":
                drawableId = R.drawable.ic_wb;
                pieceName = "wB.png";
                break;
            case "q":
                drawableId = R.drawable.ic_bq;
                pieceName = "bQ.png";
                break;
            case "Q":
                drawableId = R.drawable.ic_wq;
                pieceName = "wQ.png";
                break;
            case "k":
                drawableId = R.drawable.ic_bk;
                pieceName = "bK.png";
                break;
            case "K":
                drawableId = R.drawable.ic_wk;
                pieceName = "wK.png";
                break;
        }

        return new Piece(drawableId, pieceName);
    }

    private void drawPiece(int drawable, int row, int column) {
        try {
            canvas.save();
            Bitmap pBmp = getBitmapFromMap(drawable);
            float tileSize = getTileSize();

            // Scaling produces the bitmap that is drawn, so the cached bitmap itself is not
            // resized.
            pBmp = Bitmap.createScaledBitmap(pBmp, (int) tileSize, (int) tileSize, false);

            // A tile's top-left corner sits at border + index * tile on each axis, e.g. column 4
            // with a 61.9 tile gives x ≈ 2.42 + 247.6 ≈ 250.0.
            canvas.drawBitmap(pBmp, borderSize + (column * tileSize), borderSize + (row * tileSize), null);
            bmp = alteredBitmap;

            canvas.restore();
        } catch (Exception e) {
            // A failure on one piece is logged, and the remaining pieces are still drawn.
            Log.e("ERROR", "drawPiece", e);
        }
    }

    private void drawPiece(Bitmap bmp, int row, int column) {
        try {
            canvas.save();

            float tileSize = getTileSize();

            bmp = Bitmap.createScaledBitmap(bmp, (int) tileSize, (int) tileSize, false);

            canvas.drawBitmap(bmp, borderSize + (column * tileSize), borderSize + (row * tileSize), null);
            this.bmp = alteredBitmap;

            canvas.restore();
        } catch (Exception e) {
            Log.e("ERROR", "drawPiece", e);
        }
    }

    private void drawCopyright() {
        try {
            canvas.save();

            Bitmap bmp = getBitmapFromMap(R.drawable.ic_created_by_chessify);
            // The logo is half a tile high with its width kept in proportion. It is placed at the
            // bottom left, inside the extra strip that setFen added.
            float height = getTileSize() / 2;
            float width = (bmp.getWidth() * height) / bmp.getHeight();
            float y = canvas.getHeight() - height;

            bmp = Bitmap.createScaledBitmap(bmp, (int) width, (int) height, false);
            canvas.drawBitmap(bmp, 0, y, null);
            this.bmp = alteredBitmap;

            canvas.restore();
        } catch (Exception e) {
            Log.e("ERROR", "drawCopyright", e);
        }
    }

    private void drawNotations(int size) {
        try {
            String bitmapPath;
            String assetFilename;

            // BROWN and WOOD use the wood overlay and every other board uses the metal one, each
            // with a flipped variant that matches the board orientation.
            switch (ThemeUtils.getBoardTheme((Activity) mContext).getEBoard()) {
                case BROWN:
                case WOOD:
                    assetFilename = isFlipped ? "wood_flipped.png" : "wood.png";
                    break;
                case AQUA:
                case BLUE:
                case METAL:
                default:
                    assetFilename = isFlipped ? "metal_flipped.png" : "metal.png";
                    break;
            }

            bitmapPath = String.format("web/images/symbols/%s", assetFilename);
            Bitmap bmp = ImageUtils.getBitmapFromAsset(mContext, bitmapPath);

            canvas.save();

            // The overlay is scaled to the full board width and drawn from the corner, so it
            // covers the board square.
            bmp = Bitmap.createScaledBitmap(bmp, size, size, false);
            canvas.drawBitmap(bmp, 0, 0, null);
            this.bmp = alteredBitmap;

            canvas.restore();
        } catch (Throwable t) {
            // Failures are sent to both Crashlytics and the log, and the board is then drawn
            // without coordinates.
            FirebaseCrashlytics.getInstance().log(t.getLocalizedMessage());
            Log.e(TAG, "drawNotations: ", t);
        }
    }

    public Bitmap getBoard() {
        return alteredBitmap;
    }

    private float getBoardSizeWithoutBorder() {
        // Square side minus one border on each side; getTileSize splits the result into eight
        // tiles.
        return bmp.getWidth() - (borderSize * 2);
    }

    private float getTileSize() {
        return getBoardSizeWithoutBorder() / 8;
    }

    /**
     * Returns the cached rasterisation for a drawable id, creating and storing it on the first
     * request.
     */
    private synchronized Bitmap getBitmapFromMap(int resId) {
        if (resourcesMap.containsKey(resId))
            return resourcesMap.get(resId);

        Bitmap bitmap = ImageUtils.getBitmapFromVectorDrawable(mContext, resId);
        resourcesMap.put(resId, bitmap);
        return bitmap;
    }
}
