/*
 * Names the position table and its columns as constants, covering name, FEN, PGN, date, image
 * blob, folder name and the flipped and scanned flags; the private constructor blocks instances.
 */
package com.welvavo.chessfimee.savedgames.database

class PositionContract private constructor() {
    companion object {

        const val TABLE_POSITION = "position"
        const val KEY_NAME = "name"
        const val KEY_FEN = "fen"
        const val KEY_DATE = "date"
        const val KEY_ID = "id"
        const val KEY_FOLDER_NAME = "folderName"
        const val KEY_PGN = "pgn"
        const val KEY_BLOB = "blob"
        const val KEY_IS_FLIPPED = "isFlipped"
        const val KEY_IS_SCANNED = "isScanned"
    }
}
