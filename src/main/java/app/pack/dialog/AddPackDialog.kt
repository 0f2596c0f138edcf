/*
 * Shows a title-less dialog that collects a sticker pack name and author and passes pack creation
 * to its parent fragment. onAttach stores the parent as the listener, and onViewCreated routes
 * both text buttons to onClick. Create rejects empty fields with a toast; otherwise it asks the
 * parent's view model to build the pack, has the parent dismiss the dialog and logs an analytics
 * event. Cancel only asks the parent to dismiss.
 */
package app.pack.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.sticker.ui.ViewIds
import com.misanix.WAStickerApps.sticker.maker.R
import com.misanix.whatsapp.sticker.maker.Global

class AddPackDialog : DialogFragment(), View.OnClickListener {

    private var listener: AddPackDialogListener? = null

    interface AddPackDialogListener

    companion object {
        fun newInstance(): DialogFragment {
            return AddPackDialog()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws unless the parent fragment implements AddPackDialogListener; onClick further casts
        // the listener to PackListFragment.
        listener = parentFragment as AddPackDialogListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs in onCreate, before onCreateView, so the light minimum-width theme is already
        // set when the view is built.
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_create -> {
                listener?.let { listener ->
                    val packName = requireView().findViewById<EditText>(ViewIds.et_sticker_pack_name)
                        .text
                        .toString()
                    val packAuthor =
                        requireView().findViewById<EditText>(ViewIds.et_pack_author_name)
                            .text
                            .toString()

                    // This cast lets the branch reach viewModel, context and dismissAddPackDialog,
                    // which AddPackDialogListener does not declare.
                    listener as PackListFragment
                    // Only emptiness is checked, so a name made of spaces passes. The name is
                    // checked first, so when both fields are empty only the name toast appears.
                    if (packName.isEmpty()) {
                        Toast.makeText(listener.context, "Sticker pack name cannot be empty", Toast.LENGTH_SHORT).show()
                    } else if (packAuthor.isEmpty()) {
                        Toast.makeText(listener.context, "Author name cannot be empty", Toast.LENGTH_SHORT).show()
                    } else {
                        // If viewModel is null, no pack is created, but the dialog is still
                        // dismissed and the event is still logged.
                        listener.viewModel?.createStickerPack(packName, packAuthor)
                        listener.dismissAddPackDialog()

                        val bundle = Bundle()
                        bundle.putString("pack_name", packName)
                        bundle.putString("pack_author", packAuthor)
                        Global.getInstance().firebaseAnalytics.logEvent("new_sticker_pack_created", bundle)
                    }
                }
            }
            R.id.tv_cancel -> {
                listener?.let { listener ->
                    listener as PackListFragment
                    listener.dismissAddPackDialog()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_fragment_add_pack, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Buttons are found through ViewIds, but onClick matches R.id values, so the two must
        // resolve to the same ids for clicks to take effect.
        view.findViewById<TextView>(ViewIds.tv_cancel).setOnClickListener(this)
        view.findViewById<TextView>(ViewIds.tv_create).setOnClickListener(this)
    }
}
