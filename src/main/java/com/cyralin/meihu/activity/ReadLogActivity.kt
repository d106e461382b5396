/*
 * Shows the user's reading log as a paged list with pull-to-refresh and load-more, and lets them
 * open a book or batch-delete entries. The activity asks ReadLogPresenter for a page with
 * getReadLogList(pageNum), and the presenter answers through showReadLogList, showError or
 * complete. Those callbacks fill bookReadList, the list the adapter renders. isLoadMore decides
 * whether a result replaces or extends that list, and pageNum moves forward only when a non-empty
 * page arrives. Edit mode (isEdit) shows checkboxes, turns off refresh and load-more, and makes
 * the right top button delete the selected entries through the presenter in the background.
 */
package com.cyralin.meihu.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.cyralin.meihu.R
import com.cyralin.meihu.adapter.BookListCommAdapter
import com.cyralin.meihu.base.BaseActivity
import com.cyralin.meihu.bean.ActiveLogInfo
import com.cyralin.meihu.bean.RecommendBooks
import com.cyralin.meihu.constant.GlobalVariable
import com.cyralin.meihu.event.RxBus
import com.cyralin.meihu.event.RxCodeConstants
import com.cyralin.meihu.iView.IReadLogView
import com.cyralin.meihu.manager.NotifyManager
import com.cyralin.meihu.manager.SettingManager
import com.cyralin.meihu.presenter.ReadLogPresenter
import com.cyralin.meihu.utils.RxUtil
import com.cyralin.meihu.utils.ToastUtils
import com.cyralin.meihu.widget.CommonDialog
import com.cyralin.meihu.widget.CommonRefreshHeader
import com.cyralin.meihu.widget.DrawableCenterButton
import com.cyralin.meihu.widget.RecycleViewDivider
import com.cyralin.meihu.widget.recyclerview.RecyclerViewWithEmptyView
import com.cyralin.novellibrary.utils.AppInfoUtils
import com.cyralin.novellibrary.utils.net.NetworkUtils
import com.cyralin.novellibrary.utils.text.StringUtils
import java.io.Serializable
import java.util.Observable
import java.util.Observer

