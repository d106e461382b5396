/*
 * Drives a phone-number and SMS-code login screen. It restores the last cached phone number, keeps
 * the login button disabled until the code field holds exactly six characters, and validates input
 * with check before handing work to LoginPresenter. The presenter answers through
 * onSuccessSendSms, errCode and response, and these close the loading dialog that sendSms or login
 * opened (response only while the activity is not destroyed). mIsDestroy is cleared in
 * initPresenter, set in onDestroy and read through isDestroy to skip UI work after teardown. A
 * successful login stores the account object in preferences and finishes the screen.
 */
package com.cyralin.meihu.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyralin.meihu.R;
import com.cyralin.meihu.base.BaseActivity;
import com.cyralin.meihu.bean.MpAccountInfo;
import com.cyralin.meihu.bean.SmsInfo;
import com.cyralin.meihu.fragment.BookRecommendFragment;
import com.cyralin.meihu.iView.ILoginView;
import com.cyralin.meihu.manager.UpLoadBookManager;
import com.cyralin.meihu.presenter.LoginPresenter;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.meihu.utils.ToastUtils;
import com.cyralin.meihu.widget.CustomDialog;
import com.cyralin.meihu.widget.CustomEditInputView;
import com.cyralin.meihu.widget.LineEditText;
import com.cyralin.meihu.widget.SmsCodeTextView;
import com.cyralin.novellibrary.utils.cache.CacheUtils;
import com.cyralin.novellibrary.utils.text.StringUtils;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity<LoginPresenter> implements ILoginView {

    /**
     * 调用登录界面时传的来源参数
     */
    private static final String LOGIN_FROM = "login_from";
    /**
     * 本地保存的手机号
     */
    public static final String PHONE_KEY = "phone_key";

    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.ed_phone)
    LineEditText edPhone;
    @BindView(R.id.tv_sendSms)
    SmsCodeTextView tvSendSms;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.ed_code)
    CustomEditInputView edCode;
    @BindView(R.id.tv_dsc)
    TextView tvDsc;
    @BindView(R.id.im_close)
    ImageView imClose;
    @BindView(R.id.ll_des_layout)
    LinearLayout llDesLayout;


    /**
     * 用户手机号
     */
    private String mPhone;
    /**
     * 用户输入的短信验证码
     */
    private String mCode;
    /**
     * Passed to check; only LOGIN_TYPE also requires a non-empty code, while CODE_TYPE needs just
     * a valid phone number.
     */
    private final int LOGIN_TYPE = 0;
    private final int CODE_TYPE = 1;
    /**
     * Read through isDestroy by the presenter callbacks and by login/sendSms so no dialog or focus
     * work is done once onDestroy has run.
     */
    private boolean mIsDestroy = false;

    /**
     * Built lazily by getDialog and set back to null by dismissDialog, so each showDialog after a
     * dismiss creates a fresh dialog.
     */
    private CustomDialog dialog;

    /**
     * 调用登录界面时传的来源参数
     */
    private String mLoginFrom;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity Context such as an
     * application context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same as the plain variant but adds the source string, which initData copies into mLoginFrom.
     */
    public static void startActivity(Context context, String login_from) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LOGIN_FROM, login_from);
        context.startActivity(intent);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new LoginPresenter(this, this);
        mPresenter.init();
        // Reset here and set to true in onDestroy; isDestroy reports it.
        mIsDestroy = false;
    }

    @Override
    public void initView() {
        initData();
        // Empty string when nothing is cached yet; login writes the number back under PHONE_KEY.
        mPhone = CacheUtils.getString(this, PHONE_KEY, "");
        tvLogin.setClickable(false);//初始时登录按钮不可点击
        edPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edPhone.setText(mPhone);
        // Places the cursor after the restored number rather than at its start.
        edPhone.setSelection(edPhone.getText().length());
        edCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a length of exactly 6 enables login: typing the sixth digit turns the
                // button white on the main style, and deleting one (length 5) or typing a seventh
                // (length 7) falls into the else branch.
                if (editable != null && editable.length() == 6) {
                    if (tvLogin != null) {
                        tvLogin.setClickable(true);//登录按钮可被点击
                        tvLogin.setTextColor(StringUtils.getResourcesColorId(R.color.white));
                        tvLogin.setBackgroundResource(R.drawable.main_fillet_btn);
                    }
                } else {
                    // The isClickable guard means the gray style is applied once when the button
                    // leaves the enabled state, not on every keystroke while it is already
                    // disabled.
                    if (tvLogin != null && tvLogin.isClickable()) {
                        tvLogin.setClickable(false);//登录按钮不可被点击
                        tvLogin.setTextColor(StringUtils.getResourcesColorId(R.color.text_color3));
                        tvLogin.setBackgroundResource(R.drawable.gray_fillet_btn);
                    }
                }
            }
        });
    }

    private void initData() {
        if (getIntent().hasExtra(LOGIN_FROM)) {
            mLoginFrom = getIntent().getStringExtra(LOGIN_FROM);
        }

    }

    /**
     * 验证手机号和验证码格式是否正确
     */
    public boolean check(int type) {
        boolean check = false;
        // Reads both fields into mPhone and mCode, which login and sendSms then send; the first
        // failing rule shows its toast and leaves check false.
        mPhone = edPhone.getText().toString();
        if (TextUtils.isEmpty(mPhone)) {//手机号为空

            ToastUtils.showToast(R.string.input_phone);
        } else {
            if (!StringUtils.isPhone(mPhone)) {//输入的手机号格式错误
                ToastUtils.showToast(R.string.input_phone_err);
            } else {
                // The code is read only after the phone passes; for CODE_TYPE an empty code still
                // yields true.
                mCode = edCode.getText().toString();
                if (type == LOGIN_TYPE && TextUtils.isEmpty(mCode)) {//验证码为空
                    ToastUtils.showToast(R.string.input_code);
                } else {
                    check = true;
                }
            }
        }
        return check;
    }

    private void login() {
        if (!isDestroy()) {
            showDialog();//显示加载提示框
        }
        // The number is cached before the request returns, so it is kept even if the login later
        // fails.
        CacheUtils.putString(this, PHONE_KEY, mPhone);//缓存手机号
        // The outcome arrives through response on success or errCode on failure.
        mPresenter.meiHuLogin(mPhone, mCode);
    }

    private void sendSms() {
        if (!isDestroy()) {
            showDialog();//显示加载提示框
        }
        mPresenter.sendSms(mPhone);
    }

    @Override
    public boolean isDestroy() {
        return mIsDestroy;
    }


    @Override
    public CustomDialog getDialog() {
        if (dialog == null) {
            dialog = CustomDialog.instance(this);
            // Cancelable, so the user can close the loading dialog with back while a request is
            // pending.
            dialog.setCancelable(true);
        }
        return dialog;
    }

    @Override
    public void showDialog() {
        getDialog().show();
    }

    @Override
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so any callback arriving from here on sees isDestroy as true.
        mIsDestroy = true;
        super.onDestroy();
        dismissDialog();//关闭Dialog
    }

    @Override
    public void onSuccessSendSms(SmsInfo smsInfo) {
        // Only the code string "1" counts as success; any other code shows the server message, or
        // the generic network error when that message is empty.
        if (smsInfo.getCode().equals("1")) {//获取验证码成功
            ToastUtils.showToast(R.string.send_msg_success);
            if (tvSendSms != null) {
                tvSendSms.startTheTimer();//倒计时多少秒后重新发送验证码
            }
            dismissDialog();
            // Moves focus to the code field and asks for the soft keyboard so the user can type
            // the received code at once.
            if (!isDestroy()) {
                edCode.setFocusable(true);
                edCode.setFocusableInTouchMode(true);
                edCode.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        } else {
            dismissDialog();
            if (TextUtils.isEmpty(smsInfo.getMsg())) {
                ToastUtils.showToast(R.string.network_err);
            } else {
                ToastUtils.showToast(smsInfo.getMsg());
            }
        }
    }

    @Override
    public void errCode(String errCode) {
        ToastUtils.showToast(errCode);
        dismissDialog();
    }

    @Override
    public void response(MpAccountInfo mpAccountInfo) {
        if (!isDestroy()) {
            // Stored under the "mp_account" key as the logged-in account.
            SharedPreferencesUtil.getInstance().putObject("mp_account", mpAccountInfo);
            dismissDialog();
            // The collection upload starts here only when BookRecommendFragment reports it is not
            // initialized.
            if (!BookRecommendFragment.isFragmentInit()) {
                UpLoadBookManager.getInstance().startUploadCollectionList();
            }
            finish();
        }
    }


    @OnClick({R.id.tv_sendSms, R.id.tv_login, R.id.im_close, R.id.tv_dsc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_sendSms:
                // Sending a code needs only a valid phone number.
                if (check(CODE_TYPE)) {//验证符合发送验证码

                    sendSms();
                }
                break;
            case R.id.tv_login:
                if (check(LOGIN_TYPE)) {//验证符合登录

                    login();
                }
                break;
            case R.id.im_close:
                finish();
                break;
            case R.id.tv_dsc:
                // Opens the web page whose address comes from the string resource, titled as the
                // privacy policy.
                WebViewActivity.startActivity(this, "隐私政策",StringUtils.getResourcesString(R.string.test_user_protocol));
                break;
            default:
                break;
        }
    }

}
