/*
 * Saves a bitmap as a webp sticker in a pack, then stores the updated pack and posts success or
 * failure to the callback.
 */
package app.pack.repository

import android.graphics.Bitmap
import app.pack.model.StickerImage
import androidx.lifecycle.MutableLiveData

fun StickerRepository.addSticker(
    identifier: String,
    bitmap: Bitmap,
    replaceIndex: Int,
    callback: MutableLiveData<Boolean>
) {
    val stickerPack = stickerDao.getStickerPack(identifier)
    val stickers = stickerPack?.stickers?.toMutableList() ?: mutableListOf()
    // Appending to a pack of 3 gives "3" followed by the current millis. Replacing puts the index
    // first, then the millis twice.
    var imageName = "${if (replaceIndex > -1) {
        replaceIndex.toString() + System.currentTimeMillis()
    } else {
        "${stickers.size}"
    }}${System.currentTimeMillis()}"
    imageName += ".webp"
    val stickerFile = saveStickerImage(identifier, imageName, bitmap)
    if (stickerFile.isNullOrEmpty()) {
        callback.postValue(false)
    } else {
        val sticker = StickerImage(imageName, null)
        // a non-negative index replaces the sticker at that position
        if (replaceIndex > -1) {
            deleteFile(StickerPackFolders.getPackFolder(identifier, context) + "/" + stickers[replaceIndex].imageFileName)
            stickers[replaceIndex] = sticker
        } else {
            stickers.add(sticker)
        }
        // If the pack is missing, the saved image stays on disk and the callback gets false.
        stickerPack?.let {
            it.stickers = stickers
            stickerDao.insert(it)
            callback.postValue(true)
        } ?: run {
            callback.postValue(false)
        }
    }
}
