/*
 * Shows notice messages as a paged list and marks them read when tapped. It follows the same call
 * order as the message list: processLogic to initView to configViews to initData, which makes the
 * first fetch. getMessageData requests one page from MessagePersenter with this list's own
 * constant. The presenter replies through showMessageList or showError, and the shared isLoadMre
 * flag and pageNum decide between replacing and appending.
 */
package com.cyralin.meihu.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.cyralin.meihu.R;
import com.cyralin.meihu.adapter.NoticeMsgeAdapter;
import com.cyralin.meihu.base.MvpFragment;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.UserMessageInfo;
import com.cyralin.meihu.iView.MessageView;
import com.cyralin.meihu.presenter.MessagePersenter;
import com.cyralin.meihu.widget.CommonLoadView;
import com.cyralin.meihu.widget.RecycleViewDivider;
import com.cyralin.meihu.widget.recyclerview.RecyclerViewWithEmptyView;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知消息列表 fragment
 */
public class NoticeMsgListFragment extends MvpFragment<MessagePersenter> implements MessageView, OnLoadmoreListener {

    /**
     * The list created here is replaced in initData, and that second instance is the one the
     * adapter receives and later calls refill.
     */
    private List<UserMessageInfo> mMessageList = new ArrayList<>();
    private NoticeMsgeAdapter mMessagerAdapter;
    /**
     * True only between onLoadmore and the next showMessageList; it stops a fetch from resetting
     * pageNum and makes results append.
     */
    private boolean isLoadMre;
    private RecyclerViewWithEmptyView mMessagehRecyclerView;
    private CommonLoadView mCommonLoadView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Page to request next; set to 1 on a fresh load and raised by one for each non-empty page
     * received.
     */
    private int pageNum = 1;


    /**
     * Needs mRootView inflated from fragment_notice_messsage_list; initData is called last because
     * it uses the recycler and the load view found here.
     */
    public void configViews() {
        mMessagehRecyclerView = (RecyclerViewWithEmptyView) mRootView.findViewById(R.id.noticeMsgeRecycler);
        mRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.noticeMsgeRefreshLayout);
        // Refresh is disabled, so only scrolling to the footer triggers a request, through
        // onLoadmore.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        mRefreshLayout.setOnLoadmoreListener(this);
        mMessagehRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMessagehRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 1, StringUtils.getResourcesColorId(R.color.gay_drvier)));
        mCommonLoadView = (CommonLoadView) mRootView.findViewById(R.id.noticeMsgeCommonLoadView);
        // A tap on the load view repeats the fetch, which lets the user retry from the empty
        // state.
        mCommonLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMessageData();
            }
        });
        initData();
    }


    /**
     * 初始化消息列表数据
     */
    private void initData() {
        mMessageList = new ArrayList<>();
        mMessagerAdapter = new NoticeMsgeAdapter(mMessageList, getActivity());
        mMessagerAdapter.setOnItemClickListener(new NoticeMsgeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //标记消息已读
                final UserMessageInfo messageBean = mMessagerAdapter.getItem(position);
                // Only an unread row is changed and redrawn, yet the read report below is sent on
                // every tap.
                if (messageBean.getStatus() != 1) {
                    mMessageList.get(position).setStatus(1);
                    mMessagerAdapter.notifyItemChanged(position);
                }
                // The same constant as in getMessageData goes with the message index.
                mPresenter.setMessageReadStatus(messageBean.getIndex(), 16789504);
                ActiveLogInfo logInfo = new ActiveLogInfo();
                logInfo.urlfrom = "wdxx";
            }
        });

        mMessagehRecyclerView.setAdapter(mMessagerAdapter);
        getMessageData();
    }


    /**
     * 获取消息列表
     */
    private void getMessageData() {
        // Without a presenter the call does nothing and the loading state is not shown.
        if (mPresenter != null) {
            // Only a fresh load shows loading and goes back to page 1; load-more asks for the
            // current pageNum.
            if (!isLoadMre) {
                mCommonLoadView.startLoad();
                pageNum = 1;
            }
            mPresenter.getMessageList(pageNum, 16789504);
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        isLoadMre = true;
        getMessageData();
    }


    /**
     * 消息加载失败
     */
    @Override
    public void showError() {
        // The no-notice view is shown only while the list is empty; the load-more footer is
        // stopped in every case.
        if (mMessageList.size() == 0) {
            mCommonLoadView.loadFail(R.drawable.no_data_message, StringUtils.getResourcesString(R.string.no_notice_message));
        }
        mRefreshLayout.finishLoadmore();
    }

    /**
     * 加载消息成功
     */
    @Override
    public void showMessageList(List<UserMessageInfo> messageBeanList) {
        // Example: a first load of 5 items clears the list, moves pageNum to 2 and shows them; a
        // load-more of 5 more stops the footer, appends them and moves pageNum to 3.
        if (!isLoadMre) {
            mMessageList.clear();
        } else {
            mRefreshLayout.finishLoadmore();
        }
        if (mMessageList == null)
            mMessageList = new ArrayList<>();

        if (!StringUtils.isCollectionEmpty(messageBeanList)) {
            pageNum++;
            mMessageList.addAll(messageBeanList);
        }

        // The empty view needs both an empty list and a fresh load, so an empty extra page keeps
        // the current rows.
        if (mMessageList.size() == 0 && !isLoadMre) {
            mCommonLoadView.loadFail(R.drawable.no_data_message, StringUtils.getResourcesString(R.string.no_notice_message));
        } else {
            mCommonLoadView.loadSuccess();
        }
        // Resetting here makes the next retry or first load start again from page 1.
        isLoadMre = false;
        mMessagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showStatusError() {
    }

    @Override
    public void showMessageStatus(boolean isRead, int msgIdx) {

    }


    /**
     * 对消息列表的标记已读
     *
     * @param isRead 是否标记已读
     * @param msgIdx 消息id
     */
    public void setMessageStatus(boolean isRead, int msgIdx) {
        // Every row is set to status 1 only when isRead is true and msgIdx is negative, as in
        // (true, -1); any other arguments do nothing.
        if (isRead) {
            if (msgIdx < 0) {
                for (int i = 0; i < mMessageList.size(); i++) {
                    mMessageList.get(i).setStatus(1);
                }
                mMessagerAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    protected MessagePersenter initPresenter() {
        // This fragment is the presenter's MessageView, so results come back to showMessageList
        // and showError.
        return new MessagePersenter(this, mContext);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_notice_messsage_list;
    }

    @Override
    protected void processLogic() {
        initView();
    }

    @Override
    public void initView() {
        configViews();
    }
}
