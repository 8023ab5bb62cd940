/*
 * Reports a picked gallery item to a listener, as a File or a list index.
 */
package com.welvavo.chessfimee.chesscamera

import java.io.File

interface GalleryItemSelectedCallback {
    fun onItemClicked(imageUrl: File)
    fun onItemClicked(position: Int)
}
