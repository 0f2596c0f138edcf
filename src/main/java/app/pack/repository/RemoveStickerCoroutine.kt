package app.pack.repository

fun StickerRepository.removeSticker(
    packName: String,
    stickerIndex: Int
) {
    var stickerPack = stickerDao.getStickerPack(packName)
    // stickerIndex must be in range; a missing pack writes nothing.
    stickerPack?.stickers?.removeAt(stickerIndex)
    stickerPack?.let {
        stickerDao.insert(it)
    }
}
