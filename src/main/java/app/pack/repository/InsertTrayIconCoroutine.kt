/*
 * Saves the pack's tray icon and posts saveTrayImage's Boolean result to the callback.
 */
package app.pack.repository

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData

fun StickerRepository.insertTrayIcon(
    identifier: String,
    trayIcon: Bitmap,
    callback: MutableLiveData<Boolean>
) {
    val isTrayIconInserted = saveTrayImage(identifier, trayIcon)
    callback.postValue(isTrayIconInserted)
}
