/*
 * Lets the signed-in user edit nickname, avatar, gender, birthday and city, then save them through
 * UserInfoPresenter. initData fills the views from the account held by MpNovelAccountManager. Each
 * dialog or activity result writes its choice into a view and sets isChange. checkUserInfo later
 * reads those views back into an UpdateUserInfo for the presenter, which answers with
 * showUpdateUserInfo or showError. An avatar goes from the camera or album to CropImageActivity
 * and is then uploaded through UserInfoChangeManager; the returned URL waits in imageBean until
 * saving.
 */
package com.cyralin.meihu.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyralin.meihu.R
import com.cyralin.meihu.base.BaseActivity
import com.cyralin.meihu.bean.ActiveLogInfo
import com.cyralin.meihu.bean.CityInfo
import com.cyralin.meihu.bean.MpAccountInfo
import com.cyralin.meihu.bean.UpImageBean
import com.cyralin.meihu.bean.UpdateUserInfo
import com.cyralin.meihu.dialog.ChangeUserNameDialog
import com.cyralin.meihu.dialog.SelectDateDialog
import com.cyralin.meihu.dialog.SelectItemDialog
import com.cyralin.meihu.iView.IUserInfoView
import com.cyralin.meihu.iView.SelectListener
import com.cyralin.meihu.manager.KeyboardStatusDetector
import com.cyralin.meihu.manager.MpNovelAccountManager
import com.cyralin.meihu.manager.NotifyManager
import com.cyralin.meihu.manager.UserInfoChangeManager
import com.cyralin.meihu.presenter.UserInfoPresenter
import com.cyralin.meihu.utils.ImageUtil
import com.cyralin.meihu.utils.ToastUtils
import com.cyralin.meihu.wheel.ChooseDateListener
import com.cyralin.meihu.widget.CommonDialog
import com.cyralin.meihu.widget.TitleBar
import com.cyralin.novellibrary.image.ImageLoader
import com.cyralin.novellibrary.utils.text.StringUtils
import java.io.File
import kotlinx.android.synthetic.main.activity_user_info.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 修改个人信息
 */
class UserInfoActivity : BaseActivity<UserInfoPresenter>(), View.OnClickListener, IUserInfoView {

    /**
     * Values for selectType, which tells the shared SelectItemDialog whether its two buttons mean
     * camera/album or male/female.
     */
    val OPEN_SELECT_PIC_TYPE = 1

    val OPEN_SELECT_SEX_TYPE = 2

    /**
     * Request codes for onActivityResult. They must stay distinct from each other and from
     * CODE_CITY, because a single requestCode picks the branch there.
     */
    private val CODE_ALBUM = 1

    private val CODE_PHOTO = 2

    private val CODE_CROP = 3

    /**
     * Filled from the account in initData. checkUserInfo then overwrites them with what is sent,
     * so gender ends as a code ("1" or "2") rather than a label.
     */
    private var nickname: String? = null
    private var gender: String? = null
    private var birthday: String? = null

    /**
     * Only showDialogs reads this, to decide whether leaving asks to save. Saving from the title
     * bar submits whether or not it is set.
     */
    private var isChange = false                        // true 用户修改过信息

    private var isFromQdrw: Boolean = false

    private var mAccountInfo: MpAccountInfo? = null

    private var mCityInfo: CityInfo? = null

    private var mCommonDialog: CommonDialog? = null

    /**
     * Reply of the last finished avatar upload; null until then. A reply without a url leaves
     * saving on the account's current headpic.
     */
    private var imageBean: UpImageBean? = null

    /**
     * Read when a dialog button is clicked, not when the dialog is built, so one dialog instance
     * serves both modes.
     */
    private var selectType: Int = 0

    private var dialog: SelectItemDialog? = null        // 选择照片或性别

    private var dateDialog: SelectDateDialog? = null    // 日期

    internal var handler: Handler = Handler()

    private var statusDetector: KeyboardStatusDetector? = null

