/*
 * Shows the app's about screen: a title bar whose left button closes the screen, a link to the
 * service agreement, the installed version name, and contact text views that copy their text on
 * long press. All wiring happens once in finadView, which runs from initPresenter, so this screen
 * never creates a presenter of its own. The three long-press handlers follow one pattern: read the
 * pressed TextView's text at that moment, place it on the clipboard as an unlabeled plain-text
 * clip, show a toast, and return true.
 */
package com.cyralin.meihu.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.cyralin.meihu.R
import com.cyralin.meihu.base.BaseActivity
import com.cyralin.meihu.presenter.MainPresenter
import com.cyralin.meihu.utils.ToastUtil
import com.cyralin.meihu.widget.TitleBar
import com.cyralin.novellibrary.utils.AppInfoUtils
import com.cyralin.novellibrary.utils.text.StringUtils

class AboutActivity : BaseActivity<MainPresenter>() {

    override fun getContentId(): Int {
        return R.layout.activity_about
    }

    override fun initPresenter() {
        finadView()
    }

    private fun finadView() {
        findViewById<TitleBar>(R.id.aboutTitleBar).showBottomDivider(false)
        findViewById<TitleBar>(R.id.aboutTitleBar).setTitelText(getString(R.string.about))
        findViewById<TitleBar>(R.id.aboutTitleBar).showLeftImgBtnText(4)
        findViewById<TitleBar>(R.id.aboutTitleBar).setLeftBtnOnClickListener(object : TitleBar.LeftBtnOnClickListener {
            override fun onClick() {
                finish()
            }
        })

        //协议
        findViewById<TextView>(R.id.tvBaourProtocol).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // The agreement page gets its title from a literal and its content from a string
                // resource, so changing the agreement means editing resources, not this handler.
                WebViewActivity.startActivity(this@AboutActivity, "服务协议", StringUtils.getResourcesString(R.string.test_user_service))

            }
        })

        //版本号
        findViewById<TextView>(R.id.tvVersionName).setText("版本：${AppInfoUtils.getVersionName(this)!!}")

        // The text is read when the press happens, so whatever the view shows at that time is what
        // lands on the clipboard.
        findViewById<TextView>(R.id.tvEmail).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(it: View?): Boolean {
                //获取粘贴板
                var nClipboardManager = this@AboutActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 将文本内容放到系统剪贴板里。
                nClipboardManager.setPrimaryClip(ClipData.newPlainText(null, findViewById<TextView>(R.id.tvEmail).getText()));

                ToastUtil.show("粘贴成功")

                // Returning true consumes the long press, so Android does not also deliver a
                // normal click to this view.
                return true
            }
        })
        // Same copy-and-toast flow as the email handler, applied to this view's own text.
        findViewById<TextView>(R.id.tvQQ).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(it: View?): Boolean {
                //获取粘贴板
                var nClipboardManager = this@AboutActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 将文本内容放到系统剪贴板里。
                nClipboardManager.setPrimaryClip(ClipData.newPlainText(null, findViewById<TextView>(R.id.tvQQ).getText()));

                ToastUtil.show("粘贴成功")

                return true
            }
        })
        // Same copy-and-toast flow again; only the source view differs.
        findViewById<TextView>(R.id.tvQQGroup).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(it: View?): Boolean {
                //获取粘贴板
                var nClipboardManager = this@AboutActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 将文本内容放到系统剪贴板里。
                nClipboardManager.setPrimaryClip(ClipData.newPlainText(null, findViewById<TextView>(R.id.tvQQGroup).getText()));

                ToastUtil.show("粘贴成功")

                return true
            }
        })
    }

    companion object {
        /**
         * Plain explicit intent with no extras and no request code, so the caller gets nothing
         * back when the screen closes.
         */
        fun startActivity(context: Context) {
            context.startActivity(
                    Intent(context, AboutActivity::class.java)
            )
        }
    }

}
