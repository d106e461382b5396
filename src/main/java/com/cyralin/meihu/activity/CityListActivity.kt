/*
 * Lets the user pick a city from a list loaded through CityListPresenter and returns the chosen
 * CityInfo to the activity that opened it. Startup runs initTitleBar, findView and initData in
 * that order; initData reads the optional log extra and starts the load, and tapping the load view
 * repeats the same request. The presenter answers through showCityList or showError. On success
 * the lists are copied into this activity's fields and initRecyclerView builds the adapter, the
 * side IndexBar and the sticky section headers, which share one LinearLayoutManager and the same
 * mCityList. Choosing a city returns it under RESULT_CITY and finishes.
 */
package com.cyralin.meihu.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.cyralin.meihu.R
import com.cyralin.meihu.adapter.CitySelectAdapter
import com.cyralin.meihu.base.BaseActivity
import com.cyralin.meihu.bean.ActiveLogInfo
import com.cyralin.meihu.bean.CityInfo
import com.cyralin.meihu.iView.ICityListView
import com.cyralin.meihu.presenter.CityListPresenter
import com.cyralin.meihu.utils.ScreenUtils
import com.cyralin.meihu.widget.CommonLoadView
import com.cyralin.meihu.widget.SortSuspensionItemDecoration
import com.cyralin.meihu.widget.TitleBar
import com.cyralin.meihu.widget.recyclerview.IndexBar
import com.cyralin.novellibrary.utils.text.StringUtils

class CityListActivity : BaseActivity<CityListPresenter>(), ICityListView {

    /**
     * Source for the adapter, the IndexBar and the header decoration; only showCityList fills it.
     */
    private val mCityList = ArrayList<CityInfo>()
    /**
     * Entries the IndexBar shows as its index, passed as its index data list.
     */
    private val mCityTagList = ArrayList<String>()
    /**
     * Stays null unless the launch intent carries INTENT_LOG_JSON.
     */
    private var jsonLogParam: ActiveLogInfo? = null
    /**
     * Holds two colours in turn: first the IndexBar text colour, then the header title colour.
     */
    private var mPaintColor = 0

    override fun getContentId(): Int {
        return R.layout.activity_city_list_layout
    }

    override fun initPresenter() {
        mPresenter = CityListPresenter(this, this)
        // initData and the retry handler both call getCityList on this presenter, so it has to be
        // set here first.
        mPresenter.init()
    }

    override fun initView() {
        initTitleBar()
        findView()
        initData()
    }

    private fun initData() {
        if (intent.hasExtra(INTENT_LOG_JSON)) {
            // The cast expects an ActiveLogInfo, which startActivity always supplies under this
            // key.
            jsonLogParam = intent.getSerializableExtra(INTENT_LOG_JSON) as ActiveLogInfo
        }

        //获取城市列表
        findViewById<CommonLoadView>(R.id.citySelectCommonLoadView).startLoad()
        mPresenter!!.getCityList()
    }

