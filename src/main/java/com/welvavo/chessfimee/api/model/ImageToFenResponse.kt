/*
 * Holds a FEN, its fid, an error message and a status code, each of which may be null.
 */
package com.welvavo.chessfimee.api.model

data class ImageToFenResponse(val fen: String?, val fid: String?, val errorMessage: String?, val statusCode: Int?)
