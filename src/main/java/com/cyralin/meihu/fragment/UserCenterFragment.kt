package com.cyralin.meihu.fragment

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyralin.meihu.R
import com.cyralin.meihu.activity.LoginActivity
import com.cyralin.meihu.activity.MainActivity
import com.cyralin.meihu.activity.MessageCenterActivity
import com.cyralin.meihu.activity.ReadLogActivity
import com.cyralin.meihu.activity.SelectUserInterestActivity
import com.cyralin.meihu.activity.SettingActivity
import com.cyralin.meihu.activity.UserInfoActivity
import com.cyralin.meihu.activity.WebViewActivity
import com.cyralin.meihu.base.BaseFragment
import com.cyralin.meihu.bean.ActiveLogInfo
import com.cyralin.meihu.bean.MpAccountInfo
import com.cyralin.meihu.bean.NotifyMsgBean
import com.cyralin.meihu.bean.UserTags
import com.cyralin.meihu.http.BaseSubscriber
import com.cyralin.meihu.http.HYNetManager
import com.cyralin.meihu.iView.UnreadMessageListener
import com.cyralin.meihu.manager.NotifyManager
import com.cyralin.meihu.manager.SettingManager
import com.cyralin.meihu.utils.ScreenUtils
import com.cyralin.meihu.utils.SharedPreferencesUtil
import com.cyralin.meihu.utils.UserUtil
import com.cyralin.meihu.widget.CircleImageView
import com.cyralin.novellibrary.image.ImageLoader
import com.cyralin.novellibrary.utils.text.StringUtils

import java.util.Observable
import java.util.Observer

class UserCenterFragment : BaseFragment(), Observer, View.OnClickListener {

	private var accountInfo: MpAccountInfo? = null
	private var mOnUnreadListener: UnreadMessageListener? = null
	private var mUserTags: String? = null

	/**
	 * The unread listener is set only when the host is MainActivity. filterData and code 12
	 * dereference it with !!, so any other host fails there.
	 */
	override fun onAttach(context: Context?) {
		super.onAttach(context)
		if (context is MainActivity) {
			mOnUnreadListener = context
		}
	}

	override fun getContentViewId(): Int {
		return R.layout.fragment_user_center_layout
	}

	override fun processLogic() {

	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		configViews()
	}
	/**
	 * The observer is registered here, when the view is created, and removed in onDestroy.
	 */
	fun configViews() {
		NotifyManager.getNotifyManager().addObserver(this)
		(requireView().findViewById(R.id.user_root) as RelativeLayout).setPadding(0, ScreenUtils.getStatusBarHeight(mContext), 0, 0)
		val headview = requireView().findViewById(R.id.rl_head_view) as RelativeLayout
		// The header keeps a 750:250 ratio to screen width, so a 1080px-wide screen gives a 360px
		// header.
		headview.layoutParams.height = (ScreenUtils.getScreenWidth() * 250 / 750f).toInt()
		(requireView().findViewById(R.id.ll_service_helper) as LinearLayout).setOnClickListener(this)
		(requireView().findViewById(R.id.ll_user_head)as RelativeLayout).setOnClickListener(this)
		(requireView().findViewById(R.id.ll_user_info) as LinearLayout).setOnClickListener(this)
		(requireView().findViewById(R.id.ll_message_center) as FrameLayout).setOnClickListener(this)
		(requireView().findViewById(R.id.ll_service_like) as LinearLayout).setOnClickListener(this)
		(requireView().findViewById(R.id.ll_read_log) as LinearLayout).setOnClickListener(this)
		(requireView().findViewById(R.id.ll_seting) as LinearLayout).setOnClickListener(this)
		accountInfo = SharedPreferencesUtil.getInstance().getObject("mp_account", null)
		filterData()
		setFullView()
	}

