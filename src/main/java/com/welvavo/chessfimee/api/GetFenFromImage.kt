/*
 * Compresses a bitmap to JPEG in a fixed-name cache file and builds a multipart request from it,
 * the token and an optional PDF id. The file becomes the "file" part, and the scan service comes
 * from the application object using the scan URL from Config.
 */
package com.welvavo.chessfimee.api

import android.content.Context
import android.graphics.Bitmap
import com.welvavo.chessfimee.BaseActivity
import com.welvavo.chessfimee.ChessifyApplication
import com.welvavo.chessfimee.api.model.ScanResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class GetFenFromImage(private val mContext: Context, private val bitmap: Bitmap?, private val token: String, private val mPdfId: String?) {
    /**
     * Runs on the IO dispatcher because it writes files. The Call it returns has not run yet, so
     * the caller must execute or enqueue it.
     */
    suspend fun makeNetworkCallToGetFen(): Call<ScanResponse> = withContext(Dispatchers.IO){
        //TODO: Do we have to delete the files or leave them in cache?
        val bitmapFile = File(mContext.cacheDir, "image.jpg0")
        // The file name never changes, so every call reuses and overwrites the same cache file.
        bitmapFile.createNewFile()

        val fName = "--*****\r\nContent-Disposition: form-data; name=\"file\";filename=\"bitmap\"\r\n\r\n"
        val bytes = fName.toByteArray()
        bitmapFile.writeBytes(bytes)

        val bos = ByteArrayOutputStream()

        // A null bitmap compresses nothing, so no image bytes are written.
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        val outputStream = FileOutputStream(bitmapFile)

        val fileContent = "\r\n".toByteArray()
        bitmapFile.writeBytes(fileContent)

        outputStream.write(bos.toByteArray())

        outputStream.flush()
        outputStream.close()

        val file = RequestBody.create(MediaType.parse("image/jpeg"), bitmapFile)
        val filePart = MultipartBody.Part.createFormData("file", bitmapFile.name, file)
        val tokenPart = RequestBody.create(MultipartBody.FORM, token)
        // With no PDF id, this part is null.
        val pdfPart = mPdfId?.let { RequestBody.create(MultipartBody.FORM, it) }

        // The context must be a BaseActivity whose application is a ChessifyApplication. Otherwise
        // these casts throw ClassCastException.
        val customApiService =
            (((mContext as BaseActivity).application as ChessifyApplication).getCustomApiService(Config.getScanUrl()))
        return@withContext customApiService.getFenFromImage(filePart, pdfPart, tokenPart)
    }
}