    private fun findView() {
        // Tapping the load view restarts its loading state and asks for the list again, so a
        // failed load can be retried by the user.
        findViewById<CommonLoadView>(R.id.citySelectCommonLoadView).setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View?) {
                findViewById<CommonLoadView>(R.id.citySelectCommonLoadView).startLoad()
                //获取城市列表
                mPresenter!!.getCityList()
            }
        })
    }

    private fun initTitleBar() {
        findViewById<TitleBar>(R.id.cityTitleBar).showBottomDivider(true)
        findViewById<TitleBar>(R.id.cityTitleBar).setTitelText(getString(R.string.list_city))
        findViewById<TitleBar>(R.id.cityTitleBar).showLeftImgBtnText(4)
        findViewById<TitleBar>(R.id.cityTitleBar).setLeftBtnOnClickListener(object : TitleBar.LeftBtnOnClickListener {
            override fun onClick() {
                finish()
            }
        })
        findViewById<TitleBar>(R.id.cityTitleBar).showTitelText(true)
    }

    override fun showError() {
        // Shows the no-data icon with the network hint; the click listener from findView stays
        // attached, which makes retry possible.
        findViewById<CommonLoadView>(R.id.citySelectCommonLoadView).loadFail(R.drawable.no_data_icon, StringUtils.getResourcesString(R.string.network_err_click))
    }

    override fun showCityList(cityInfoList: List<CityInfo>?, cityTagList: List<String>?) {
        // A null for either list is treated the same as a network failure.
        if (cityInfoList == null || cityTagList == null){
            findViewById<CommonLoadView>(R.id.citySelectCommonLoadView).loadFail(R.drawable.no_data_icon, StringUtils.getResourcesString(R.string.network_err_click))
        }else{
            findViewById<CommonLoadView>(R.id.citySelectCommonLoadView).loadSuccess()

            // Both lists are copied before initRecyclerView because the adapter, IndexBar and
            // decoration read these fields rather than the arguments.
            mCityList.addAll(cityInfoList)
            mCityTagList.addAll(cityTagList)
            initRecyclerView()
        }
    }

    private fun initRecyclerView() {
        val mLinearLayoutManager = LinearLayoutManager(this)
        val mCitySelectAdapter = CitySelectAdapter(this,mCityList)
        mCitySelectAdapter.setOnCitySelectedListener(object :CitySelectAdapter.OnCitySelectedListener{
            // The city is wrapped in a Bundle under RESULT_CITY and returned with RESULT_OK, so
            // the caller's onActivityResult receives it under the request code used in
            // startActivity.
            override fun onCitySelected(city: CityInfo?) {
                var intent = Intent()
                var mBundle = Bundle()
                mBundle.putSerializable(RESULT_CITY, city)
                intent.putExtras(mBundle)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        mPaintColor = StringUtils.getResourcesColorId(R.color.color_1)
        val mIndexBar = IndexBar(this)
        mIndexBar.setPaintColor(mPaintColor)//设置索引条的字体颜色
                .setPaintSize(ScreenUtils.dpToPxInt(12f))//设置索引条的字体大小
                .setPaintTop(ScreenUtils.dpToPxInt(12f))//设置顶部偏移量
                .setLayoutManager(mLinearLayoutManager)
                .setIndexDataList(mCityTagList)//设置索引数据集合
                .setSourceDataList(mCityList)//设置源数据集合
        // Old children are removed first so layout_index holds exactly one IndexBar.
        findViewById<LinearLayout>(R.id.layout_index).removeAllViews()
        findViewById<LinearLayout>(R.id.layout_index).addView(mIndexBar)

        //修改悬停Item的标题背景颜色、字体颜色、字体大小、高度、左边距
        mPaintColor = StringUtils.getResourcesColorId(R.color.color_3)
        val mBgColor = StringUtils.getResourcesColorId(R.color.color_f4f4f4)
        val sortSuspensionItemDecoration = SortSuspensionItemDecoration(this,mCityList)
        // Header sizes are dp values turned into pixels: 12 for the font, 25 for the height, 16
        // for the left padding.
        sortSuspensionItemDecoration.setTitleFontColor(mPaintColor)
                .setTitleBgColor(mBgColor)
                .setTitleFontSize(ScreenUtils.dpToPxInt(12f))
                .setTitleHeight(ScreenUtils.dpToPxInt(25f))
                .setTitlePaddingLeft(ScreenUtils.dpToPxInt(16f))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLinearLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mCitySelectAdapter
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(sortSuspensionItemDecoration)
    }


    companion object {

        /**
         * 传入数据的key
         */
        var INTENT_LOG_JSON:String = "json_log"
            /**
             * Callers can read this key but cannot change it.
             */
            private set

        /**
         * 传出的数据
         */
        var RESULT_CITY: String = "select_city"
        /**
         * Callers use this key to read the selected city from the result intent.
         */
        fun getResultCity():String{
            return RESULT_CITY
        }


        /**
         * 打开城市列表页面
         *
         * @param context 上下文
         * @param jsonLogParam 日志JSON
         */
        fun startActivity(context: Activity, jsonLogParam: ActiveLogInfo) {
            // UserInfoActivity.CODE_CITY is the request code, so the result arrives in the
            // launching activity's onActivityResult tagged with it.
            context.startActivityForResult(Intent(context, CityListActivity::class.java)
                    .putExtra(INTENT_LOG_JSON, jsonLogParam),
                    UserInfoActivity.CODE_CITY
            )
        }
    }
}
