/*
 * Shows a control panel for automatic page turning and drives the shared AutoReadManager singleton
 * with the delay picked on the AutoReadSeekBar. The delay lands in mDelayTime through seek bar
 * callbacks and is passed to the manager only when reading starts, restarts or has its time reset.
 * Manager callbacks for page flips and progress are forwarded to an AutoReadViewListener.
 * setListener must be called before any click or manager callback, because they all use mListener
 * with !!. startAutoRead does nothing until the caller sets isNeedStartAutoRead to true.
 */
package com.cyralin.meihu.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import com.cyralin.meihu.R
import com.cyralin.meihu.manager.AutoReadManager
import com.cyralin.meihu.utils.ToastUtils
import com.cyralin.novellibrary.utils.text.StringUtils
import kotlinx.android.synthetic.main.auto_read_layout.view.*

class AutoReadView(context: Context, attrs: AttributeSet?, defStyleRes: Int) : FrameLayout(context, attrs, defStyleRes),
        View.OnClickListener,
        AutoReadManager.AutoReadManagerListener, SeekBar.OnSeekBarChangeListener , AutoReadSeekBar.SeekBarChangeListener {

    private var mContext:Context? = null
    private var mListener:AutoReadViewListener? = null

    // Starts at the seek bar's initDelayTime, changes with each seek bar callback, and is restored
    // to initDelayTime on exit.
    private var mDelayTime:Long = 0

    var isStart:Boolean = false
    var isNeedStartAutoRead:Boolean = false
    // Holds one of the companion constants. pauseAutoRead and stopAutoRead check isStart, not this
    // value.
    var mCurrentStatus = STOP_STATUS


    interface AutoReadViewListener{
        fun onAutoReadFlipOverListener()
        fun onFlipStyleListener(flipStyle:Int)
        fun onExitAutoReadListener()//退出自动阅读
        fun updateProgressListener(progress:Long)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // Runs for every constructor, because both secondary constructors delegate to the primary one.
    init {
        mContext = context
        init()
    }

    private fun init() {
        // Passing this as the root attaches the layout's children to this frame, so the synthetic
        // view references in initView resolve.
        View.inflate(mContext!!, R.layout.auto_read_layout,this)
        initView()

        mCurrentStatus = STOP_STATUS
    }

    private fun initView() {
        auto_read_tv_fz.setOnClickListener(this)
        auto_read_tv_fg.setOnClickListener(this)
        auto_read_tv_exit.setOnClickListener(this)
        auto_read_add.setOnClickListener(this)
        auto_read_subtract.setOnClickListener(this)
        auto_read_seekBar.mListener = this
        mDelayTime = auto_read_seekBar.initDelayTime
    }

    // From STOP_STATUS it starts fresh and from PUASE_STATUS it restarts. From RUNNING_STATUS or
    // RESET_STATUS neither manager call runs, but the listener is registered again and the status
    // becomes RUNNING_STATUS.
    fun startAutoRead(){
        if (isNeedStartAutoRead) {
            AutoReadManager.instance.setListener(this)
            if (mCurrentStatus == STOP_STATUS) {
                AutoReadManager.instance.startAutoRead(mDelayTime)
            } else if (mCurrentStatus == PUASE_STATUS) {
                AutoReadManager.instance.restart(mDelayTime)
            }

            isStart = true
            mCurrentStatus = RUNNING_STATUS
        }
    }

    // The isStart guard means a second call does not reach the manager, and pausing a stopped
    // panel does nothing.
    fun pauseAutoRead(){
        if (isStart) {
            AutoReadManager.instance.pauseAutoRead()
            isStart = false
            mCurrentStatus = PUASE_STATUS
        }
    }

    fun stopAutoRead() {
        if (isStart) {
            AutoReadManager.instance.stopAutoRead()
            isStart = false
            mCurrentStatus = STOP_STATUS
        }
    }

    // isStart stays true, so a later startAutoRead only sets RUNNING_STATUS and does not call
    // start or restart.
    fun resetTime() {
        if (isStart) {
            AutoReadManager.instance.resetTime(mDelayTime)
            mCurrentStatus = RESET_STATUS
        }
    }

    override fun onAutoReadFlipOverListener() {
        mListener!!.onAutoReadFlipOverListener()
    }

    // Stores the raw progress as the delay, the same way onSeekBarChange does.
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        mDelayTime = progress.toLong()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.auto_read_tv_fg -> {
                changeFlipStyle(2)
                mListener!!.onFlipStyleListener(2)
            }
            R.id.auto_read_tv_fz -> {
                changeFlipStyle(1)
                mListener!!.onFlipStyleListener(1)
            }
            // Puts both the manager delay and the local delay back to their initial values. It
            // also clears isNeedStartAutoRead, so startAutoRead stays a no-op until the caller
            // sets it again. The manager is not stopped here.
            R.id.auto_read_tv_exit -> {
                AutoReadManager.instance.resetDelayTime() //重置时间
                mDelayTime = auto_read_seekBar.initDelayTime
                ToastUtils.showLongToast(R.string.stop_auto_read)
                isNeedStartAutoRead = false
                mListener!!.onExitAutoReadListener()
            }
            // Moves only the seek bar. The manager sees a new delay only on the next start,
            // restart or resetTime.
            R.id.auto_read_subtract -> {
                auto_read_seekBar.subtractPoint()
            }
            R.id.auto_read_add -> {
                auto_read_seekBar.addPoint()
            }
        }
    }

    // A value of 1 highlights the fz tab in blue and white. Any other value, such as 2, highlights
    // the fg tab and greys out fz.
    fun changeFlipStyle(witch:Int){
        if (witch == 1) {
            auto_read_tv_fz.setBackgroundResource(R.drawable.shape_left_storke_blue)
            auto_read_tv_fz.setTextColor(Color.WHITE)
            auto_read_tv_fg.setBackgroundResource(R.drawable.shape_right_storke_gray)
            auto_read_tv_fg.setTextColor(StringUtils.getResourcesColorId(R.color.text_color5))
        } else{
            auto_read_tv_fz.setBackgroundResource(R.drawable.shape_left_storke_gray)
            auto_read_tv_fz.setTextColor(StringUtils.getResourcesColorId(R.color.text_color5))
            auto_read_tv_fg.setBackgroundResource(R.drawable.shape_right_storke_blue)
            auto_read_tv_fg.setTextColor(Color.WHITE)
        }
    }

    override fun onSeekBarChange(result: Int) {
        mDelayTime = result.toLong()
    }

    override fun updateProgressListener(progress: Long) {
        mListener!!.updateProgressListener(progress)
    }

    fun setListener(listener:AutoReadViewListener){
        this.mListener = listener
    }

    companion object {
        const val RUNNING_STATUS = 1
        const val STOP_STATUS = 2
        const val PUASE_STATUS = 3
        const val RESET_STATUS = 4
    }

}
