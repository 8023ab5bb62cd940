/*
 * Plain holder for one row of the position table. DBHandler fills it from a cursor in
 * createPositionData and writes it back in setData and updateFenList.
 */
package com.welvavo.chessfimee.savedgames.database;

public class PositionData {

	// private variables
	private int id;
	private String name;
	private String date;
	private String fen;
	private String pgn;
	/**
	 * Saved in the table as 1 or 0 and turned back into a boolean when read.
	 */
	private boolean isScanned;
	private boolean isFlipped;
	private String folderName;

	public PositionData(int id, String name, String date, String fen, String pgn, boolean isScanned, boolean isFlipped, String folderName) {
		this.id = id;
		this.name = name;
		this.date = date;
		this.fen = fen;
		this.pgn = pgn;
		this.isScanned = isScanned;
		this.isFlipped = isFlipped;
		this.folderName = folderName;
	}

	/**
	 * Leaves id at 0 until DBHandler.setData stores the row and assigns the generated id.
	 */
	public PositionData(String name, String date, String fen, String pgn, boolean isScanned, boolean isFlipped, String folderName) {
		this.name = name;
		this.date = date;
		this.fen = fen;
		this.pgn = pgn;
		this.isScanned = isScanned;
		this.isFlipped = isFlipped;
		this.folderName = folderName;
	}

	/**
	 * Used by DBHandler.createPositionData, which sets each field through the setters.
	 */
	public PositionData() {

	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFen(String fen) {
		this.fen = fen;
	}

	public void setPgn(String pgn) {
		this.pgn = pgn;
	}

	public void setIsScanned(boolean isScanned) {
		this.isScanned = isScanned;
	}

	public void setIsFlipped(boolean isFlipped) {
		this.isFlipped = isFlipped;
	}

	public void setFolderName(String folderName){
		this.folderName = folderName;
	}

	public int getId() {
		return this.id;
	}

	public String getFen() {
		return this.fen;
	}

	public String getPgn() {
		return this.pgn;
	}

	public String getDate() {
		return this.date;
	}

	public String getName() {
		return this.name;
	}

	public boolean getIsScanned() {
		return this.isScanned;
	}

	public boolean isFlipped() {
		return this.isFlipped;
	}

	public String getFolderName(){
		return this.folderName;
	}
}
