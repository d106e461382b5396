/*
 * Settings screen with rows for clearing the cache, about, feedback, sharing, binding an account,
 * and logging out. At setup, the login state decides whether the logout button or the bind row is
 * shown. The cache size is measured on a worker thread and posted back to the UI. One onClick
 * dispatches every tap by view id, including tv_left and tv_right, which close the exit dialog or
 * log out. Both dialogs are built on first use, reused after that, and released in onDestroy.
 * Logout starts a server request without waiting for it and clears local account, reading and
 * settings state.
 */
package com.cyralin.meihu.activity

import android.content.Context
import android.content.Intent
import android.view.View

import com.cyralin.meihu.R
import com.cyralin.meihu.base.BaseActivity
import com.cyralin.meihu.bean.EmptyBean
import com.cyralin.meihu.bean.MpAccountInfo
import com.cyralin.meihu.http.BaseSubscriber
import com.cyralin.meihu.http.HYNetManager
import com.cyralin.meihu.iView.MainView
import com.cyralin.meihu.manager.BookPageMemoryManager
import com.cyralin.meihu.manager.CacheManager
import com.cyralin.meihu.manager.MpNovelAccountManager
import com.cyralin.meihu.manager.NotifyManager
import com.cyralin.meihu.manager.SettingManager
import com.cyralin.meihu.presenter.MainPresenter
import com.cyralin.meihu.utils.AppParamUtil
import com.cyralin.meihu.utils.SharedPreferencesUtil
import com.cyralin.meihu.utils.ToastUtils
import com.cyralin.meihu.utils.UserUtil
import com.cyralin.meihu.widget.CancelAndSureDialog
import com.cyralin.meihu.widget.CommonDialog
import com.cyralin.meihu.widget.TitleBar
import kotlinx.android.synthetic.main.activity_seting.*

/**
 * @desc 设置
 *
 */
class SettingActivity: BaseActivity<MainPresenter>(),View.OnClickListener, MainView {

    // Built once on the first clear-cache tap. Its texts and listener are set only then.
    private var mCommonDialog: CommonDialog? = null
    // Built lazily by showExitDialog and released in onDestroy.
    private var mSureDialog: CancelAndSureDialog? = null

    override fun getContentId(): Int {
        return R.layout.activity_seting
    }

    override fun initView() {
        finadView()
        initData()
    }

    override fun initPresenter() {
        mPresenter = MainPresenter(this, this)
        mPresenter.init()
    }

