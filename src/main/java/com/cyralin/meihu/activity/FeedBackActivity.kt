/*
 * Lets a logged-in user type and submit feedback text of at most 200 characters with no emoji. The
 * title bar's left button closes the screen and its right button runs submitFreebackContent, which
 * rejects blank input and otherwise passes the text to the presenter. The input filters block
 * emoji and excess length, and a TextWatcher also undoes any multi-character insertion that
 * contains emoji. The watcher relies on state shared between its callbacks: beforeTextChanged
 * saves the cursor and old text, and onTextChanged uses them. onSuccessFeedBack and
 * onErrorFeedBack show the result of a submission.
 */
package com.cyralin.meihu.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher

import com.cyralin.meihu.R
import com.cyralin.meihu.base.BaseActivity
import com.cyralin.meihu.iView.IFeedBackView
import com.cyralin.meihu.presenter.FeedBackPresenter
import com.cyralin.meihu.utils.EmojiCharacterUtil
import com.cyralin.meihu.utils.StringUtils
import com.cyralin.meihu.utils.ToastUtils
import com.cyralin.meihu.widget.TitleBar
import kotlinx.android.synthetic.main.activity_feed_back.*

/**
 * @desc 反馈
 *
 */
class FeedBackActivity: BaseActivity<FeedBackPresenter>(),IFeedBackView {

    // Selection end saved just before each edit; onTextChanged reads the inserted text starting
    // from this position.
    private var cursorPos: Int = 0
    // Set just before setText restores the old text. setText fires this watcher again at once, so
    // those nested callbacks skip the check, and the nested onTextChanged clears the flag.
    private var  resetText = false
    // Text as it was before the current edit, written back when an insertion contains emoji.
    private var inputAfterText = ""

    companion object {
        fun startActivity(context: Context){
            val intent = Intent(context,FeedBackActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        finadView()
    }

    override fun getContentId(): Int = R.layout.activity_feed_back


    override fun initPresenter() {
        mPresenter = FeedBackPresenter(this, this)
        mPresenter.init()
    }

    private fun finadView(){
        freeBackTitleBar.showBottomDivider(true)
        freeBackTitleBar.setTitelText(getString(R.string.user_free_back))
        freeBackTitleBar.showLeftImgBtnText(4)
        freeBackTitleBar.setLeftBtnOnClickListener(object : TitleBar.LeftBtnOnClickListener{
            override fun onClick() {
                finish()
            }
        })
        freeBackTitleBar.showRightBtn(true)
        freeBackTitleBar.setRightBtnText("提交")
        freeBackTitleBar.setRightBtnOnClickListener(object : TitleBar.RightBtnOnClickListener{
            override fun onClick() {
                submitFreebackContent()
            }
        })
        //设置禁止输入表情 限制字符
        editFeedBackContent.filters = arrayOf(StringUtils.sEmojiFilter, InputFilter.LengthFilter(200))
        cursorPos = editFeedBackContent.selectionEnd
        editFeedBackContent.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {

            }

            // Skipped during a restore so the saved snapshot is not replaced by text that is being
            // thrown away.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (!resetText) {
                    cursorPos = editFeedBackContent.selectionEnd
                    inputAfterText = s.toString()
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!resetText) {
                    // before == 0 means nothing was replaced and count is the inserted length. For
                    // example, pasting 2 characters at cursor 5 checks subSequence(5, 7).
                    if (before == 0) {
                        if (count >= 2) {//表情符号的字符长度最小为2
                            val input = s.subSequence(cursorPos, cursorPos + count)
                            if (EmojiCharacterUtil.hasEmoji(input.toString())) {
                                resetText = true
                                ToastUtils.showToast("不支持输入Emoji表情符号")
                                editFeedBackContent.setText(inputAfterText)
                            }
                        }
                    }
                } else {
                    resetText = false
                }
                if (!resetText) {
                    // Remaining characters, for example 150 typed gives "50/200".
                    tvEditInputCount.text = "${200 - editFeedBackContent.text.length}/200"
                }
            }
        })

    }

    private fun submitFreebackContent(){
        val content = editFeedBackContent.text.toString()
        // The trim predicate drops spaces and control characters at both ends, so whitespace-only
        // input is treated as empty and the field is cleared.
        if (TextUtils.isEmpty(content.trim { it <= ' ' })) {
            if (content.isNotEmpty()) {
                editFeedBackContent.setText("")
            }
            ToastUtils.showToast("请输入反馈内容")
        } else {
            mPresenter.requsetFeedBack(content)
        }
    }

    override fun onSuccessFeedBack() {
        editFeedBackContent.setText("")
        ToastUtils.showToast(R.string.send_success)
        finish()
    }

    override fun onErrorFeedBack() {
        ToastUtils.showToast(R.string.send_fail)
    }
}
