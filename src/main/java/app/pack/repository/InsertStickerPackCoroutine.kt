/*
 * Stores a pack using a DAO from StickerRoomDatabase instead of the repository's stickerDao.
 */
package app.pack.repository

import app.pack.model.StickerPack
import com.misanix.whatsapp.sticker.maker.database.StickerRoomDatabase

fun StickerRepository.insertStickerPack(stickerPack: StickerPack) {
    val database = StickerRoomDatabase.getDatabase(context)
    val dao = database.stickerDao()
    dao.insert(stickerPack)
}