    companion object {
        fun startActivity(context: Context){
            val intent = Intent(context, SettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun finadView(){
        tv_exit.setOnClickListener(this)
        setingTitleBar.setTitelText(getString(R.string.seting))
        setingTitleBar.showLeftImgBtnText(4)
        setingTitleBar.showBottomDivider(true)
        setingTitleBar.setLeftBtnOnClickListener(object : TitleBar.LeftBtnOnClickListener{
            override fun onClick() {
                finish()
            }
        })
        ll_clear_acashe.setOnClickListener(this)
        ll_about_us.setOnClickListener(this)
        ll_free_back.setOnClickListener(this)
        ll_share_app.setOnClickListener(this)
        // Logged out: hide the logout button, and only then make the bind row clickable. Logged
        // in: hide the bind row instead.
        if (!AppParamUtil.isLogin()){
            tv_exit.visibility = View.GONE
            ll_bind.setOnClickListener(this)
        }else{
            ll_bind.visibility = View.GONE
        }
    }

    /**
     * 获取缓存
     */
    private fun initData() {
        // getCacheSize runs off the main thread. Only the resulting string is passed to
        // runOnUiThread.
        Thread(Runnable {
            val cachesize = CacheManager.getInstance().getCacheSize()
            runOnUiThread(Runnable {
                // The activity may already be destroyed when the worker finishes, so the label is
                // left alone in that case.
                if (!isDestroy) {
                    tvScasheSize.text = cachesize
                }
            })
        }).start()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_clear_acashe-> shaowDialog()
            R.id.ll_about_us-> AboutActivity.startActivity(this)
            R.id.ll_bind-> LoginActivity.startActivity(this)
            // Opens the system share chooser with plain text that holds the app name.
            R.id.ll_share_app-> startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)), "分享应用"))
            R.id.ll_free_back->{
                // Feedback needs a logged-in user as reported by UserUtil.isUserLogin. Otherwise
                // the login screen opens.
                if (UserUtil.isUserLogin()){
                    FeedBackActivity.startActivity(this)
                }else{
                    LoginActivity.startActivity(this)
                }

            }
            R.id.tv_left-> dismissExitDialog()
            R.id.tv_right->{//退出
                logout()
            }
            R.id.tv_exit->{//退出
                showExitDialog()
            }
        }
    }

    private fun shaowDialog() {
        if (null == mCommonDialog) {
            mCommonDialog = CommonDialog(this)
            mCommonDialog!!.builder()
            mCommonDialog!!.setBottomText("确定清除缓存？")
            mCommonDialog!!.setTopTextShow(View.GONE)
            mCommonDialog!!.setRightText(getString(R.string.confirm))
            mCommonDialog!!.setLeftText(getString(R.string.cancel))
            mCommonDialog!!.setOnclickListener()
            mCommonDialog!!.setDialogClickListener(object : CommonDialog.DialogClickListener {
                override fun onDialogClickListener(id1: Int) {
                    if (id1 == R.id.text_left) {
                        mCommonDialog!!.disMiss()
                    } else if (id1 == R.id.text_right) {
                        mCommonDialog!!.disMiss()
                        CacheManager.getInstance().clearCache()
                        ToastUtils.showToast("清除成功")
                        // The label is set to a fixed value after clearing rather than measured
                        // again.
                        tvScasheSize.text = "0.00M"
                    }
                }
            })
        }
        mCommonDialog!!.show()
    }

    private fun showExitDialog() {
        if (mSureDialog == null) {
            mSureDialog = CancelAndSureDialog.Builder(this).create(this)
        }
        // Checked so that a repeated tap does not call show on a dialog that is already visible.
        if (!mSureDialog!!.isShowing) {
            mSureDialog!!.show()
        }
    }

    private fun dismissExitDialog() {
        if (mSureDialog != null && mSureDialog!!.isShowing) {
            mSureDialog!!.dismiss()
        }
    }


    // Dismisses both dialogs and drops them so no dialog stays on screen after the activity is
    // destroyed.
    override fun onDestroy() {
        super.onDestroy()
        if (mCommonDialog != null) {
            mCommonDialog!!.disMiss()
            mCommonDialog = null
        }
        this.dismissExitDialog()
        mSureDialog = null
    }

    /**
     * 退出登录
     */
    private fun logout() {
        // The request runs asynchronously and its result is ignored. Every step below runs at
        // once, whatever the server answers.
        cleanToken()
        // Replaces the stored "mp_account" entry with an empty MpAccountInfo.
        SharedPreferencesUtil.getInstance().putObject("mp_account",MpAccountInfo())
        MpNovelAccountManager.instance().loginOut()
        // Tells registered listeners that the user logged out.
        NotifyManager.getNotifyManager().notifyChange(NotifyManager.TYPE_LOGIN_OUT)
        BookPageMemoryManager.getInstance().clearReadLog()//清空阅读历史记录
        tv_exit.visibility = View.GONE
        SettingManager.getInstance().setMessageLastTs(0)//退出时清空标识
        SettingManager.getInstance().setBindInviteCode(false)//退出清空绑定邀请码状态
        dismissExitDialog()
        // Closes the dialog before the activity finishes.
        finish()
    }

    private fun cleanToken(){
        HYNetManager.getInstance().appLogout(object : BaseSubscriber<EmptyBean>(){
            // Only onSuccess is overridden, and it does nothing.
            override fun onSuccess(emptyBean: EmptyBean) {

            }
        })
    }

}
