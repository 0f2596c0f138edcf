package app.pack.repository

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData

fun StickerRepository.insertTrayIcon(
    packName: String,
    trayIcon: Bitmap,
    callback: MutableLiveData<Boolean>
) {
    val isTrayIconInserted = saveTrayImage(packName, trayIcon)
    // The save result is forwarded to the callback unchanged.
    callback.postValue(isTrayIconInserted)
}
