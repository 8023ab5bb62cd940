/*
 * Stores a book's left page by md5; an unknown md5 updates no row.
 */
package com.welvavo.chessfimee.pdfreader.db;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface BookDao {

    @Query("UPDATE Book SET leftPageNumber = :leftPageNumber WHERE md5 = :md5")
    void updateLeftPageNumber(int leftPageNumber, String md5);
}
