/*
 * Lets the user crop the image given as the intent's data Uri, then reports success back to the
 * caller. initView loads the Uri into CropIwaView and creates a save-config builder only when a
 * Uri is present. Commit shows a dialog, builds the config and starts the crop. CropIwaView
 * reports back through onCroppedRegionSaved or onError, and each of them closes the dialog;
 * onDestroy closes it too.
 */
package com.cyralin.meihu.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import com.cyralin.meihu.R
import com.cyralin.meihu.base.BaseActivity
import com.cyralin.meihu.iView.MainView
import com.cyralin.meihu.presenter.MainPresenter
import com.cyralin.meihu.utils.ImageUtil
import com.cyralin.meihu.widget.cropiwa.CropIwaImageView
import com.cyralin.meihu.widget.cropiwa.CropIwaView
import com.cyralin.meihu.widget.cropiwa.config.CropIwaSaveConfig
import java.io.File

class CropImageActivity : BaseActivity<MainPresenter>(), MainView, View.OnClickListener, CropIwaView.CropSaveCompleteListener, CropIwaView.ErrorListener {


    /**
     * Set from the intent data; commit crops only when it is non-null, and that same condition is
     * what created saveConfig, so the later !! on saveConfig holds.
     */
    private var imageUri: Uri? = null
    private var saveConfig: CropIwaSaveConfig.Builder? = null
    private var config: CropIwaSaveConfig? = null

    override fun getContentId(): Int {
        return R.layout.activity_crop_image
    }

    override fun initPresenter() {
        mPresenter = MainPresenter(this, this)
        mPresenter.init()
    }

    override fun initView() {
        var data = intent.data
        imageUri = data
        if (data != null) {
            findViewById<CropIwaView>(R.id.crop_view).setImageUri(data)
            // The cropped image is saved to ImageUtil.outPutImagePath, where the profile screen reads it.
            saveConfig = CropIwaSaveConfig.Builder(Uri.fromFile(File(ImageUtil.outPutImagePath)))
        }
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_commit)!!.setOnClickListener(this)
        findViewById<CropIwaView>(R.id.crop_view).setCropSaveCompleteListener(this)
        findViewById<CropIwaView>(R.id.crop_view).setErrorListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> finish()
            R.id.tv_commit -> {
                // While CropIwaImageView.flexend is false, tapping commit does nothing and gives
                // no feedback.
                if (CropIwaImageView.flexend) {
                    // The dialog opens before the Uri check, so when no Uri was given it stays up
                    // until onDestroy dismisses it.
                    showDialog()
                    if (imageUri != null) {
                        config = saveConfig!!.build()
                        saveConfig!!.setSize(500, 500)
                        findViewById<CropIwaView>(R.id.crop_view).crop(config)
                    }
                }
            }
        }
    }

    override fun onCroppedRegionSaved(bitmapUri: Uri?) {
        // bitmapUri = the destination Uri you provided to crop configuration
        if (bitmapUri != null) {
            dismissDialog()
            // No data is attached; the caller reads the cropped image from ImageUtil.outPutImagePath.
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onError(e: Throwable) {
        // Only the dialog is closed, so the user can tap commit again or cancel.
        dismissDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also covers leaving the screen while a crop is still running and the dialog is showing.
        dismissDialog()
    }

    companion object {
        fun startActivity(context: Activity, data: Uri) {
            var intent = Intent(context, CropImageActivity::class.java)
            intent.setData(data)
            // Request code 3; the caller gets RESULT_OK only after a successful save, and the
            // default canceled result otherwise.
            context.startActivityForResult(intent, 3)
        }
    }
}