class ReadLogActivity : BaseActivity<ReadLogPresenter>(), Observer, IReadLogView,
        View.OnClickListener, BookListCommAdapter.OnItemClickListener, OnLoadmoreListener, OnRefreshListener {

    /**
     * Filled from the INTENT_LOG_JSON extra in initData when that extra is present; otherwise it
     * stays null.
     */
    private var jsonLogParam: ActiveLogInfo? = null
    private var mAdapter: BookListCommAdapter? = null
    /**
     * The same instance is handed to the adapter in initData, so entries are cleared and added in
     * place rather than the field being reassigned.
     */
    private var bookReadList: MutableList<RecommendBooks>? = null
    /**
     * Next page to request. It is reset to 1 for any fetch that is not a load-more and incremented
     * after each non-empty page. For example, a first load with items sets it to 2, so the next
     * load-more asks for page 2.
     */
    private var pageNum = 1
    /**
     * True only from onLoadmore until the next showReadLogList, which resets it. It selects append
     * mode instead of replace mode.
     */
    private var isLoadMore: Boolean = false
    /**
     * Set when a book is opened from the list, so returning to this screen reloads page 1 in
     * onResume. On first start it is false, so the initial load comes only from initData.
     */
    private var needRefresh = false
    var isEdit = false
    /**
     * Built on first use in showDeleteCacheDialog and reused after that.
     */
    private var deleteDialog: CommonDialog? = null

    override fun initView() {
        findView()
    }

    override fun getContentId(): Int {
        return R.layout.activity_read_log
    }

    override fun initPresenter() {
        mPresenter = ReadLogPresenter(this, this)
        // init is called right after the presenter is built, before findView and initData trigger
        // the first getReadLogList.
        mPresenter!!.init()
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            isLoadMore = false
            getReadLogData()
        }
    }

    /**
     * Wires the refresh, load-more and click listeners. It attaches the empty view, shows the
     * loading layer inside it and then calls initData last, so the layout manager and divider
     * exist before the adapter is set and data is requested.
     */
    private fun findView() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener(this)
        val header = findViewById<CommonRefreshHeader>(R.id.refreshHeader)
        header.setTextTips(R.string.common_refresh_tips)
        val refresh = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.setOnLoadmoreListener(this)
        val recyclerView = findViewById<RecyclerViewWithEmptyView>(R.id.recyclerListView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        findViewById<View>(R.id.tv_readlog_top_leftBtn).setOnClickListener(this)
        findViewById<View>(R.id.img_readlog_top_leftBtn).setOnClickListener(this)
        findViewById<View>(R.id.tv_readlog_top_rightBtn).setOnClickListener(this)
        val view = findViewById<RecyclerViewWithEmptyView>(R.id.recyclerListView)
        view.setEmptyView(findViewById(R.id.layEmptyView))
        if (view.emptyView != null) {
            findViewById<DrawableCenterButton>(R.id.btnToAdd).setOnClickListener(this)
            loadingView()
        }
        findViewById<RecyclerViewWithEmptyView>(R.id.recyclerListView).addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1,
                StringUtils.getResourcesColorId(R.color.gay_drvier)))
        initData()
    }

    /**
     * Creates the list and adapter once and starts the first page load.
     */
    private fun initData() {

        if (intent.hasExtra(INTENT_LOG_JSON)) {
            jsonLogParam = intent.getSerializableExtra(INTENT_LOG_JSON) as ActiveLogInfo
        }
        bookReadList = ArrayList()
        mAdapter = BookListCommAdapter(this, bookReadList!!, GlobalVariable.TYPE_ADAPTER_READLOG)
        mAdapter!!.setOnItemClickListener(this)
        val recyclerViewWithEmptyView = findViewById<RecyclerViewWithEmptyView>(R.id.recyclerListView)
        recyclerViewWithEmptyView.adapter = mAdapter
        getReadLogData()
    }

    /**
     * This helper and the two below each make exactly one of the empty, network-error and loading
     * layers visible.
     */
    private fun loadingView() {
        findViewById<View>(R.id.layEmpty).visibility = View.INVISIBLE
        findViewById<View>(R.id.layNetError).visibility = View.INVISIBLE
        findViewById<View>(R.id.layLoading).visibility = View.VISIBLE
    }

    private fun netErrorView() {
        findViewById<View>(R.id.layEmpty).visibility = View.INVISIBLE
        findViewById<View>(R.id.layNetError).visibility = View.VISIBLE
        findViewById<View>(R.id.layLoading).visibility = View.INVISIBLE
    }

    fun noDataView() {
        findViewById<View>(R.id.layEmpty).visibility = View.VISIBLE
        findViewById<View>(R.id.layNetError).visibility = View.INVISIBLE
        findViewById<View>(R.id.layLoading).visibility = View.INVISIBLE
    }

    /**
     * When offline it shows a toast and the network-error layer, sends no request and leaves
     * pageNum unchanged. When online it requests page 1 unless a load-more is in progress. Nothing
     * happens if the presenter is null.
     */
    private fun getReadLogData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(R.string.net_error)
            netErrorView()
            return
        }
        if (mPresenter != null) {
            if (!isLoadMore)
                pageNum = 1
            mPresenter!!.getReadLogList(pageNum)
        }
    }

    /**
     * getReadLogData never finishes the load-more spinner, so the offline branch must call
     * finishLoadmore itself or the spinner keeps running.
     */
    override fun onLoadmore(refreshlayout: RefreshLayout) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
            ToastUtils.showToast(R.string.net_error)
            return
        }
        isLoadMore = true
        getReadLogData()
    }

    /**
     * In edit mode a tap toggles that row's selection and recolors the delete button according to
     * whether any entry is still selected. Otherwise the tap opens the book in the reader.
     */
    override fun onItemClick(position: Int) {
        if (isEdit) {
            val isSeleted = mAdapter!!.getItem(position).isSeleted
            mAdapter!!.getItem(position).isSeleted = if (isSeleted) false else true
            mAdapter!!.notifyItemChanged(position)
            var hasSelected = false
            for (b in bookReadList!!) {
                if (b.isSeleted) {
                    hasSelected = true
                    break
                }
            }
            setCheckouted(hasSelected)
            return
        }
        needRefresh = true
        val books = mAdapter!!.getItem(position)

        val infoParam = ActiveLogInfo()

        // endkey is copied into chapterkey before the progress check and the launch, so both use
        // the last-read chapter key.
        books.chapterkey = mAdapter!!.getItem(position).endkey
        infoParam.isoutlink = "0"
        infoParam.urlto = "neiye"
        infoParam.urlfrom = "ydjl"
        infoParam.bookid = books.bookid
        infoParam.sectionid = books.chapterkey.toString() + ""
        // With saved progress for this bookid and chapter, the reader opens through startActivity
        // with false. Otherwise it goes through startActivityFromList.
        if (SettingManager.getInstance().hasReadProgress(books.bookid, books.chapterkey)) {
            ReadActivity.startActivity(this, books,
                    false, infoParam)
        } else {
            ReadActivity.startActivityFromList(this@ReadLogActivity, books, infoParam)
        }
    }

    /**
     * Reloads the log when observed data changes, keeping the current append or replace
     * mode.
     */
    override fun update(o: Observable, arg: Any) {
        // When offline this only shows a toast and leaves the current layer as it is, whereas
        // getReadLogData would also switch to the network-error view.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(R.string.net_error)
            return
        }
        getReadLogData()
    }

    /**
     * In edit mode the spinner is closed after 1000 ms without reloading, so the current
     * selections are kept.
     */
    override fun onRefresh(refreshlayout: RefreshLayout) {
        if (isEdit) {
            refreshlayout.finishRefresh(1000)
            return
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            refreshlayout.finishRefresh(1000)
            ToastUtils.showToast(R.string.net_error)
            return
        }
        isLoadMore = false
        getReadLogData()
    }

    /**
     * Replace mode clears the list first. Append mode instead stops the load-more spinner here,
     * while complete stops the refresh spinner.
     */
    override fun showReadLogList(list: List<RecommendBooks>) {
        if (!isLoadMore)
            bookReadList!!.clear()
        else
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
        if (bookReadList == null) {
            bookReadList = ArrayList()
        }
        if (!StringUtils.isCollectionEmpty(list)) {
            // An empty page leaves pageNum unchanged, so the next load-more asks for the same page
            // again. For example, if page 3 comes back empty, the next request is still page 3.
            pageNum++
            bookReadList!!.addAll(list)
        }
        // Resetting here makes every later callback default to replace mode unless onLoadmore sets
        // the flag again.
        isLoadMore = false
        noDataView()
        mAdapter!!.notifyDataSetChanged()
    }

    /**
     * Acts only when the refresh layout is found. It stops both spinners, shows the network-error
     * layer only when nothing is listed, and otherwise keeps the existing entries on screen.
     */
    override fun showError() {
        if (findViewById<View>(R.id.refreshLayout) != null) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
            if (bookReadList!!.size == 0) {
                netErrorView()
            } else {
                noDataView()
            }
            dismissDialog()
        }
    }

    override fun complete() {
        if (findViewById<View>(R.id.refreshLayout) != null) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
            noDataView()
        }
    }

    /**
     * The back icon closes the screen, posts MAIN_PAGE_SWITCH with 1 and sends the TYPE_TO_MARKET
     * change. The left text button leaves edit mode. The right button is ignored while the list is
     * empty.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_readlog_top_leftBtn -> {
                finish()
                RxBus.getDefault().post(RxCodeConstants.MAIN_PAGE_SWITCH, 1)
                NotifyManager.getNotifyManager().notifyChange(NotifyManager.TYPE_TO_MARKET)
            }
            R.id.tv_readlog_top_leftBtn -> {
                isEdit = false
                goneBatchManagementAndRefreshUI()
            }
            R.id.tv_readlog_top_rightBtn -> if (bookReadList!!.size != 0) {
                clickTopRightBtn()
            }
            R.id.btnToAdd -> finish()
        }

    }

    /**
     * The first tap enters edit mode. A tap while in edit mode starts deletion, which needs a
     * network connection.
     */
    private fun clickTopRightBtn() {
        if (bookReadList!!.size == 0) {
            ToastUtils.showToast(StringUtils.getResourcesString(R.string.book_empty_to_add))
        } else {
            if (!isEdit) {
                isEdit = true
                showBatchManagementLayout()
            } else {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showToast(R.string.net_error)
                } else {
                    delete()
                }
            }
        }
    }


    private fun showBatchManagementLayout() {
        for (b in bookReadList!!) {
            b.showCheckBox = true
        }
        mAdapter!!.notifyDataSetChanged()
        topBarInfo()
    }

    /**
     * Every value here is derived from isEdit, so callers set isEdit before calling it. The call
     * to setCheckouted(false) resets the delete button's color, because no entry is selected at
     * that point.
     */
    private fun topBarInfo() {

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(!isEdit)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(if (isEdit) false else true)
        findViewById<TextView>(R.id.tv_readlog_top_rightBtn).text = if (isEdit) "删除" else "管理"
        findViewById<TextView>(R.id.tv_readlog_top_leftBtn).visibility = if (isEdit) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.img_readlog_top_leftBtn).visibility = if (!isEdit) View.VISIBLE else View.GONE
        setCheckouted(false)
    }

    /**
     * The button is blue only when something is selected and edit mode is on. Every other case
     * uses the normal text color.
     */
    fun setCheckouted(checkouted: Boolean) {
        if (checkouted && isEdit) {
            findViewById<TextView>(R.id.tv_readlog_top_rightBtn).setTextColor(AppInfoUtils.getColor(R.color.nove_comm_blue))
        } else {
            findViewById<TextView>(R.id.tv_readlog_top_rightBtn).setTextColor(AppInfoUtils.getColor(R.color.text_color5))
        }
    }


    /**
     * Clears checkboxes and selections on every entry. Callers set isEdit to false first, so
     * topBarInfo restores the normal bar and re-enables refresh and load-more.
     */
    fun goneBatchManagementAndRefreshUI() {
        if (mAdapter != null) {

            for (b in bookReadList!!) {
                b.showCheckBox = false
                b.isSeleted = false
            }
            mAdapter!!.notifyDataSetChanged()
            findViewById<View>(R.id.tv_readlog_top_leftBtn).visibility = View.GONE
            findViewById<View>(R.id.img_readlog_top_leftBtn).visibility = View.VISIBLE
            topBarInfo()
        }
    }

    /**
     * Collects the selected entries. If none are selected it shows a toast and opens no dialog.
     */
    fun delete() {
        val removeList = ArrayList<RecommendBooks>()
        for (book in bookReadList!!) {
            if (book.isSeleted) {
                removeList.add(book)
            }
        }

        if (removeList.isEmpty()) {
            ToastUtils.showToast(StringUtils.getResourcesString(R.string.has_not_selected_delete_book))
        } else {
            showDeleteCacheDialog(removeList)
        }
    }

    /**
     * The dialog's texts are set only once, but the click listener is replaced on each call so
     * that confirming acts on the current removeList and not the first one.
     */
    private fun showDeleteCacheDialog(removeList: List<RecommendBooks>) {
        if (deleteDialog == null) {
            deleteDialog = CommonDialog(this)
                    .builder()
            deleteDialog!!.setTopText(mContext.getString(R.string.remove_selected_book))
            deleteDialog!!.setBottomText("")
            deleteDialog!!.setRightText(mContext.getString(R.string.confirm))
            deleteDialog!!.setLeftText(mContext.getString(R.string.cancel))
            deleteDialog!!.setOnclickListener()
        }
        deleteDialog!!.setDialogClickListener(object : CommonDialog.DialogClickListener {
            override fun onDialogClickListener(id: Int) {
                when (id) {
                    R.id.text_left -> deleteDialog!!.disMiss()
                    R.id.text_right -> {
                        // isEdit is cleared before the removal so that
                        // goneBatchManagementAndRefreshUI in onPostExecute rebuilds the normal top
                        // bar.
                        isEdit = false
                        deleteDialog!!.disMiss()
                        showDialog()
                        // doInBackground calls removeReadLog once for each selected bookid and
                        // passes the list on. onPostExecute then removes those same objects from
                        // bookReadList, hides the dialog and leaves edit mode.
                        RxUtil.rxRunTime(removeList, object : RxUtil.AsyncTaskListener<List<RecommendBooks>, List<RecommendBooks>> {
                            override fun doInBackground(needRemoveList: List<RecommendBooks>): List<RecommendBooks> {
                                for (book in removeList) {
                                    val bookId = book.bookid
                                    mPresenter!!.removeReadLog(bookId)
                                }
                                return needRemoveList
                            }

                            override fun onPostExecute(needRemoveList: List<RecommendBooks>?) {
                                // The list is touched only if the recycler view is still found
                                // when the background work returns.
                                if (findViewById<View>(R.id.recyclerListView) != null) {
                                    for (b in needRemoveList.orEmpty()) {
                                        bookReadList!!.remove(b)
                                    }
                                    hideDialog()

                                    noDataView()
                                    goneBatchManagementAndRefreshUI()
                                }
                            }

                        })
                    }
                }
            }
        })
        deleteDialog!!.show()
    }

    /**
     * Releases the delete dialog and the progress dialog, and clears needRefresh.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (deleteDialog != null) {
            deleteDialog!!.setNull()
        }
        dismissDialog()
        needRefresh = false
    }

    companion object {

        /**
         * Extra key under which startActivity stores the ActiveLogInfo and initData reads it back.
         * Only this class can reassign it.
         */
        var INTENT_LOG_JSON = "json_log"
            private set

        /**
         * Casting to Serializable selects the Serializable overload of putExtra, which matches
         * getSerializableExtra in initData.
         */
        fun startActivity(context: Context, jsonLogParam: ActiveLogInfo) {
            context.startActivity(
                    Intent(context, ReadLogActivity::class.java)
                            .putExtra(INTENT_LOG_JSON, jsonLogParam as Serializable)
            )
        }
    }
}