    /**
     * The text shown in tvUserCity. In the CODE_CITY branch it becomes "province，city", for
     * example parentName "A" and areaName "B" give "A，B".
     */
    private var city: String? = null

    private var isFromPhxz: Boolean = false

    private var jsonLogParam: ActiveLogInfo? = null

    private var mChangeUserNameDialog: ChangeUserNameDialog? = null

    /**
     * Tag string passed in by the caller, compared in initData and sent unchanged by
     * checkUserInfo.
     */
    private var mTags: String? = null


    /**
     * The activity is passed both as the context and as the IUserInfoView that receives the save
     * results.
     */
    override fun initPresenter() {
        mPresenter = UserInfoPresenter(this, this)
        mPresenter?.init()
    }

    override fun getContentId(): Int {
        return R.layout.activity_user_info
    }

    /**
     * statusDetector must exist before findView, because findView dereferences it with !!.
     */
    override fun initView() {
        statusDetector = KeyboardStatusDetector()
        initTitleBar()
        findView()
        initData()
    }

    override fun onStop() {
        isFromPhxz = false
        super.onStop()
    }

    /**
     * 初始化标题栏
     */
    private fun initTitleBar() {
        // The left button runs the same confirm-or-finish path as the back key. The right button
        // saves straight away.
        userInfoTitleBar.showBottomDivider(true)
        userInfoTitleBar.setTitelText(getString(R.string.edit_user_info))
        userInfoTitleBar.showLeftImgBtnText(4)
        userInfoTitleBar.setLeftBtnOnClickListener(object : TitleBar.LeftBtnOnClickListener {
            override fun onClick() {
                showDialogs()
            }
        })
        userInfoTitleBar.showTitelText(true)
        userInfoTitleBar.setRightTextColor(R.color.theme)
        userInfoTitleBar.showRightBtn(true)
        userInfoTitleBar.setRightBtnText(StringUtils.getResourcesString(R.string.save_user_info))
        userInfoTitleBar.setRightBtnOnClickListener(object : TitleBar.RightBtnOnClickListener {
            override fun onClick() {
                checkUserInfo()
            }
        })
    }

    /**
     * find some views
     */
    private fun findView() {
        // The nickname row and the nickname view itself both open the rename dialog.
        llUserHeadPic.setOnClickListener(this)
        llUserNickname.setOnClickListener(this)
        llUserGender.setOnClickListener(this)
        llUserGender.setOnClickListener(this)
        llUserCity.setOnClickListener(this)
        tvUserNickname.setOnClickListener(this)
        llUserBirthday.setOnClickListener(this)
        statusDetector!!.registerView(tvUserNickname)

    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Only the first overload of startActivity (log only) and the second (tags plus log) fill
        // these extras.
        if (intent.hasExtra(INTENT_LOG_JSON)) {
            jsonLogParam = intent.getSerializableExtra(INTENT_LOG_JSON) as ActiveLogInfo
        }
        // A null account leaves every field null. getGender then shows the male label, and the
        // other views show empty text.
        mAccountInfo = MpNovelAccountManager.instance().getAccountInfo()
        nickname = mAccountInfo?.userName
        tvUserNickname.setText(if (TextUtils.isEmpty(nickname)) "" else nickname)
        ImageLoader.with(mContext, imUserHeadPic, mAccountInfo?.headpic, R.mipmap.mine_heade)
        gender = mAccountInfo?.sex
        tvUserGender.text = getGender(gender)
        birthday = mAccountInfo?.birthday
        tvUserBirthday.setText(if (TextUtils.isEmpty(birthday)) "" else birthday)
        city = mAccountInfo?.cityName
        tvUserCity.setText(if (TextUtils.isEmpty(city)) "" else city)
        // mCityInfo is built only when a city name exists. Otherwise checkUserInfo sends empty
        // city and province codes.
        if (!TextUtils.isEmpty(mAccountInfo?.cityName)) {
            mCityInfo = CityInfo()
            mCityInfo?.areaCode =  mAccountInfo?.cityCode
            mCityInfo?.areaName = mAccountInfo?.cityName
            mCityInfo?.parentCode =  mAccountInfo?.provinceCode
            mCityInfo?.parentName = mAccountInfo?.provinceName
        }
        // A tags extra marks the page as changed, unless it is non-empty and equal to the
        // account's userTag. In that case initData returns with isChange still false.
        if (intent.hasExtra(INTENT_USER_TAGS)) {
            mTags = intent.getStringExtra(INTENT_USER_TAGS)
            if (!TextUtils.isEmpty(mTags)) {
                if (TextUtils.isEmpty(mTags) || mTags == mAccountInfo!!.userTag) { // 用户标签没有修改过
                    return
                }
            }
            isChange = true
        }
    }

