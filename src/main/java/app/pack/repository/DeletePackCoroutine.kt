package app.pack.repository

import androidx.lifecycle.MutableLiveData

fun StickerRepository.deletePack(identifier: String, callback: MutableLiveData<Boolean>) {
    // callback receives true only when the delete result is positive.
    val result = stickerDao.deleteStickerPackByIdentifier(identifier)
    callback.postValue(result > 0)
}
