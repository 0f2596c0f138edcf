/*
 * Handles a created pack by opening its detail fragment through the host's MainActivity, passing
 * an empty name when the pack has none.
 */
package app.pack.dialog

import app.pack.constants.StickerPackDetailFragment
import app.pack.model.StickerPack
import com.misanix.whatsapp.sticker.maker.MainActivity

class PackCreatedHandler(private val host: PackListFragment) : (StickerPack) -> Unit {
    override fun invoke(pack: StickerPack) {
        val fragment = StickerPackDetailFragment.newInstance(pack.identifier.toString(), pack.name ?: "")
        (host.activity as MainActivity).replaceFragment(fragment)
    }
}
