package app.pack.repository

import b.p.u

fun PackRepository.deletePack(packName: String, callback: u) {
    // callback.a receives true only when the delete result is positive.
    val result = stickerDao.deleteStickerPackByPackName(packName)
    callback.a(result > 0)
}
