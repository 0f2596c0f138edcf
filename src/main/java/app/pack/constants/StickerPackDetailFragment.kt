/*
 * Shows one sticker pack as a three-column grid of stickers with its tray icon, and lets the user
 * add, edit or remove stickers, delete the pack, and send it to WhatsApp or WhatsApp Business.
 * newInstance stores the pack id and name in the arguments, onCreate reads the id, and
 * onViewCreated wires the buttons, builds the adapter over the shared stickers list and starts
 * observing the pack through the view model. Permission requests come back through
 * onRequestPermissionsResult, which can resume a pending add through the addStickerPending flag.
 * WhatsApp launches come back through onActivityResult under whatsAppReqCode, which refreshes the
 * button and shows either a rating dialog or an interstitial ad.
 */
package app.pack.constants

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.pack.listener.StickerPackViewModel
import app.pack.model.StickerImage
import app.pack.model.StickerPack
import app.sticker.adapters.StickerAdapter
import app.sticker.data.WhitelistCheck
import app.pack.repository.StickerPackFolders
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.misanix.WAStickerApps.sticker.maker.R
import com.misanix.whatsapp.sticker.maker.Global
import com.misanix.whatsapp.sticker.maker.MainActivity
import com.misanix.whatsapp.sticker.maker.activities.StickerEditorActivity

/**
 * The detail page showing a grid of stickers, Add / Add to Whatsapp button.
 */
class StickerPackDetailFragment : Fragment(), View.OnClickListener {
    /**
     * The same list instance is handed to StickerAdapter, so updateStickers changes it in place
     * rather than replacing it, and the adapter sees every change.
     */
    private val stickers: MutableList<StickerImage> = ArrayList<StickerImage>()
    private var stickerAdapter: StickerAdapter? = null
    /**
     * Set when the add button is pressed while permissions are missing, so
     * onRequestPermissionsResult can call addSticker once they are granted; onStop clears it so a
     * later grant does not open the editor.
     */
    private var addStickerPending = false

    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Request codes that route results: permissionReqCode is matched in onRequestPermissionsResult
     * and whatsAppReqCode in onActivityResult.
     */
    private val permissionReqCode = 10001
    private val whatsAppReqCode = 200

    /**
     * Created on first access, in onViewCreated or a menu action, not when the fragment is
     * constructed.
     */
    private val viewModel: StickerPackViewModel by lazy {
        EditorViewModelLazy(this).invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Every later use asserts this id with !!, so the fragment must be created through
        // newInstance; missing arguments leave it null and those uses throw.
        stickerPackId = arguments?.getString(ARG_STICKER_PACK_ID)

        // The ad is loaded here so it may be ready when a WhatsApp result arrives;
        // onActivityResult shows it only if isLoaded is true.
        mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        addStickerPending = false
    }

    private fun addSticker() {
        // A pack holds at most 30 stickers, so at 30 or more only a toast is shown; otherwise the
        // editor opens with position -1 instead of an existing sticker's adapter position.
        if (stickers.size >= 30) {
            Toast.makeText(context, getString(R.string.most_30),
                    Toast.LENGTH_LONG).show()
        } else {
            StickerEditorActivity.launch(requireActivity(), 4, stickerPackId!!, -1)
        }
    }