	/**
	 * Returning early avoids touching views after the fragment has been detached.
	 */
	private fun filterData() {
		if (activity == null) {
			return
		}
		// When logged in, accountInfo must already be non-null, since every access below uses !!.
		if (UserUtil.isUserLogin()) {
			requireView().findViewById<TextView>(R.id.tv_log_text).visibility = View.GONE
			val tvuser = requireView().findViewById<TextView>(R.id.tv_user)
			// An empty user name falls back to "书友" plus the uid.
			tvuser.text = if (TextUtils.isEmpty(accountInfo!!.userName)) "书友${accountInfo!!.uid}" else accountInfo!!.userName
			if (!TextUtils.isEmpty(accountInfo!!.headpic)) {
				ImageLoader.with(activity, requireView().findViewById<CircleImageView>(R.id.im_icon), accountInfo!!.headpic, R.mipmap.mine_heade)
			} else {
				val imgUser = requireView().findViewById<CircleImageView>(R.id.im_icon)
				imgUser.setImageResource(R.mipmap.mine_heade)
			}
			(requireView().findViewById(R.id.iv_message_unread) as ImageView).visibility = if (accountInfo!!.isUnRead) View.VISIBLE else View.INVISIBLE
			mOnUnreadListener!!.showUreadIcon(accountInfo!!.isUnRead)
			// mUserTags is null only before the first onResume. After that it is at least the
			// empty string.
			if (mUserTags != null) {
				val tvLike = requireView().findViewById<TextView>(R.id.tv_service_like)
				tvLike.text = mUserTags
			}
			if (accountInfo!!.couponNum > 0) {
				val multiWord = SpannableStringBuilder()
				val strlength = accountInfo!!.couponNum.toString().length
				multiWord.append("${accountInfo!!.couponNum}张")
				multiWord.setSpan(AbsoluteSizeSpan(ScreenUtils.spToPx(17f).toInt()), 0, strlength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
				multiWord.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_color4)), 0, strlength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)//字体颜色
				multiWord.setSpan( AbsoluteSizeSpan(ScreenUtils.spToPx(12f).toInt()), strlength, multiWord.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
				multiWord.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_color4)), strlength, multiWord.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)//字体颜色

			}

		} else {
			val tvuser = requireView().findViewById<TextView>(R.id.tv_user)
			tvuser.text = StringUtils.getResourcesString(R.string.login_register)
			requireView().findViewById<TextView>(R.id.tv_log_text).visibility = View.VISIBLE
			ImageLoader.with(activity, requireView().findViewById(R.id.im_icon) as CircleImageView, R.mipmap.mine_heade)

		}
	}

	// 底部占位视图撑满屏幕剩余高度
	private fun setFullView() {
		val llScrollView = requireView().findViewById(R.id.llScrollView) as LinearLayout
		val vto = llScrollView.viewTreeObserver
		// The content height is only known after layout. The listener removes itself on first run
		// so the bottom filler is sized just once.
		vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
			override fun onGlobalLayout() {
				requireView().findViewById<LinearLayout>(R.id.llScrollView).viewTreeObserver.removeGlobalOnLayoutListener(this)
				var scrollheight = requireView().findViewById<LinearLayout>(R.id.llScrollView).height
				val scrrenheight = ScreenUtils.getScreenHeight()
				// The filler takes the rest of the screen: a 1920px screen with 1500px of content
				// gives a 420px filler.
				scrollheight = scrrenheight - scrollheight
				val fullheight = requireView().findViewById(R.id.fullBottomView) as View
				val relParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						scrollheight)
				fullheight.layoutParams = relParams
			}
		})
	}

	/**
	 * Reloads the cached account only for a logged-in user. Otherwise accountInfo keeps its
	 * current value.
	 */
	fun getUserInfo() {
		if (UserUtil.isUserLogin()) {
			accountInfo = SharedPreferencesUtil.getInstance().getObject("mp_account", null)
			filterData()
		}
	}

	fun isLogin(): Boolean {
		return accountInfo != null && accountInfo!!.isLogin
	}

	override fun onClick(v: View) {
		val jsonLogParam = ActiveLogInfo()
		when (v.id) {
			R.id.ll_user_info,
			R.id.ll_user_head -> if (!UserUtil.isUserLogin()) {
				LoginActivity.startActivity(activity)
			} else {
				jsonLogParam.urlfrom = "grzx"
				jsonLogParam.urlto = "jbzl"
				UserInfoActivity.startActivity(activity,jsonLogParam)
			}
			R.id.ll_seting ->  SettingActivity.startActivity(activity)
			R.id.ll_service_like -> {
				if (UserUtil.isUserLogin()) {
					SelectUserInterestActivity.startActivity(activity, mUserTags)
				} else {
					LoginActivity.startActivity(activity)
				}
			}
			R.id.ll_message_center -> {
				if (UserUtil.isUserLogin()) {
					jsonLogParam.urlfrom = "grzx"
					jsonLogParam.urlto = "wdxx"
					// Opening the message center clears the unread flag, records latest_ts as
					// the last-seen message time and stores the cleared account before the view redraws.
					if (accountInfo!!.isUnRead) {
						accountInfo!!.isUnRead = false
						if (accountInfo!!.unreadCound != null) {
							SettingManager.getInstance().messageLastTs =accountInfo!!.unreadCound.latest_ts
						}
						SharedPreferencesUtil.getInstance().putObject("mp_account", accountInfo)
						filterData()
						getUserInfo()
					}
					MessageCenterActivity.startActivity(activity, jsonLogParam)
				} else {
					LoginActivity.startActivity(activity)
				}
			}
			R.id.ll_read_log -> {
				jsonLogParam.urlfrom = "grzx"
				jsonLogParam.urlto = "ydjl"
				if (UserUtil.isUserLogin()) {
					ReadLogActivity.startActivity(activity,jsonLogParam)
				} else {
					LoginActivity.startActivity(activity)
				}
			}
			R.id.ll_service_helper -> {
				jsonLogParam.urlfrom = "grzx"
				jsonLogParam.urlto = "kfbz"
				WebViewActivity.startActivity(mActivity, "帮助与反馈", StringUtils.getResourcesString(R.string.test_book_help))
			}
		}
	}

	override fun onResume() {
		super.onResume()
		// Tags are reset before each fetch so that appending does not repeat the previous result.
		mUserTags = ""
		if (UserUtil.isLogin()) {
			HYNetManager.getInstance().getUserTags(object : BaseSubscriber<UserTags>() {
				override fun onSuccess(userTags: UserTags) {
					val length = userTags.data.size
					// Tag names are joined with "、" and nothing follows the last one, so ["A",
					// "B"] becomes "A、B". An empty list leaves "" and the default prompt is shown.
					for (i in 0 until length) {
						if (i == userTags.data.size - 1) {
							mUserTags += userTags.data[i].name
						} else {
							mUserTags += userTags.data[i].name + "、"
						}
					}
					if (mUserTags != null && !TextUtils.isEmpty(mUserTags)) {
						val tvLike = requireView().findViewById<TextView>(R.id.tv_service_like)
						tvLike.text = mUserTags
					} else {
						val tvLike = requireView().findViewById<TextView>(R.id.tv_service_like)
						tvLike.text = "设置您的阅读偏好"
					}
				}
			})
		} else {
			val tvLike = requireView().findViewById<TextView>(R.id.tv_service_like)
			tvLike.text = "设置您的阅读偏好"
		}
		filterData()
		getUserInfo()
	}

	override fun onDestroy() {
		super.onDestroy()
		NotifyManager.getNotifyManager().deleteObserver(this)
	}

	/**
	 * Only NotifyMsgBean payloads are handled. Code 0 stores the new account and redraws, code 2
	 * swaps in an empty MpAccountInfo, and code 12 toggles the unread badge.
	 */
	override fun update(o: Observable, arg: Any?) {
		if (arg === null || arg !is NotifyMsgBean) {
			return
		}
		when (arg.code) {
			NotifyManager.TYPE_LOGIN -> {
				accountInfo = arg.data as MpAccountInfo
				SharedPreferencesUtil.getInstance().putObject("mp_account", accountInfo)
				filterData()
			}
			NotifyManager.TYPE_LOGIN_OUT -> {
				accountInfo = MpAccountInfo()
				filterData()
			}
			12 -> {
				val isShow = arg.data as Boolean
				mOnUnreadListener!!.showUreadIcon(isShow)
				// Once the badge is hidden, the account is reloaded from preferences so the header
				// matches what is stored.
				if (!isShow) {
					getUserInfo()
				}
			}
		}
	}

	/**
	 * The nested holder object creates the fragment on first call to get(), and every later call
	 * returns that same instance.
	 */
	private object Instance {
		val userCenterFragment = UserCenterFragment()
	}

	companion object {
		fun get(): UserCenterFragment {
			return Instance.userCenterFragment
		}
	}
}
