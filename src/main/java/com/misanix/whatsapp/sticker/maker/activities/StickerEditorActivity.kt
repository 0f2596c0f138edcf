/*
 * Lets the user pick a single image, cut it into a rectangle, an oval or a free-hand shape, and
 * save the result to a sticker pack through StickerPackViewModel. onCreate labels the four action
 * buttons and opens the EasyImage chooser. onActivityResult hands the chooser's result to
 * ImagePickCallback. croppedBitmap is the shared working image: the action buttons and the menu
 * items refuse to run while it is null. Each crop replaces it, and "done" saves it as a tray image
 * or a sticker, depending on the "sticker.from" extra.
 */
package com.misanix.whatsapp.sticker.maker.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide

import com.misanix.WAStickerApps.sticker.maker.R
import com.misanix.whatsapp.sticker.maker.imageutil.FreeHandCropView
import app.pack.constants.BitmapTarget
import app.pack.constants.ImagePickCallback
import app.pack.listener.StickerPackViewModel
import app.pack.listener.StickerPackViewModelFactory
import com.theartofdev.edmodo.cropper.CropImageView

import pl.aprilapps.easyphotopicker.ChooserType
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile

class StickerEditorActivity : AppCompatActivity(), FreeHandCropView.CropListener,
    View.OnClickListener {
    /**
     * Working image, null until a picked image is set. Each crop overwrites it, so the next crop
     * starts from the previous result rather than from the original pick.
     */
    var croppedBitmap: Bitmap? = null
    /**
     * Built lazily in openImageChooser and kept, so onActivityResult can pass the result to the
     * same instance. While it is null, results are ignored.
     */
    private var easyImage: EasyImage? = null
    private lateinit var viewModel: StickerPackViewModel
    /**
     * 3 saves a tray image and 4 saves a sticker; any other value makes "done" do nothing.
     */
    private var stickerFromType: Int? = null
    /**
     * Set in onCreate; the !! there throws if the launching intent lacks "sticker_pack_id".
     */
    private lateinit var packIdentifier: String
    /**
     * Remembered so that only one action button shows as selected at a time.
     */
    private var selectedActionView: View? = null

    fun loadPickedImage(files: Array<MediaFile>) {
        // Only the first file is used; an empty array throws here.
        Glide.with(this).asBitmap().load(files[0].file).into(BitmapTarget(this))
    }

    companion object {

        fun launch(
            activity: Activity,
            stickerFrom: Int,
            packIdentifier: String,
            index: Int
        ) {
            // These keys must match the ones read in onCreate and in the action_done branch.
            val intent = Intent(activity, StickerEditorActivity::class.java).apply {
                putExtra("sticker.from", stickerFrom)
                putExtra("sticker_pack_id", packIdentifier)
                putExtra("sticker_index", index)
            }
            activity.startActivity(intent)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        easyImage?.let { easyImage ->
            easyImage.handleActivityResult(
                requestCode, resultCode, data, this,
                ImagePickCallback(this)
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_image_editor, menu)
        return true
    }


    override fun onClick(view: View?) {
        // Without an image, only "Load New Image" gets through; a null view is also rejected.
        if (croppedBitmap == null && (view == null || view.id != R.id.editActionLoadNewImage)) {
            Toast.makeText(this, getString(R.string.image_not_loaded), Toast.LENGTH_LONG)
                .show()
            return
        }
        // The previous action is cleared before the new one is marked selected.
        selectedActionView?.isSelected = false
        // A null view would clear the highlight without marking anything.
        view?.isSelected = true
        selectedActionView = view
        when (view?.id) {
            R.id.editActionSquareCrop -> {
                findViewById<CropImageView>(R.id.cropViewTest).cropShape = CropImageView.CropShape.RECTANGLE
                showCropView()
            }
            R.id.editActionCircleCrop -> {
                findViewById<CropImageView>(R.id.cropViewTest).cropShape = CropImageView.CropShape.OVAL
                showCropView()
            }
            R.id.editActionFreeHand -> {
                // Free-hand hides the rectangle/oval cropper and reloads the working image into
                // the free-hand view on every tap.
                findViewById<View>(R.id.cropViewTest).visibility = View.GONE
                findViewById<View>(R.id.freeHand).visibility = View.VISIBLE
                findViewById<FreeHandCropView>(R.id.freeHand).setImageBitmap(croppedBitmap)
            }
            R.id.editActionLoadNewImage -> {
                openImageChooser()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker_editor)
        // Each action button is an included layout, so its label and icon are found inside it by
        // shared child ids.
        findViewById<View>(R.id.editActionCircleCrop).findViewById<TextView>(R.id.editorActionNameTv).text = "Cut Circle"
        Glide.with(this).load(R.drawable.ic_oval).into(findViewById<View>(R.id.editActionCircleCrop).findViewById<ImageView>(R.id.editorIconImg))
        findViewById<View>(R.id.editActionSquareCrop).findViewById<TextView>(R.id.editorActionNameTv).text = "Cut Rectangle"
        findViewById<View>(R.id.editActionSquareCrop).findViewById<ImageView>(R.id.editorIconImg).setImageResource(R.drawable.ic_crop_square_24px)
        findViewById<View>(R.id.editActionFreeHand).findViewById<TextView>(R.id.editorActionNameTv).text = "Free Hand"
        findViewById<View>(R.id.editActionFreeHand).findViewById<ImageView>(R.id.editorIconImg).setImageResource(R.drawable.ic_baseline_crop_free_24px)
        findViewById<View>(R.id.editActionLoadNewImage).findViewById<TextView>(R.id.editorActionNameTv).text = "Load New Image"
        findViewById<View>(R.id.editActionLoadNewImage).findViewById<ImageView>(R.id.editorIconImg).setImageResource(R.drawable.ic_add_photo_24px)
        findViewById<View>(R.id.editActionCircleCrop).setOnClickListener(this)
        findViewById<View>(R.id.editActionSquareCrop).setOnClickListener(this)
        findViewById<View>(R.id.editActionFreeHand).setOnClickListener(this)
        findViewById<View>(R.id.editActionLoadNewImage).setOnClickListener(this)
        // The chooser opens immediately, before the intent extras below are read; this is harmless
        // because results arrive later through onActivityResult.
        openImageChooser()
        viewModel = ViewModelProviders.of(this, StickerPackViewModelFactory(applicationContext!!)).get(StickerPackViewModel::class.java)
        // Defaults to 4 (sticker) when the extra is absent.
        stickerFromType = intent.getIntExtra("sticker.from", 4)
        packIdentifier = intent.getStringExtra("sticker_pack_id")!!
        findViewById<ImageView>(R.id.ImageView_image).adjustViewBounds = false
    }

    /**
     * Required by FreeHandCropView.CropListener; nothing happens here.
     */
    override fun onCropped() {

    }


    fun showCropView() {
        // The image is reloaded only when the cropper was hidden. Switching from rectangle to
        // circle while it is visible changes only the shape and keeps the current crop window.
        if (findViewById<View>(R.id.cropViewTest)?.visibility == View.GONE) {
            findViewById<View>(R.id.cropViewTest)?.visibility = View.VISIBLE
            findViewById<CropImageView>(R.id.cropViewTest)?.setImageBitmap(croppedBitmap)
            findViewById<FreeHandCropView>(R.id.freeHand).visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (croppedBitmap == null) {
            Toast.makeText(this, getString(R.string.image_not_loaded), Toast.LENGTH_LONG)
                    .show()
            // Returning the superclass result reports the item as unhandled.
            return super.onOptionsItemSelected(item)
        }
        when (item.itemId) {
            R.id.action_crop -> {
                // Whichever crop view is visible decides which crop is applied.
                if (findViewById<CropImageView>(R.id.cropViewTest).visibility == View.VISIBLE) {
                    // croppedImage is rectangular even for the oval shape, so the oval mask is
                    // applied below.
                    croppedBitmap = findViewById<CropImageView>(R.id.cropViewTest).croppedImage
                    if (findViewById<CropImageView>(R.id.cropViewTest).cropShape == CropImageView.CropShape.OVAL) {
                        croppedBitmap!!.let { croppedBitmap ->
                            val width = croppedBitmap.width
                            val height = croppedBitmap.height
                            val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(output)
                            val paint = Paint()
                            paint.isAntiAlias = true
                            // Start fully transparent, so pixels outside the oval end up with zero
                            // alpha.
                            canvas.drawARGB(0, 0, 0, 0)
                            paint.color =
                                0xff424242.toInt() // this color will not appear in the final image
                            // The ellipse fills the bitmap bounds; a 200x100 crop gives an ellipse
                            // 200 wide and 100 tall.
                            canvas.drawOval(RectF(0f, 0f, width.toFloat(), height.toFloat()), paint)
                            // SRC_IN keeps the photo's pixels only where the oval was drawn,
                            // making the corners transparent.
                            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                            canvas.drawBitmap(croppedBitmap, 0f, 0f, paint)
                            // The lambda parameter shadows the field, so this recycles the
                            // pre-mask bitmap; the field is then pointed at the masked copy.
                            croppedBitmap.recycle()
                            this.croppedBitmap = output
                        }
                    }
                    // Showing the result lets a further crop work on it.
                    findViewById<CropImageView>(R.id.cropViewTest).setImageBitmap(croppedBitmap)
                } else if (findViewById<View>(R.id.freeHand)?.visibility == View.VISIBLE) {
                    // The canvas takes the view's size and the touch points are used as-is, while
                    // the image is drawn at the origin without scaling, so the path and pixels
                    // line up only as the view lays them out.
                    val width = findViewById<FreeHandCropView>(R.id.freeHand).width
                    val height = findViewById<FreeHandCropView>(R.id.freeHand).height
                    val bitmap = (this.findViewById<FreeHandCropView>(R.id.freeHand).drawable as BitmapDrawable).bitmap
                    val resultingImage = Bitmap.createBitmap(width, height, bitmap.config)
                    val canvas = Canvas(resultingImage)
                    val path = Path()
                    val points = findViewById<FreeHandCropView>(R.id.freeHand).points
                    // points!! throws if the view has none. The first point starts the path and
                    // each later one extends it; filling closes the shape implicitly.
                    for (i in 0 until points!!.size) {
                        if (i == 0) path.moveTo(points[i].x, points[i].y) else path.lineTo(points[i].x, points[i].y)
                    }

                    val paint = Paint()
                    // The default fill paint draws an opaque mask, which SRC_IN then replaces with
                    // the image's pixels.
                    canvas.drawPath(path, paint)
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                    canvas.drawBitmap((findViewById<FreeHandCropView>(R.id.freeHand).drawable as BitmapDrawable).bitmap, 0f, 0f, paint)
                    // A 10px white outline is drawn over the cut edge, centred on the path.
                    paint.color = Color.WHITE
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = 10f
                    canvas.drawPath(path, paint)
                    val region = Region()
                    // Clipping to the bitmap's rectangle keeps the bounds inside it. Fewer than
                    // three points, or a path enclosing no area, gives empty bounds and leaves the
                    // image unchanged.
                    region.setPath(path, Region(0, 0, resultingImage.width, resultingImage.height))
                    val bounds = region.bounds
                    if (bounds.isEmpty) return super.onOptionsItemSelected(item)
                    // Trims to the path's bounds, which also cuts off the outer half of the white
                    // outline.
                    val finale: Bitmap = Bitmap.createBitmap(resultingImage, bounds.left, bounds.top, bounds.width(), bounds.height())
                    // Drawn points are cleared before the trimmed image is shown, so the next
                    // free-hand cut starts fresh.
                    findViewById<FreeHandCropView>(R.id.freeHand).reset()
                    findViewById<FreeHandCropView>(R.id.freeHand).setImageBitmap(finale)
                    croppedBitmap = finale
                }
            }
            R.id.action_done -> {
                when (stickerFromType) {
                    3 -> {
                        // The save runs only if an image exists; the result is set and the
                        // activity closes when the returned LiveData emits.
                        croppedBitmap?.let { croppedBitmap ->
                            viewModel.addTrayImage(packIdentifier, croppedBitmap).observe(this,
                                Observer {
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                })
                        }
                    }
                    4 -> {
                        croppedBitmap?.let { croppedBitmap ->
                            val stickerIndex = intent.getIntExtra("sticker_index", -1)
                            viewModel.addStickerImage(stickerIndex, packIdentifier, croppedBitmap)
                                    .observe(
                                        this,
                                        Observer {
                                            setResult(Activity.RESULT_OK)
                                            finish()
                                        })
                        }
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun openImageChooser() {
        // Built once: camera and gallery, single selection, and no copy to the public gallery.
        if (easyImage == null) easyImage = EasyImage.Builder(this).setCopyImagesToPublicGalleryFolder(false).setFolderName("EasyImage sample")
                .setChooserType(ChooserType.CAMERA_AND_GALLERY).allowMultiple(false).build()
        easyImage?.let { easyImage ->
            easyImage.openChooser(this)
        }
    }
}