    private fun checkStoragePermissions(): Boolean {
        // Both camera and storage are required; if either is missing, both are requested together
        // and false is returned. The grant arrives later in onRequestPermissionsResult, so callers
        // must not go on when this returns false.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionReqCode)
            return false
        }
        return true
    }

    private fun updateAddToWhatsAppButton() {
        val inWhatsApp = WhitelistCheck.isWhitelisted(requireContext(), stickerPackId!!,
                WhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME)

        val inWhatsAppBusiness = WhitelistCheck.isWhitelisted(requireContext(), stickerPackId!!,
                WhitelistCheck.SMB_WHATSAPP_PACKAGE_NAME)

        // The button is disabled only when the pack is whitelisted in both apps, and nothing here
        // enables it again.
        if (inWhatsApp && inWhatsAppBusiness) {
            requireView().findViewById<Button>(R.id.btn_add_pack_to_whatsapp).isEnabled = false
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_image_back -> {
                if (checkStoragePermissions()) {
                    // The tray icon area opens the editor only if permissions are already held;
                    // unlike the add button, a denied check leaves no pending action.
                    StickerEditorActivity.launch(requireActivity(), 3, stickerPackId!!, -1)
                }
            }
            R.id.btn_add_sticker -> {
                val count = stickers.size
                val params = Bundle()
                params.putString("pack_name", packName)
                params.putInt("pack_current_size", count)

                // The event is logged before the permission check, so each tap is counted even
                // when it ends in a permission request.
                Global.getInstance().firebaseAnalytics.logEvent("add_new_sticker_clicked", params)

                if (checkStoragePermissions()) {
                    addSticker()
                } else {
                    addStickerPending = true
                }
            }
            R.id.btn_add_pack_to_whatsapp -> {
                val count = stickers.size

                val params = Bundle()
                params.putString("pack_name", packName)
                params.putInt("pack_current_size", count)
                Global.getInstance().firebaseAnalytics.logEvent("add_to_whatsapp_clicked", params)

                // WhatsApp needs at least 3 stickers; with 2 or fewer only the min_3 toast is
                // shown.
                if (stickers.size >= 3) {
                    val packId = stickerPackId!!
                    try {
                        // At least one of the two WhatsApp apps must be installed before whitelist
                        // state is checked.
                        if (WhitelistCheck.isInstalled(WhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME, activity?.packageManager)
                                || WhitelistCheck.isInstalled(WhitelistCheck.SMB_WHATSAPP_PACKAGE_NAME, activity?.packageManager)) {
                            val inWhatsApp = WhitelistCheck.isWhitelisted(
                                    requireContext(), packId, WhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME)
                            val inWhatsAppBusiness = WhitelistCheck.isWhitelisted(
                                    requireContext(), packId, WhitelistCheck.SMB_WHATSAPP_PACKAGE_NAME)

                            // If neither app has the pack, a chooser lets the user pick. Otherwise
                            // the intent targets the app that lacks it; for example, consumer
                            // whitelisted and Business not leads to the SMB package.
                            if (!inWhatsApp && !inWhatsAppBusiness) {
                                val intent = createWhatsAppIntent(packId, packName)
                                try {
                                    startActivityForResult(
                                            Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), whatsAppReqCode)
                                } catch (e: ActivityNotFoundException) {
                                    Toast.makeText(requireContext(), R.string.add_pack_fail_prompt_update_whatsapp,
                                            Toast.LENGTH_LONG).show()
                                }

                            } else if (!inWhatsApp) {
                                launchWhatsAppIntent(packId, packName, WhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME)
                            } else if (!inWhatsAppBusiness) {
                                launchWhatsAppIntent(packId, packName, WhitelistCheck.SMB_WHATSAPP_PACKAGE_NAME)
                            } else {
                                // The pack is already added to both WhatsApp apps
                                Toast.makeText(requireContext(), R.string.add_pack_fail_prompt_update_whatsapp,
                                        Toast.LENGTH_LONG).show()
                            }
                        } else {
                            Toast.makeText(context, R.string.add_pack_fail_prompt_update_whatsapp,
                                    Toast.LENGTH_LONG).show()
                        }

                    } catch (e: Exception) {
                        Log.e("addTest", "error adding sticker pack to WhatsApp", e)
                        Toast.makeText(requireContext(), R.string.add_pack_fail_prompt_update_whatsapp,
                                Toast.LENGTH_LONG).show()
                    }

                } else {
                    Toast.makeText(context, getString(R.string.min_3), Toast.LENGTH_LONG).show()
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs for every result code after returning from WhatsApp: the button is refreshed, then
        // either the rating dialog or the interstitial is shown, never both, and the result code
        // is logged.
        if (requestCode == whatsAppReqCode) {
            updateAddToWhatsAppButton()
            if (Global.getInstance().requireSharePref().shouldShowRating()) {
                (activity as MainActivity).showRatingDialog()
            } else {
                if (mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                }
            }
            val params = Bundle()
            params.putInt("add_to_whatsapp_result", resultCode)
            Global.getInstance().firebaseAnalytics.logEvent("added_to_whatsapp_result", params)
        }
    }

    /**
     * A null list clears the grid. Before onViewCreated the adapter is null, so only the backing
     * list changes.
     */
    fun updateStickers(newStickers: List<StickerImage>?) {
        stickers.clear()
        if (newStickers != null) {
            stickers.addAll(newStickers)
        }
        stickerAdapter?.notifyDataSetChanged()
    }

    fun updateTrayIcon(fileName: String?) {
        // The path is the directory from StickerPackFolders.getPackFolder for this pack, then "/",
        // then the file name.
        val path = StringBuilder()
                .append(StickerPackFolders.getPackFolder(stickerPackId!!, requireContext()))
                .append("/")
                .append(fileName)
                .toString()
        // Glide is bound to this fragment's lifecycle; the placeholder is shown while the file
        // loads.
        Glide.with(this@StickerPackDetailFragment).asDrawable().load(path)
                .placeholder(R.drawable.ic_add_photo_24px)
                .into(requireView().findViewById<ImageView>(R.id.imgv_stick_tray_icon_create))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_pack_detail, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_create_sticker, container, false)
    }

    /**
     * Always returns false, so the menu item is not reported as consumed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.action_delete) {
            val count = stickers.size
            val params = Bundle()
            params.putString("pack_name", packName)
            params.putInt("pack_current_size", count)
            Global.getInstance().firebaseAnalytics.logEvent("pack_deleted", params)

            // The removal LiveData is observed with PackStateObserver, whose onChanged replaces
            // this screen with the pack list on its first emission.
            viewModel.removeStickerPack(stickerPackId!!).observe(this, PackStateObserver(this))
        }
        return false
    }


    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        // Indexes follow the array order in checkStoragePermissions: 0 is camera and 1 is storage.
        // A camera denial is reported before a storage one, and an empty result does nothing.
        if (requestCode == permissionReqCode) {
            if (grantResults.isNotEmpty()) {
                val msg: String
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    msg = "Camera Persmission needed to work properly"
                } else if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    msg = "Storage permission needed to work!"
                } else {
                    // A pending add resumes only when both permissions were granted; the flag is
                    // not cleared here.
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED && addStickerPending) {
                        addSticker()
                    }
                    return
                }
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RelativeLayout>(R.id.rl_image_back).setOnClickListener(this@StickerPackDetailFragment)
        requireView().findViewById<Button>(R.id.btn_add_pack_to_whatsapp).setOnClickListener(this@StickerPackDetailFragment)

        // The first callback opens the editor for a tapped sticker at its adapter position; the
        // second handles removal of a sticker.
        stickerAdapter = StickerAdapter(
                requireContext(),
                stickerPackId!!,
                stickers,
                { _, adapterPosition ->
                    StickerEditorActivity.launch(requireActivity(), 4, stickerPackId!!, adapterPosition)
                },
                { _, adapterPosition ->
                    val btnAddToWA = requireView().findViewById<Button>(R.id.btn_add_pack_to_whatsapp)
                    // If the button is disabled and the pack has exactly 3 stickers, the sticker
                    // is not removed. The minimum-size message is shown instead.
                    if (!btnAddToWA.isEnabled && stickers.size == 3) {
                        Toast.makeText(requireContext(), getString(R.string.min_3), Toast.LENGTH_LONG).show()
                    } else {
                        // Removal goes through the view model; this fragment changes its own list
                        // only through updateStickers.
                        viewModel.removeSticker(stickerPackId!!, adapterPosition)
                    }
                }
        )
        requireView().findViewById<RecyclerView>(R.id.rv_sticker_list).adapter = stickerAdapter
        // Three columns per row in the sticker grid.
        requireView().findViewById<RecyclerView>(R.id.rv_sticker_list).layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<Button>(R.id.btn_add_sticker).setOnClickListener(this@StickerPackDetailFragment)

        // Observation is tied to the fragment as LifecycleOwner; the button state is checked right
        // away from the whitelist, separately from the observed pack.
        viewModel.getStickerPack(stickerPackId!!).observe(this, StateObserver<StickerPack>(this))
        updateAddToWhatsAppButton()

        // Requests permissions as soon as the view exists; the result is ignored here, and later
        // clicks check again.
        checkStoragePermissions()
    }

    /**
     * Builds WhatsApp's enable-sticker-pack intent with the pack id, this app's content provider
     * authority and the pack name. No package is set, so any app handling the action may receive
     * it.
     */
    private fun createWhatsAppIntent(packId: String, packName: String): Intent {
        val intent = Intent()
        intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
        intent.putExtra("sticker_pack_id", packId)
        intent.putExtra("sticker_pack_authority", "com.misanix.WAStickerApps.sticker.maker.stickercontentprovider")
        intent.putExtra("sticker_pack_name", packName)
        return intent
    }


    /**
     * Narrows the intent to one WhatsApp package; if that app cannot handle it, the failure toast
     * is shown.
     */
    private fun launchWhatsAppIntent(packId: String, packName: String, packageName: String) {
        val intent = createWhatsAppIntent(packId, packName)
        intent.setPackage(packageName)
        try {
            startActivityForResult(intent, whatsAppReqCode)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), R.string.add_pack_fail_prompt_update_whatsapp,
                    Toast.LENGTH_LONG).show()
        }
    }

    companion object {

        private const val ARG_STICKER_PACK_ID = "sticker_pack_id"
        private const val ARG_STICKER_PACK_NAME = "sticker_pack_name"


        /**
         * Both values go into the arguments Bundle, which the fragment keeps across recreation;
         * onCreate and packName read them back.
         */
        fun newInstance(packIdentifier: String, packName: String): Fragment {
            val fragment = StickerPackDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_STICKER_PACK_ID, packIdentifier)
                    putString(ARG_STICKER_PACK_NAME, packName)
                }
            }
            return fragment
        }
    }

    /**
     * The initial value is replaced in onCreate by whatever the arguments hold, null included.
     */
    private var stickerPackId: String? = "-1"
    /**
     * Read from the arguments on each access; if the name was never stored, the cast to String
     * throws.
     */
    private val packName: String
        get() {
            return arguments?.getString(ARG_STICKER_PACK_NAME) as String
        }
}
