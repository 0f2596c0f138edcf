package app.pack.repository

import androidx.lifecycle.MutableLiveData

fun StickerRepository.deletePack(packName: String, callback: MutableLiveData<Boolean>) {
    // callback.a receives true only when the delete result is positive.
    val result = stickerDao.deleteStickerPackByIdentifier(packName)
    callback.postValue(result > 0)
}
