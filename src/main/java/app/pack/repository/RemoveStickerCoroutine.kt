/*
 * Removes the sticker at the given index and re-inserts the pack. A missing pack does nothing.
 */
package app.pack.repository

fun StickerRepository.removeSticker(
    identifier: String,
    stickerIndex: Int
) {
    val stickerPack = stickerDao.getStickerPack(identifier)
    stickerPack?.stickers?.removeAt(stickerIndex)
    stickerPack?.let {
        stickerDao.insert(it)
    }
}
