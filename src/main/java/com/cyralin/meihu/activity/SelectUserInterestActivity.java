/*
 * Lets the user pick a reader sex and then a set of interest tags, and saves both. Picking a sex
 * restyles the two sex buttons and switches from the sex panel to the tag grid. It then rebuilds
 * mList from the man or woman list in the TagsBean, which the presenter loads once and returns
 * through refreshTags. Tags named in the string passed at launch start out selected. The title
 * bar's right button sends the sex and the selected tag ids to the presenter. On success the sex
 * is written to the stored account, a gender-change notice goes out and the screen closes.
 */
package com.cyralin.meihu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.adapter.InterestAdapter;
import com.cyralin.meihu.adapter.PaddingItemDecoration;
import com.cyralin.meihu.base.BaseActivity;
import com.cyralin.meihu.bean.InterestBean;
import com.cyralin.meihu.bean.MpAccountInfo;
import com.cyralin.meihu.bean.TagsBean;
import com.cyralin.meihu.iView.ISelectUserInterestView;
import com.cyralin.meihu.manager.MpNovelAccountManager;
import com.cyralin.meihu.manager.NotifyManager;
import com.cyralin.meihu.presenter.SelectUserInterestPresenter;
import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.meihu.utils.SharedPreferencesUtil;
import com.cyralin.meihu.utils.ToastUtils;
import com.cyralin.meihu.widget.TitleBar;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectUserInterestActivity extends BaseActivity<SelectUserInterestPresenter> implements View.OnClickListener,ISelectUserInterestView {
    private LinearLayout mLlSex,mLlType,mLlSelectSexMode,mLlMan,mLlWomen,mLlSelectType;
    private ImageView mImageMan,mImageWomen;
    private TextView mTvGo;
    private LinearLayout mLlTypeBg;
    private RecyclerView mRecycleInterest;
    private InterestAdapter mAdapter;
    private TitleBar mTitleBar;
    /**
     * Tab identifiers: SELECT_SEX shows the sex chooser and SELECT_TYPE shows the tag grid.
     */
    private final int SELECT_SEX = 1,SELECT_TYPE = 2;
    /**
     * Sex codes. The same int is sent to registerMoreInfo and stored as the account's sex string.
     * OTHER means no sex has been chosen yet.
     */
    private static final int OTHER = 0,MAN = 1,WOMEN = 2;
    private int currentSex = OTHER,currentSelect = SELECT_SEX;
    private TagsBean mTagsBean;
    /**
     * The same list object is handed to InterestAdapter, and addListData refills it in place
     * rather than replacing it.
     */
    private List<InterestBean> mList = new ArrayList<>();
    public static final String INTENT_TAGS = "intent_tags";
    /**
     * Tags chosen earlier, passed in at launch; any item whose name appears inside this string is
     * preselected.
     */
    private String mUserTags;
    private String mGender = "0";


    /**
     * 部署启动方法
     */
    public static void startActivity(Context context,String param) {
        context.startActivity(new Intent(context,SelectUserInterestActivity.class).putExtra(INTENT_TAGS,param));
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_user_innterest;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SelectUserInterestPresenter(this,this);
        mPresenter.init();
    }

    @Override
    public void initView() {
        // Must be set before any refreshData call, because refreshData matches tag names against
        // it.
        mUserTags = getIntent().getStringExtra(INTENT_TAGS);
        mLlSex = findViewById(R.id.ll_sex);
        mLlType = findViewById(R.id.ll_type);
        mLlSelectSexMode = findViewById(R.id.ll_select_sex_mode);
        mLlMan = findViewById(R.id.ll_man);
        mLlWomen = findViewById(R.id.ll_women);
        mLlSelectType = findViewById(R.id.ll_select_type);
        mImageMan = findViewById(R.id.image_man);
        mImageWomen = findViewById(R.id.image_women);
        mRecycleInterest = findViewById(R.id.recycle_interest);
        mTvGo = findViewById(R.id.tv_go);
        mLlTypeBg = findViewById(R.id.ll_type_bg);


        mLlMan.setOnClickListener(this);
        mLlWomen.setOnClickListener(this);
        mLlSex.setOnClickListener(this);
        mLlType.setOnClickListener(this);
        mTvGo.setOnClickListener(this);
        mImageMan.setOnClickListener(this);
        mImageWomen.setOnClickListener(this);

        // Runs after all the views above are found, because it triggers selectSexType, which uses
        // the sex buttons, mLlTypeBg, mRecycleInterest and mTvGo.
        initTitleBar();
    }

    /**
     * titleBar相关
     */
    private void initTitleBar() {
        // Assigned before selectSexType is called below, because selectType sets the title text on
        // this bar.
        mTitleBar = findViewById(R.id.interestTitleBar);
        mTitleBar.showLeftImgBtnText(4);
        mTitleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        mTitleBar.showRightBtn(true);
        mTitleBar.setRightBtnText("保存");
        mTitleBar.setRightBtnTextColor(Color.parseColor("#FF436A"));
        // The go button is hidden on this screen; saving goes through the title bar's right button
        // instead.
        mTvGo.setVisibility(View.INVISIBLE);
        mTitleBar.showBottomDivider(true);
        // The account's sex is a numeric string, and parseInt throws NumberFormatException if it
        // is not. A 0 (nothing chosen) is treated as man, so the screen opens on the tag grid. Any
        // value other than 1 gets the women styling but keeps its own number in currentSex.
        int gender = Integer.parseInt(MpNovelAccountManager.instance().getAccountInfo().getSex());
        findViewById(R.id.tvTitle).setVisibility(View.GONE);

        if (gender == 0){
            gender = 1;
        }
        selectSexType(gender);

        //初始化titleBar
        mTitleBar.showLeftImgBtn(true);
        mTitleBar.showTitelText(true);
        mTitleBar.setTitelText("偏好");

        //设置titleBar左边按钮点击事件
        mTitleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        //设置titleBar右边文字大小
        mTitleBar.setRightTextSize(14);
        mTitleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick() {
                // Sends only when a sex is set. The tag string can be empty when nothing is
                // selected.
                if (currentSex != OTHER){
                    mPresenter.registerMoreInfo(currentSex,getTags());
                }
            }
        });

        //设置titleBar标题
        mTitleBar.showTitelText(true);
    }

    @Override
    public void onClick(View v) {
        // The container and its image select the same sex, so either one works as a tap target.
        switch (v.getId()){
            case R.id.ll_man:
            case R.id.image_man:
                //选择男
                selectSexType(MAN);
                mGender = "1";
                break;
            case R.id.ll_women:
            case R.id.image_women:
                //选择女
                selectSexType(WOMEN);
                mGender = "2";
                break;
            case R.id.ll_sex:
                selectType(SELECT_SEX);
                break;
            case R.id.ll_type:
                selectType(SELECT_TYPE);
                break;
            case R.id.tv_go:
                notifyChange();
                break;
        }
    }

    private void notifyChange(){
        // The sex is stored locally before the broadcast, so the account is already updated when
        // the notice goes out.
        setUserInfo();
        NotifyManager.getNotifyManager().notifyChange(NotifyManager.TYPE_GENDER_CHANGED);
    }

    private void setUserInfo(){
        // If no account is stored, a new one is created. Either way it is marked logged in and its
        // sex is overwritten with the sex sent to the server.
        MpAccountInfo mpAccountInfo = SharedPreferencesUtil.getInstance().getObject("mp_account",MpAccountInfo.class);
        if (mpAccountInfo == null){
            mpAccountInfo = new MpAccountInfo();
        }
        mpAccountInfo.setLogin(true);
        mpAccountInfo.setSex(String.valueOf(currentSex));
        SharedPreferencesUtil.getInstance().putObject("mp_account",mpAccountInfo);
    }

    private String getTags(){
        String tags = "";
        // Joins the ids of selected items in list order, with no leading or trailing comma. For
        // example, items with ids 3, 5 and 8 where 5 is unselected give "3,8"; with nothing
        // selected the result is "".
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelect){
                if (!tags.isEmpty()){
                    tags += ",";
                }
                tags += mList.get(i).id;
            }
        }
        return tags;
    }


    /**
     * 选择sex类型
     * @param sex
     */
    public void selectSexType(int sex){
        // Any value other than MAN gets the women styling. A sex choice always moves to the tag
        // grid and rebuilds the list from tags already loaded. Tags are requested only while none
        // have arrived, and the answer comes back through refreshTags.
        currentSex = sex;
        if (sex == MAN){
            mLlMan.getChildAt(0).setBackgroundResource(R.mipmap.man_select_icon);
            mLlWomen.getChildAt(0).setBackgroundResource(R.mipmap.women_unselect_icon);
            mImageWomen.setImageResource(R.mipmap.women_unselect_icon);
            mImageMan.setImageResource(R.mipmap.man_select_icon);
            mLlTypeBg.setBackgroundResource(R.mipmap.interest_man);
        }else {
            mLlMan.getChildAt(0).setBackgroundResource(R.mipmap.man_unselect_icon);
            mLlWomen.getChildAt(0).setBackgroundResource(R.mipmap.women_select_icon);
            mImageWomen.setImageResource(R.mipmap.women_select_icon);
            mImageMan.setImageResource(R.mipmap.man_unselect_icon);
            mLlTypeBg.setBackgroundResource(R.mipmap.interest_women);

        }
        mLlSelectSexMode.setVisibility(View.GONE);
        mLlSelectType.setVisibility(View.VISIBLE);
        // Must come after currentSex is set, because selectType does nothing while currentSex is
        // OTHER. Besides switching panels, it restyles the tab headers and the title.
        selectType(SELECT_TYPE);
        initInterest();
        if (mTagsBean == null){
            mPresenter.getTags();
        }

    }

    /**
     * 选择tags类型
     * @param type
     */
    public void selectType(int type){
        // The tabs cannot be switched until a sex has been chosen.
        if (currentSex == OTHER) return;
        currentSelect = type;
        if (type == SELECT_SEX){
            // Each tab container holds its circle at child 0 and its TextView at child 1. The
            // casts throw ClassCastException if the layout changes that order.
            mLlSex.getChildAt(0).setBackgroundResource(R.drawable.circular_deep_grey);
            mLlType.getChildAt(0).setBackgroundResource(R.drawable.circular_light_grey);
            ((TextView)mLlSex.getChildAt(1)).setTextColor(StringUtils.getResourcesColorId(R.color.text_color));
            ((TextView)mLlType.getChildAt(1)).setTextColor(StringUtils.getResourcesColorId(R.color.color_5));
            mLlSelectSexMode.setVisibility(View.VISIBLE);
            mLlSelectType.setVisibility(View.GONE);
            mTitleBar.setTitelText("偏好");
        }else {
            mLlSex.getChildAt(0).setBackgroundResource(R.drawable.circular_light_grey);
            mLlType.getChildAt(0).setBackgroundResource(R.drawable.circular_deep_grey);
            ((TextView)mLlSex.getChildAt(1)).setTextColor(StringUtils.getResourcesColorId(R.color.color_5));
            ((TextView)mLlType.getChildAt(1)).setTextColor(StringUtils.getResourcesColorId(R.color.text_color));
            mLlSelectSexMode.setVisibility(View.GONE);
            mLlSelectType.setVisibility(View.VISIBLE);
            mTitleBar.setTitelText("偏好设置");
        }

    }

    public void initInterest(){
        // The grid and adapter are built once, on the first sex choice; later calls only refresh
        // the data and the button state.
        if (mAdapter == null){
            mRecycleInterest.setLayoutManager(new GridLayoutManager(this,3));
            // Three columns, with 17 dp of padding converted to pixels for the current screen.
            mRecycleInterest.addItemDecoration(new PaddingItemDecoration(3, (int) ScreenUtils.dpToPx(17),true));
            mAdapter = new InterestAdapter(this,mList);
            mAdapter.setListener(new InterestAdapter.SelectInterestListener() {
                @Override
                public void itemClick() {
                    // Each tap on an item rechecks whether the go button should be enabled.
                    refreshNextBtn();
                }
            });
            mRecycleInterest.setAdapter(mAdapter);
        }
        refreshData();
        refreshNextBtn();
    }

    public void refreshNextBtn(){
        boolean isSelect = false;
        for (int i = 0; i < mList.size(); i++) {
            InterestBean interestBean = mList.get(i);
            if (interestBean.isSelect){
                isSelect = true;
                break;
            }
        }

        // One selected item is enough to make the button clickable with the main style; with none
        // selected it turns grey and unclickable.
        if (isSelect){
            mTvGo.setClickable(true);
            mTvGo.setBackgroundResource(R.drawable.main_fillet_btn);
        }else {
            mTvGo.setClickable(false);
            mTvGo.setBackgroundResource(R.drawable.gray_fillet_btn);
        }
    }

    public void refreshData(){
        List<TagsBean.Data.Tages> womanTags = null;
        List<TagsBean.Data.Tages> manTags = null;
        // Before tags are loaded the list is left as it is. Once loaded, it is rebuilt from
        // manTags for MAN and from womanTags for any other sex. Selections made before a sex
        // switch are therefore lost, except those restored from mUserTags below.
        if (mTagsBean!=null){
            womanTags = mTagsBean.getData().getWomanTags();
            manTags = mTagsBean.getData().getManTags();
            if (currentSex == MAN){
                addListData(manTags);
            }else {
                addListData(womanTags);
            }
        }

        if (!TextUtils.isEmpty(mUserTags)){
            for (int i = 0; i < mList.size(); i++) {
                // Matching is by substring, not by whole tag: with mUserTags "科幻,都市", tags named
                // "都市" and "市" are both selected. This loop only ever sets selections and never
                // clears them.
                if (mUserTags.contains(mList.get(i).name)){
                    mList.get(i).isSelect = true;
                }
            }
        }

        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addListData(List<TagsBean.Data.Tages> tags){
        List<InterestBean> mTempList = new ArrayList<>();
        // A null list leaves mList unchanged and an empty one clears it. New items are built in a
        // temporary list and then copied into mList.
        if (tags != null){
            for (int i = 0; i < tags.size(); i++) {
                InterestBean interestBean = new InterestBean();
                interestBean.name = tags.get(i).getName();
                interestBean.id = tags.get(i).getId();
                mTempList.add(interestBean);
            }

            mList.clear();
            mList.addAll(mTempList);
        }
    }

    @Override
    public void refreshTags(TagsBean tagsBean) {
        // Presenter callback with the loaded tags. Storing them stops selectSexType from
        // requesting them again, and the list is then rebuilt for the current sex.
        mTagsBean = tagsBean;
        refreshData();
    }

    @Override
    public void showUpdateUserInfo() {
        // The local save and the broadcast happen only after the server has accepted the change.
        ToastUtils.showToast("保存成功");
        notifyChange();
        finish();
    }

    @Override
    public void errorUpdateUserInfo(String msg) {
        // On failure only the message is shown and the screen stays open, so the user can save
        // again.
        ToastUtils.showToast(msg);
    }
}
