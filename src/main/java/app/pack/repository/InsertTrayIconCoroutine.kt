package app.pack.repository

import android.graphics.Bitmap
import b.p.u

fun PackRepository.insertTrayIcon(
    packName: String,
    trayIcon: Bitmap,
    callback: u
) {
    val isTrayIconInserted = saveTrayImage(packName, trayIcon)
    // The save result is forwarded to the callback unchanged.
    callback.a(isTrayIconInserted)
}