    /**
     * 用户是否修改用户信息
     */
    private fun checkUserInfo() {
        // The source of truth at save time is the displayed text, not the fields. Every edit path
        // must therefore write its result into a view.
        nickname = tvUserNickname.text.toString()
        gender = tvUserGender.text.toString()
        // Maps the label back to a code. "男" gives "1", and any other text, including "女", gives
        // "2".
        gender = if (SEX_MEN == gender) SEX_TYPE_MEN else SEX_TYPE_WOMEN
        birthday = tvUserBirthday.text.toString()
        if (TextUtils.isEmpty(birthday)) {
            birthday = ""
        }

        if (TextUtils.isEmpty(nickname)) {
            nickname = ""
        }

        val updateUserInfo = UpdateUserInfo()
        updateUserInfo.userName = nickname
        updateUserInfo.sex = gender
        // Event 24 (sent only when the sex differs from the account's when the page opened) and the
        // account sex both wait for the update to succeed, in showUpdateUserInfo.
        updateUserInfo.userTag = mTags
        updateUserInfo.birthday = birthday
        // cityName and provinceName are left unset on the empty-city path; only the two codes are
        // cleared.
        if (mCityInfo != null) {
            updateUserInfo.cityCode = mCityInfo?.areaCode;
            updateUserInfo.cityName = mCityInfo?.areaName
            updateUserInfo.provinceCode = mCityInfo?.parentCode;
            updateUserInfo.provinceName = mCityInfo?.parentName
        } else {
            updateUserInfo.cityCode = ""
            updateUserInfo.provinceCode = ""
        }
        // Uses the uploaded URL when the last upload returned one. Otherwise it resends the
        // account's current headpic, so the avatar is kept.
        if (imageBean != null) {
            if (imageBean?.url != null) {
                updateUserInfo.headPic = imageBean?.url
            } else {
                updateUserInfo.headPic = MpNovelAccountManager.instance().getAccountInfo()?.headpic
            }
        } else {
            updateUserInfo.headPic = MpNovelAccountManager.instance().getAccountInfo()?.headpic
        }
        submitUserInfo(updateUserInfo)
    }


    /**
     * 保存用户信息
     *
     * @param updateUserInfo
     */
    private fun submitUserInfo(updateUserInfo: UpdateUserInfo) {
        // With no presenter the save is dropped silently, and no result callback follows.
        if (mPresenter != null) {
            mPresenter?.updateUserInfo(updateUserInfo)
        }
    }

    /**
     * 获取性别
     *
     * @param type
     * @return
     */
    private fun getGender(type: String?): String {
        // Only "2" maps to the female label. "1", null or any other value shows as male.
        return if (SEX_TYPE_WOMEN == type) {
            SEX_WOMEN
        } else {
            SEX_MEN
        }
    }

