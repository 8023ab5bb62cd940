/*
 * Holds the table and column names for stored folders; the private constructor blocks instances.
 */
package com.welvavo.chessfimee.savedgames.database

class FoldersContract private constructor() {
    companion object {
        const val TABLE_FOLDERS = "folders"
        const val KEY_NAME = "name"
        const val KEY_ID = "id"
    }
}
