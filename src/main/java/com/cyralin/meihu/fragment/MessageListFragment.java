/*
 * Shows the user's messages as a paged list and marks them read. processLogic calls initView,
 * which calls configViews, which ends in initData, which makes the first fetch. getMessageData
 * asks MessagePersenter for one page, and the presenter answers through showMessageList or
 * showError. The isLoadMre flag and pageNum, shared by these methods, decide whether a result
 * replaces the list or is appended to it. Clicking a row marks it read locally and reports it to
 * the presenter.
 */
package com.cyralin.meihu.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.cyralin.meihu.R;
import com.cyralin.meihu.adapter.MessageAdapter;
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
 * 消息列表 fragment
 */
public class MessageListFragment extends MvpFragment<MessagePersenter> implements MessageView, OnLoadmoreListener {
    /**
     * The list given to the adapter in initData; showMessageList clears and refills this same
     * object rather than assigning a new one.
     */
    private List<UserMessageInfo> mMessageList;
    private MessageAdapter mMessagerAdapter;
    /**
     * Set by onLoadmore and reset by showMessageList; while true, a fetch keeps pageNum and
     * results are appended instead of replacing the list.
     */
    private boolean isLoadMre;
    private RecyclerViewWithEmptyView mMessagehRecyclerView;
    private CommonLoadView mCommonLoadView; //加载
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Next page to request: reset to 1 on a fresh load and advanced only when a non-empty page
     * arrives.
     */
    private int pageNum = 1;


    /**
     * Every view is looked up in mRootView, so the layout from getContentViewId must already be
     * inflated; initData runs last because it needs the recycler and the load view.
     */
    public void configViews() {
        mMessagehRecyclerView = (RecyclerViewWithEmptyView) mRootView.findViewById(R.id.userMessageRecycler);
        mRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.messagRefreshLayout);
        // Pull-to-refresh is off, so the layout only drives the load-more footer that calls
        // onLoadmore.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(getActivity()));
        mRefreshLayout.setOnLoadmoreListener(this);
        mMessagehRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMessagehRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 1, StringUtils.getResourcesColorId(R.color.gay_drvier)));
        mCommonLoadView = (CommonLoadView) mRootView.findViewById(R.id.messageCommonLoadView);
        // Tapping the load view, for example in its empty or failed state, fetches again.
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
        mMessagerAdapter = new MessageAdapter(mMessageList, getActivity());
        mMessagerAdapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //标记消息已读
                final UserMessageInfo messageBean = mMessagerAdapter.getItem(position);
                // The row is updated and redrawn only if it is not already read, but the presenter
                // is told on every click.
                if (messageBean.getStatus() != 1) {
                    mMessageList.get(position).setStatus(1);
                    mMessagerAdapter.notifyItemChanged(position);
                }
                // Sends the message index with the same constant that getMessageData passes for
                // this list.
                mPresenter.setMessageReadStatus(messageBean.getIndex(), 16793600);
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
        // With no presenter nothing is fetched and the load view is left as it is.
        if (mPresenter != null) {
            // A fresh load shows the loading state and restarts at page 1; a load-more request
            // keeps the current pageNum.
            if (!isLoadMre) {
                mCommonLoadView.startLoad();
                pageNum = 1;
            }
            mPresenter.getMessageList(pageNum, 16793600);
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
        // The no-message view appears only when the list is empty, so rows from earlier pages stay
        // visible; the footer is always stopped so it does not keep spinning.
        if (mMessageList.size() == 0) {
            mCommonLoadView.loadFail(R.drawable.no_data_message, StringUtils.getResourcesString(R.string.no_message));
        }
        mRefreshLayout.finishLoadmore();
    }

    /**
     * 加载消息成功
     */
    @Override
    public void showMessageList(List<UserMessageInfo> messageBeanList) {
        // Trace: a first load returning 10 items clears the list, moves pageNum from 1 to 2 and
        // shows them; a later load-more returning nothing stops the footer and leaves pageNum at
        // 2.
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
        // The empty state is shown only after an empty first page; an empty load-more page keeps
        // the rows already listed.
        if (mMessageList.size() == 0 && !isLoadMre) {
            mCommonLoadView.loadFail(R.drawable.no_data_message, StringUtils.getResourcesString(R.string.no_message));
        } else {
            mCommonLoadView.loadSuccess();
        }
        // Cleared so the next fetch starts fresh unless onLoadmore sets the flag again.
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
        // Only isRead true with a negative msgIdx changes anything: setMessageStatus(true, -1)
        // sets every row's status to 1, and any other pair leaves the list untouched.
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
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected MessagePersenter initPresenter() {
        // The presenter gets this fragment as its MessageView, so its callbacks land in
        // showMessageList and showError here.
        return new MessagePersenter(this, mContext);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_message_list_layout;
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