    /**
     * 操作点击事件响应
     *
     * @param v
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.llUserHeadPic //图像
            -> {
                selectType = OPEN_SELECT_PIC_TYPE
                showSelectDialog()
            }
            R.id.tvUserNickname,
            R.id.llUserNickname//昵称
            -> {
                changeNickNameDialog()
            }
            R.id.llUserGender//性别
            -> {
                selectType = OPEN_SELECT_SEX_TYPE
                showSelectDialog()
            }
            R.id.llUserCity// 个人所在市
            -> {
                // Log parameters for the city list. The chosen city comes back through the
                // CODE_CITY branch of onActivityResult.
                val logParam = ActiveLogInfo()
                logParam.urlfrom = "grzx"
                logParam.urlto = "wdxx"
                CityListActivity.startActivity(this, logParam)
            }
            R.id.llUserBirthday //生日
            -> showDateDialog()
        }
    }

    /**
     * 选择照片or性别
     */
    fun showSelectDialog() {
        // Built once and reused. The listener branches on selectType at click time, and the labels
        // are reset below before each show.
        if (dialog == null) {
            val builder = SelectItemDialog.Builder(this)
            builder.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    when (view.id) {
                        R.id.btn_cancel//取消
                        -> dialog!!.dismiss()
                        R.id.btn1//第一个
                        -> {
                            dialog!!.dismiss()
                            if (selectType == OPEN_SELECT_PIC_TYPE) {
                                ImageUtil.isOpen = false
                                // The photo is written to temp/temp.png in the external cache
                                // through the FileProvider authority. The CODE_PHOTO branch reads
                                // that same path back.
                                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                val outPutImagePath = ImageUtil.getExternalCacheDir(this@UserInfoActivity, "temp")
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this@UserInfoActivity, "com.cyralin.meihu.fileprovider", File(outPutImagePath, "temp.png")))
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                                startActivityForResult(intent, CODE_PHOTO)
                            } else {
                                // A gender pick changes only the label. It is turned into a code
                                // when checkUserInfo runs.
                                findViewById<TextView>(R.id.tvUserGender).text = SEX_MEN
                                isChange = true;
                            }
                        }
                        R.id.btn2//第二个
                        -> {
                            dialog!!.dismiss()
                            if (selectType == OPEN_SELECT_PIC_TYPE) {
                                ImageUtil.isOpen = false
                                // The picked image's URI comes back in the result Intent's data
                                // and is handed to CropImageActivity.
                                val intent = Intent(Intent.ACTION_PICK, null)
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                                startActivityForResult(intent, CODE_ALBUM)
                            } else {
                                findViewById<TextView>(R.id.tvUserGender).text = SEX_WOMEN
                                isChange = true;
                            }
                        }
                    }
                }
            })
            dialog = builder.create()
        }
        if (selectType == OPEN_SELECT_PIC_TYPE) {
            dialog!!.setText("拍照", "从手机相册选择")
        } else {
            dialog!!.setText(SEX_MEN, SEX_WOMEN)
        }
        if (!dialog!!.isShowing()) {
            dialog!!.show()
        }
    }


    fun showDateDialog() {
        // Built once. A chosen date replaces the birthday text and marks the page changed.
        if (dateDialog == null) {
            val builder = SelectDateDialog.Builder(this)
            builder.setListener(object : ChooseDateListener {
                override fun responseDate(date: String?) {
                    isChange = true
                    findViewById<TextView>(R.id.tvUserBirthday).text = date
                }
            })
            dateDialog = builder.buildDialog()
        }
        dateDialog!!.show()
    }


    /**
     * Nulls both references after dismissing, so a later show builds fresh dialogs.
     */
    fun dismissSelectDialog() {
        if (dialog != null && dialog?.isShowing() == true) {
            dialog!!.dismiss()
        }
        if (dateDialog != null && dateDialog?.isShowing() == true) {
            dateDialog?.dismiss()
        }
        dateDialog = null
        dialog = null
    }

    /**
     * Closes every dialog so none stays attached to the destroyed window.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissSelectDialog()
        dismissUserNameDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, and the views keep their current values.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_PHOTO) {//拍照
                val path = File(ImageUtil.getExternalCacheDir(this, "temp"), "temp.png")
                if (path.exists()) {
                    // The camera file is passed as a file URI, while the album branch passes the
                    // content URI it was given.
                    CropImageActivity.startActivity(this, Uri.fromFile(path))
                }

            } else if (requestCode == CODE_ALBUM) {//相册
                if (data != null) {
                    val originalUri = data!!.data
                    if (originalUri != null) {
                        CropImageActivity.startActivity(this, originalUri)
                    }
                }
            } else if (requestCode == CODE_CROP) {//裁剪
                // The cropped output is read from ImageUtil.outPutImagePath. Nothing is uploaded
                // when that file does not exist.
                val file = File(ImageUtil.outPutImagePath)
                if (file.exists()) {
                    // The cropped image is previewed before the upload finishes. A failed upload
                    // restores the picture that saving will send.
                    ImageLoader.withFileNoCache(this, imUserHeadPic, ImageUtil.outPutImagePath)
                    showDialog()
                    UserInfoChangeManager.upPic(file, object : Callback<UpImageBean> {
                        override fun onResponse(call: Call<UpImageBean>, response: Response<UpImageBean>?) {
                            // Any non-null body replaces imageBean, but only a reply carrying a
                            // url counts as a change.
                            if (response?.body() != null) {
                                imageBean = response.body()
                                if (imageBean?.url != null) {
                                    isChange = true;
                                }
                            }
                            dismissDialog()
                        }

                        override fun onFailure(call: Call<UpImageBean>, t: Throwable) {
                            t.printStackTrace()
                            // Restores the last uploaded URL if there is one, otherwise the
                            // account's headpic.
                            ImageLoader.with(mContext, imUserHeadPic, imageBean?.url ?: MpNovelAccountManager.instance().getAccountInfo()?.headpic, R.mipmap.mine_heade)
                            ToastUtils.showToast(getString(R.string.net_error_tryagin))
                            dismissDialog()
                        }
                    })
                }
            } else if (requestCode == CODE_CITY) {
                // When the extras are missing, mCityInfo keeps its earlier value, and the display
                // is still refreshed from it.
                if (data != null) {
                    val bundle = data.extras
                    if (bundle != null) {
                        mCityInfo = bundle.getSerializable(CityListActivity.RESULT_CITY) as CityInfo
                    }
                    if (mCityInfo != null) {
                        city = mCityInfo?.parentName + "，" + mCityInfo?.areaName
                        isChange = true;
                        tvUserCity.setText(if (TextUtils.isEmpty(city)) "" else city)
                    }
                }
            }
        }
    }


    fun changeNickNameDialog() {
        // The builder and its listener are created once. The prefill uses the nickname held at
        // that moment, so later opens reuse the same dialog.
        if (mChangeUserNameDialog == null) {
            val builder = ChangeUserNameDialog.Builder(this)
            builder.setListener(object : SelectListener {
                override fun responseData(data: String) {
                    // An empty name shows a toast and keeps the dialog open.
                    if (TextUtils.isEmpty(data)) {
                        ToastUtils.showToast("昵称不可为空!")
                        return;
                    } else {
                        isChange = true;
                        dismissUserNameDialog()
                        // Writes to the view, not to nickname; checkUserInfo reads it from there.
                        findViewById<EditText>(R.id.tvUserNickname).setText(data)
                    }

                }

                override fun cancel(data: String?) {
                    dismissUserNameDialog()
                }
            })
            mChangeUserNameDialog = builder.create()
            if (!TextUtils.isEmpty(nickname)) {
                builder.setEditName(nickname)
            }
        }
        if (mChangeUserNameDialog != null) {
            mChangeUserNameDialog?.show()
        }
    }

    //  提示框
    private fun showDialogs() {
        // Without changes the page closes at once. Otherwise a save prompt is built once and shown
        // each time.
        if (!isChange) {
            closeDialogAndFinish()
        } else {
            if (mCommonDialog == null) {
                mCommonDialog = CommonDialog(this);
                mCommonDialog?.builder();
                mCommonDialog?.setLeftText("取消");
                mCommonDialog?.setRightText("保存");
                mCommonDialog?.setTopText("检测到有改动是否保存？");
                mCommonDialog?.setBottomTextShow(View.GONE);
                mCommonDialog?.setOnclickListener();
                mCommonDialog?.setDialogClickListener(object : CommonDialog.DialogClickListener {
                    override fun onDialogClickListener(id: Int) {
                        when (id) {
                            R.id.text_left// 关闭
                            -> closeDialogAndFinish()
                            R.id.text_right// 确认
                            -> checkUserInfo()
                        }
                    }
                })
            }
            mCommonDialog?.show()
        }
    }

    /**
     * Called by the presenter after a successful update. It broadcasts TYPE_GENDER_CHANGED when
     * the saved code differs, copies gender into the manager's account and closes the page.
     */
    override fun showUpdateUserInfo() {
        // mAccountInfo, not getAccountInfo(): the presenter has already stored the server's reply.
        if (!mAccountInfo?.sex.equals(gender)) {
            NotifyManager.getNotifyManager().notifyChange(NotifyManager.TYPE_GENDER_CHANGED)
        }
        MpNovelAccountManager.instance().getAccountInfo()?.sex = gender
        ToastUtils.showToast(getString(R.string.update_userinfo_success))
        closeDialogAndFinish()
    }

    // 关闭界面
    private fun closeDialogAndFinish() {
        if (mCommonDialog != null) {
            mCommonDialog?.disMiss();
        }
        finish()
    }

    /**
     * Dismisses the save prompt but leaves the page open, so the user can retry. An empty message
     * falls back to the generic network error text.
     */
    override fun showError(err: String?) {
        if (mCommonDialog != null) {
            mCommonDialog?.disMiss();
        }
        if (TextUtils.isEmpty(err)) {
            ToastUtils.showToast(getString(R.string.net_error_tryagin))
        } else {
            ToastUtils.showToast(err)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes the back key, so leaving always goes through the change check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回
            showDialogs();
            return true;
        }
        return super.onKeyDown(keyCode, event)
    }


    fun dismissUserNameDialog() {
        if (mChangeUserNameDialog != null && mChangeUserNameDialog?.isShowing() == true) {
            mChangeUserNameDialog?.dismiss()
        }
    }

    companion object {

        /**
         * Display labels (SEX_WOMEN, SEX_MEN) versus the codes sent to the server (SEX_TYPE_*).
         * getGender and checkUserInfo convert between them.
         */
        val SEX_WOMEN = "女"
        val SEX_MEN = "男"

        val SEX_TYPE_WOMEN = "2"
        val SEX_TYPE_MEN = "1"

        val INTENT_FORM_QDRW = "page_from_qdrw"

        val INTENT_LOG_JSON = "json_log"

        val INTENT_USER_TAGS = "user_tag"


        //绑定跳转默认的静态变量
        val FROM_TAGS_KEY = "bind_tags"
        val FROM_GENDER_KEY = "bind_gender"
        val FROM_BACK_KEY = "bind_back"

        /**
         * Kept apart from request codes 1 to 3, because onActivityResult tells results apart by
         * this number alone.
         */
        val CODE_CITY = 4

        /**
         * Each getter returns the matching FROM_*_KEY constant unchanged.
         */
        val fromBackKey: String get() {return FROM_BACK_KEY}
        val fromTagsKey: String get() {return FROM_TAGS_KEY}
        val fromGenderKey: String get() {return FROM_GENDER_KEY}

        fun startActivity(context: Context, jsonLogParam: ActiveLogInfo) {
            context.startActivity(
                    Intent(context, UserInfoActivity::class.java).putExtra(INTENT_LOG_JSON, jsonLogParam)
            )
        }

        /**
         * Passing tags makes initData compare them with the account's userTag, which can mark the
         * page as changed before any edit.
         */
        fun startActivity(context: Context, tags: String, jsonLogParam: ActiveLogInfo) {
            context.startActivity(
                    Intent(context, UserInfoActivity::class.java)
                            .putExtra(INTENT_USER_TAGS, tags)
                            .putExtra(INTENT_LOG_JSON, jsonLogParam)
            )
        }
    }
}
