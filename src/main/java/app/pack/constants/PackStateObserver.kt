/*
 * Reacts to any emission of the observed LiveData, ignoring its value, by having the hosting
 * MainActivity swap in a new PackListFragment.
 */
package app.pack.constants

import androidx.lifecycle.Observer
import app.pack.dialog.PackListFragment
import com.misanix.whatsapp.sticker.maker.MainActivity

class PackStateObserver<T>(private val packFragment: StickerPackDetailFragment) : Observer<T> {

    override fun onChanged(it: T) {
        (packFragment.activity as MainActivity).replaceFragment(PackListFragment.newInstance())
    }
}
