/*
 * Stores saved chess positions, and the folders that group them, in a local SQLite database
 * through SQLiteOpenHelper. It uses two tables: position holds each board's name, date, FEN, PGN,
 * scanned and flipped flags and folder name, and folders holds only folder names. A position is
 * tied to its folder by the name text, not by a folder id, so renaming or deleting a folder must
 * change both tables. Callers pass PositionData objects in, and createPositionData turns each
 * cursor row back into one. Most write methods open the writable database, do their work and close
 * it again.
 */
package com.welvavo.chessfimee.savedgames.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.welvavo.chessfimee.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class DBHandler extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "chessPosition";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs. onCreate has
     * to build the schema those upgrade steps end with.
     */
    private static final int DATABASE_VERSION = 4;

    public DBHandler(final Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db)
    {
        final String CREATE_TABLE_POSITION = createPositionTable();
        final String CREATE_TABLE_FOLDERS = createFoldersTable();

        // A fresh install gets both tables at the version 4 layout straight away, so onUpgrade
        // never runs for it.
        db.execSQL(CREATE_TABLE_POSITION);
        db.execSQL(CREATE_TABLE_FOLDERS);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
    {
        Log.i("DBHandler", "onUpgrade: oldVersion=" + oldVersion + ", newVersion=" + newVersion);

        // The checks are separate ifs, not else-ifs, so the steps add up: a version 1 database
        // runs all three blocks in order, and a version 3 database runs only the last one.
        if (oldVersion < 2)
        {
            db.execSQL("ALTER TABLE position ADD COLUMN pgn TEXT");
        }

        if (oldVersion < 3)
        {
            db.execSQL("ALTER TABLE position ADD COLUMN isFlipped INTEGER DEFAULT 0");
        }

        if (oldVersion < 4) {
            String CREATE_TABLE_FOLDERS = createFoldersTable();
            db.execSQL(CREATE_TABLE_FOLDERS);
            // Rows that already exist get 'All boards' as their folder, so they stay visible under
            // the default folder.
            db.execSQL("ALTER TABLE position ADD COLUMN folderName TEXT DEFAULT('All boards') ");
        }
    }

    /**
     * folders.name has no UNIQUE constraint, so inserting a name twice stores two rows.
     */
    public void insertFolder(String folderName) throws SQLiteException {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", folderName);
        db.insert("folders", null, values);
        db.close();
    }

    public void updateFolder(String folderName, String newFolderName) throws SQLiteException {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", newFolderName);
        // The folder row is renamed first. Then every position that names the old folder is
        // pointed at the new name, because positions refer to their folder only by this text.
        db.update("folders", values, "name = ?", new String[]{folderName});

        ContentValues values1 = new ContentValues();
        values1.put("folderName", newFolderName);
        db.update("position", values1, "folderName = ?", new String[]{folderName});

        db.close();
    }

    /**
     * Deleting a folder also deletes its positions. Nothing runs in a transaction, so if an
     * exception stops the loop, folders already handled stay deleted and the rest are kept.
     */
    public void deleteFolders(ArrayList<String> folderNames) throws SQLiteException {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            for (String folderName : folderNames) {
                db.delete("position", "folderName = ?", new String[]{folderName});
                db.delete("folders", "name = ?", new String[]{folderName});
            }
        }catch (Exception e){
            Log.e("DBHandler", e.toString());
        }
        db.close();

    }

    public void setData(PositionData positionData) throws SQLiteException {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", positionData.getName()); // PositionData name
        values.put("date", positionData.getDate());
        values.put("fen", positionData.getFen());
        values.put("blob", (byte[]) null);
        values.put("isScanned", positionData.getIsScanned() ? 1 : 0);
        values.put("pgn", positionData.getPgn());
        values.put("isFlipped", positionData.isFlipped() ? 1 : 0);
        values.put("folderName", positionData.getFolderName());
        // insert returns the new row id, or -1 if it fails. That value is written back into
        // positionData so that later updateFenList and deleteFen calls can match the row by id.
        long id = db.insert("position", null, values);
        positionData.setId((int)id);
        db.close();
    }

    /**
     * Reads a SELECT * row by position in createPositionTable's column order: 0 id, 1 name, 2
     * date, 3 fen, 5 isScanned, 6 pgn, 7 isFlipped, 8 folderName. Index 4, the blob, is skipped.
     * Stored 1/0 integers become booleans.
     */
    public PositionData createPositionData(Cursor cursor){
        PositionData positionData = new PositionData();
        positionData.setId(Integer.parseInt(cursor.getString(0)));
        positionData.setName(cursor.getString(1));
        positionData.setDate(cursor.getString(2));
        positionData.setFen(cursor.getString(3));
        positionData.setIsScanned(cursor.getInt(5)!= 0);
        positionData.setPgn(cursor.getString(6));
        positionData.setIsFlipped(cursor.getInt(7) != 0);
        positionData.setFolderName(cursor.getString(8));
        return positionData;
    }

    /**
     * Returns names in the order the query yields them, or an empty list when there are no
     * folders.
     */
    public List<String> getFoldersName(){
        List<String> foldersList = new ArrayList<>();
        String selectQuery = "SELECT name FROM folders";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst()){
            do{
                foldersList.add(cursor.getString(0));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return foldersList;
    }

    public  int getFolderBoardsCount(String folderName){
        SQLiteDatabase db = this.getReadableDatabase();

        // queryNumEntries runs a COUNT over the rows that match the selection, so no rows are
        // loaded.
        long count = DatabaseUtils.queryNumEntries(db, "position", "folderName = ?", new String[]{folderName} );
        db.close();
        return (int)count;
    }

    public List<PositionData> getBoardsInFolder(String folderName){
        List<PositionData> positionList = new ArrayList<PositionData>();
        String selectQuery = "SELECT * FROM position WHERE folderName = ?";
        String[] args = {folderName};
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, args);
        if (cursor.moveToFirst()) {
            do {
                PositionData positionData = createPositionData(cursor);
                positionList.add(positionData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return positionList;
    }

    public List<PositionData> getSavedBoardsInFolder(String folderName, Boolean isScanned){
        List<PositionData> positionList = new ArrayList<PositionData>();
        // isScanned is stored as an integer, so the flag is bound as the text "1" or "0". Passing
        // a null Boolean throws when it is unboxed.
        String selectQuery = "SELECT * FROM position WHERE folderName = ? AND isScanned = ?";
        String[] args = {folderName,isScanned ? "1" : "0"};
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, args);
        if (cursor.moveToFirst()) {
            do {
                PositionData positionData = createPositionData(cursor);
                positionList.add(positionData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return positionList;
    }

    /**
     * A row counts as a saved game when it was not scanned (column 5 is 0) and its PGN (column 6)
     * is non-empty.
     */
    boolean isSavedGames(Cursor cursor) {
        return cursor.getInt(5)==0 && !TextUtils.isEmpty(cursor.getString(6));
    }

    public int getBoardsCount() {
        SQLiteDatabase db = this.getReadableDatabase();

        // Counts by loading every position row into a cursor and taking its size.
        Cursor cursor = db.rawQuery("SELECT * FROM position", null);
        int count = cursor.getCount();

        cursor.close();
        return count;
    }

    /**
     * Overwrites every stored field of the row with this object's id, and resets blob to null.
     * Returns the number of rows changed: 1 when the id exists, 0 when it does not.
     */
    public int updateFenList(PositionData positionData) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", positionData.getName());
        values.put("date", positionData.getDate());
        values.put("fen", positionData.getFen());
        values.put("blob", (byte[]) null);
        values.put("isScanned", positionData.getIsScanned() ? 1 : 0);
        values.put("pgn", positionData.getPgn());
        values.put("isFlipped", positionData.isFlipped() ? 1 : 0);
        values.put("folderName", positionData.getFolderName());
        return db.update("position", values, "id = ?",
                new String[]{String.valueOf(positionData.getId())});
    }

    public void deleteFen(PositionData positionData) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("position", "id = ?",
                new String[]{String.valueOf(positionData.getId())});
        db.close();
    }

    /**
     * Only positions are deleted; folder rows remain.
     */
    public void removeAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("position",null,null);
    }

    /**
     * Removes the folder's positions but keeps its row in the folders table.
     */
    public void removeBoardsInFolder(String folderName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("position","folderName = ?",new String[]{folderName});
    }

    /**
     * Folders have just an id and a name, with no constraint on the name.
     */
    private  String createFoldersTable(){
        return "CREATE TABLE folders("
                + "id INTEGER PRIMARY KEY,name TEXT" + ")";
    }
    private  String createPositionTable(){
        return "CREATE TABLE position("
                + "id INTEGER PRIMARY KEY,name"
                + " TEXT,date TEXT,"
                + "fen TEXT,"
                + "blob BLOB,"
                + "isScanned INTEGER,"
                + "pgn TEXT,"
                + "isFlipped INTEGER,"
                + "folderName TEXT" + ")";
    }

}
