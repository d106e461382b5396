/*
 * Offers, through a confirm dialog, to add the book being read to the shelf, then closes the
 * reading Activity. The dialog is built once and reused, and each call to showJoinBookShelfDialog
 * installs a new click listener so it acts on the latest book and chapter. A confirmed add fills
 * in the reading state on the bean and stores it through CollectionsManager.add. It posts an
 * insert notice when the book was new and asks the presenter to open tips for logged-in users.
 * onDestroy dismisses and drops the dialog, so the next show builds a fresh one.
 */
package com.cyralin.meihu.manager;

import android.app.Activity;
import android.view.View;

import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.LoginActivity;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.BookUpdateStatusInfo;
import com.cyralin.meihu.bean.Chapters;
import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.presenter.BookReadPresenter;
import com.cyralin.meihu.utils.FormatUtils;
import com.cyralin.meihu.utils.ToastUtils;
import com.cyralin.meihu.utils.UserUtil;
import com.cyralin.meihu.widget.CommonDialog;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.List;

public class JoinBookShelfManager {

    private Activity mContext;

    private CommonDialog commonDialog;
    private BookReadPresenter mPresenter;

    private ActiveLogInfo jsonLogParam;

    public JoinBookShelfManager(Activity mContext, ActiveLogInfo jsonLogParam, BookReadPresenter mPresenter) {
        this.mContext = mContext;
        this.jsonLogParam = jsonLogParam;
        this.mPresenter = mPresenter;
    }

    public void showJoinBookShelfDialog(final RecommendBooks bean, final int currentChapter, final List<Chapters> mChapterList, String currentChapterForLog) {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(mContext).builder();
            commonDialog.setBottomText("喜欢这本书就加入书架吧？");
            commonDialog.setTopTextShow(View.GONE);
            commonDialog.setLeftText(StringUtils.getResourcesString(R.string.cancel));
            commonDialog.setRightText(StringUtils.getResourcesString(R.string.confirm));
        }
        // Set on every show, replacing the listener from the previous call.
        commonDialog.setOnclickListener();
        commonDialog.setDialogClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onDialogClickListener(int n) {
                if (n == R.id.text_right) {
                    if (UserUtil.isLogin()) {
                        // With an out-of-range chapter the Activity stays open and nothing is
                        // added.
                        if (currentChapter == 0 || currentChapter > mChapterList.size()) {
                            return;
                        }
                        addCollections(bean, currentChapter, mChapterList);
                        ToastUtils.showToast(String.format(StringUtils.getResourcesString(R.string.book_detail_has_joined_the_book_shelf), bean.getBookname()));
                        mContext.finish();
                    } else {
                        // A logged-out user gets the login screen, and the reading Activity stays
                        // open.
                        LoginActivity.startActivity(mContext);
                    }
                } else if (n == R.id.text_left) {
                    // Cancel closes the reader without adding the book.
                    mContext.finish();
                }
            }
        });
        commonDialog.show();

    }

    public void addCollections(final RecommendBooks bean, int currentChapter, List<Chapters> mChapterList) {
        // currentChapter is 1-based and valid from 1 to the list size. Example: with 10 chapters
        // and currentChapter 3, lastRead is the title at index 2 and lastChapter is the title at
        // index 9.
        if (currentChapter == 0 || currentChapter > mChapterList.size()) {
            return;
        }

        if (jsonLogParam != null && "1".equals(jsonLogParam.ispush)) {
        }
        bean.lastRead = mChapterList.get(currentChapter - 1).getTitle();
        bean.lastChapter = mChapterList.get(mChapterList.size() - 1).getTitle();
        bean.recentReadingTime = FormatUtils.getCurrentTimeString("yyyy-MM-dd HH:mm:ss.SSS");
        bean.setDaodu(false);
        bean.isLocalRecommend = false;

        // False when a book with this id is already shelved; the fields set above are then not
        // stored.
        boolean isAdd = CollectionsManager.getInstance().add(bean);
        //发送通知，有新书加入
        if (isAdd) {
            BookUpdateStatusInfo info = new BookUpdateStatusInfo();
            info.bookId = bean.getBookid();
            info.status = BookUpdateStatusInfo.INSERT_BOOK;
            NotifyManager.getNotifyManager().notifyChange(NotifyManager.TYPE_COLLECTIONS, info);
        }

        //存储当前最新更新的rowkey
        CollectionsManager.getInstance().updateLastSectionRow(bean.getBookid(), bean.getLatestSectionRow());

        // Tips are requested only with a presenter and a logged-in user.
        if (mPresenter != null && UserUtil.isLogin())
            mPresenter.openTips(bean.getBookid());
    }

    /**
     * Clearing the field makes the next showJoinBookShelfDialog build a new dialog instead of
     * reusing a dismissed one.
     */
    public void onDestroy() {
        if (commonDialog != null) {
            commonDialog.disMiss();
            commonDialog = null;
        }
    }

}
