/*
 * Runs the book search screen. It shows a saved keyword history, hot tags and hot books, and while
 * the user types it shows suggested books. SearchPresenter fetches the remote data and hands
 * results back through the ISearchView callbacks showHostSearch, showHostTagSearch, showDropdown
 * and complete. The host forwards typed text to doDropdown, and for a real search it calls
 * refreshSearchParams and then doSearch. A search opens WebViewActivity with a URL built from a
 * string resource plus the keyword, and a book tap opens BookDetailActivity with report
 * parameters. Keywords and tapped book names go into a history of at most ten entries, newest
 * first, without duplicates, kept by CacheManager.
 */
package com.cyralin.meihu.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyralin.meihu.R;
import com.cyralin.meihu.activity.BookDetailActivity;
import com.cyralin.meihu.activity.WebViewActivity;
import com.cyralin.meihu.adapter.BookTagAdapter;
import com.cyralin.meihu.adapter.DropdownAdapter;
import com.cyralin.meihu.adapter.HostSearchAdapter;
import com.cyralin.meihu.adapter.SearchHistoryAdapter;
import com.cyralin.meihu.bean.ActiveLogInfo;
import com.cyralin.meihu.bean.BookDetailBean;
import com.cyralin.meihu.bean.BookHotSearchBean;
import com.cyralin.meihu.bean.SearchTag;
import com.cyralin.meihu.constant.GlobalVariable;
import com.cyralin.meihu.iView.ISearchView;
import com.cyralin.meihu.log.AppEnterShowLogBean;
import com.cyralin.meihu.log.AppEnterShowLogManager;
import com.cyralin.meihu.manager.CacheManager;
import com.cyralin.meihu.presenter.SearchPresenter;
import com.cyralin.meihu.utils.ToastUtils;
import com.cyralin.meihu.widget.recyclerview.RecyclerViewWithEmptyView;
import com.cyralin.meihu.widget.recyclerview.ScrollGridLayoutManager;
import com.cyralin.meihu.widget.recyclerview.swipe.ObservableScrollView;
import com.cyralin.meihu.widget.recyclerview.swipe.OtherGridView;
import com.cyralin.meihu.widget.recyclerview.swipe.OtherListView;
import com.cyralin.meihu.widget.recyclerview.swipe.ScrollViewListener;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.net.NetworkUtils;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchView extends LinearLayout implements ISearchView, View.OnClickListener, BookTagAdapter.OnItemClickListener, AdapterView.OnItemClickListener {

    private OtherGridView mHostSearchGridView;
    private OtherListView mHistoryListview;
    private OtherListView mDropdownListView;
    private View mRlHistoryView;
    /**
     * Backing list owned by mHistoryAdapter; it is refilled in place by initSearchHistory and
     * never replaced.
     */
    private List<String> mHistorykeyWords;
    /**
     * Backing list owned by mDropdownAdapter, so showDropdown clears and refills it rather than
     * assigning a new list.
     */
    private List<BookDetailBean> mBookDropdownList;
    private SearchHistoryAdapter mHistoryAdapter;
    private DropdownAdapter mDropdownAdapter;
    private RecyclerViewWithEmptyView mHostTagGridView;
    private ObservableScrollView mScrollviewContent;
    private List<SearchTag> mHotSearchTag;
    private List<BookHotSearchBean> mHotSearchBook;
    private BookTagAdapter mBookTagAdapter;
    private HostSearchAdapter mHostSearchAdapter;
    private SearchListener msLearchListener;
    private SearchPresenter mSearchPresenter;
    private ImageView mClearImage;
    private ImageView mIvEmptyView;
    private LinearLayout mLayoutHotSearchGridView;
    private LinearLayout mLayoutHotTagGridView;
    /**
     * keyWords is the term doSearch submits, set by refreshSearchParams; editKeyWords is the text
     * last passed to doDropdown and is used to highlight suggestions.
     */
    public String keyWords = "";
    public String editKeyWords = "";

    /**
     * 内容滚动时隐藏键盘
     */
    private ScrollViewListener mScrollViewListener = new ScrollViewListener() {

        @Override
        public void onScrollChanged(ObservableScrollView scrollView,
                                    int x, int y, int oldx, int oldy) {
            // Fires on every scroll change of the content, so any scroll dismisses the soft
            // keyboard.
            hidenKeyBoard();
        }
    };

    public SearchView(Context context) {
        super(context);
        initView();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void initView() {
        //装载布局
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view, so the findViewById calls below search the inflated
        // children.
        inflater.inflate(R.layout.view_novel_search, this, true);
        mRlHistoryView = findViewById(R.id.rl_history);
        mClearImage = (ImageView) findViewById(R.id.clear_history);
        mClearImage.setOnClickListener(this);

        mHistoryListview = (OtherListView) findViewById(R.id.layout_history);
        mIvEmptyView = (ImageView) findViewById(R.id.ivEmptyView);
        mIvEmptyView.setImageResource(R.drawable.no_data_icon);
        mDropdownListView = (OtherListView) findViewById(R.id.layout_edit_search);
        mDropdownListView.setOnItemClickListener(this);
        mLayoutHotSearchGridView = (LinearLayout) findViewById(R.id.layout_hotSearchGridView);
        mLayoutHotTagGridView = (LinearLayout) findViewById(R.id.layout_hotTagGridView);
        mHostSearchGridView = (OtherGridView) findViewById(R.id.hotSearchGridView);
        mHostTagGridView = (RecyclerViewWithEmptyView) findViewById(R.id.hotTagGridView);
        // Four tag columns with scrolling turned off, so the tag grid grows to full height inside
        // mScrollviewContent instead of scrolling on its own.
        ScrollGridLayoutManager scrollStaggeredGridHoverLayoutManager = new ScrollGridLayoutManager(AppUtil.getContext(),4);
        scrollStaggeredGridHoverLayoutManager.setScrollEnabled(false);
        mHostTagGridView.setLayoutManager(scrollStaggeredGridHoverLayoutManager);
        mScrollviewContent = (ObservableScrollView) findViewById(R.id.scrollview_content);
        mScrollviewContent.setScrollViewListener(mScrollViewListener);

        // Must run last: init and initSearchHistory use the views and mClearImage found above.
        init();
    }

    public void init() {
        // The presenter is created only once, even if init is called again.
        if (mSearchPresenter == null) {
            mSearchPresenter = new SearchPresenter(this, getContext());
        }

        mHistorykeyWords = new ArrayList<>();
        //历史记录展示
        mHistoryAdapter = new SearchHistoryAdapter(getContext(), mHistorykeyWords);
        mHistoryListview.setAdapter(mHistoryAdapter);
        mHistoryListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a history entry runs a full search; doSearch(false) saves the keyword
                // again, which moves it to the top of the history.
                String keyWords = mHistorykeyWords.get(position);
                //更新搜索框内容
                setSearchKeyWords(keyWords);
                refreshSearchParams(keyWords);
                doSearch(false);
            }
        });

        mBookDropdownList = new ArrayList<>();
        //联想词展示
        mDropdownAdapter = new DropdownAdapter(getContext(), mBookDropdownList);
        // Suggestion taps go to this view's own onItemClick, registered in initView.
        mDropdownListView.setAdapter(mDropdownAdapter);

        //加载历史记录数据
        initSearchHistory();
        //加载热门（标签）数据
        initHotTagSearch();
        //加载热搜书籍数据
        initHotSearch();
    }

    public void setSearchKeyWords(String keys) {
        if (msLearchListener != null) {
            msLearchListener.searchKeyWord(keys);
        }
    }

    private void initHotSearch() {
        // Starts as an empty list so that taps before the presenter answers are ignored by the
        // empty check below.
        mHotSearchBook = new ArrayList<>();
        mSearchPresenter.getHostSearch();
        mHostSearchGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!StringUtils.isCollectionEmpty(mHotSearchBook)) {
                    ActiveLogInfo activeLog = new ActiveLogInfo();
                    String bookId = mHotSearchBook.get(position).getBookId();
                    String bookName = mHotSearchBook.get(position).getBookName();
                    BookDetailBean bookDetail = new BookDetailBean();
                    saveSearchHistory(bookName);
                    bookDetail.setBookname(bookName);
                    bookDetail.setBookid(bookId);
                    //设置上报参数
                    activeLog.bookid = bookId;
                    activeLog.isoutlink = "0";
                    activeLog.urlto = "xiangqing";
                    activeLog.urlfrom = "remensousuo";
                    activeLog.level1 = "remensousuo";
                    // Reports the 1-based rank of the tapped book, e.g. the first cell gives "1".
                    activeLog.level2 = position + 1 + "";
                    BookDetailActivity.startActivity(getContext(), bookId, bookDetail, activeLog);
                }
            }
        });
    }

    private void initHotTagSearch() {
        mHotSearchTag = new ArrayList<>();
        mSearchPresenter.getHostTagSearch();
    }


    @Override
    public void onItemClick(int position) {
        // The tag's name becomes the page title and its id is appended to the tag search URL
        // resource.
        WebViewActivity.startActivity(getContext(), mHotSearchTag.get(position).getName(),
                StringUtils.getResourcesString(R.string.test_book_seek_tag) + mHotSearchTag.get(position).getId());
    }

    public void setMsLearchListener(SearchListener msLearchListener) {
        this.msLearchListener = msLearchListener;
    }

    private void saveSearchHistory(String keywords) {
        // History is newest first; e.g. [a, b, c] with b saved becomes [b, a, c], and a new
        // keyword k gives [k, a, b, c].
        List<String> historys = CacheManager.getInstance().getSearchHistory();

        if (historys == null) {
            historys = new ArrayList<>();
            historys.add(keywords);
        } else {
            // Removes every entry equal to the new keyword, so repeated searches never leave
            // duplicates; TextUtils.equals also handles null.
            for (Iterator<String> it = historys.iterator(); it.hasNext(); ) {
                String tmp = it.next();
                if (TextUtils.equals(keywords, tmp)) {
                    it.remove();
                }
            }
            int headIndex = 0;
            historys.add(headIndex, keywords);
        }

        int maxHistoryNum = 10;
        int historySize = historys.size();
        if (historySize > maxHistoryNum) {
            // Trims from the end, dropping the oldest; e.g. 11 entries after an insert lose only
            // the entry at index 10.
            for (int idx = historySize - 1; idx >= maxHistoryNum; --idx) {
                historys.remove(idx);
            }
        }
        CacheManager.getInstance().saveSearchHistory(historys);

        // Reloads the list shown on screen from the cache just written.
        initSearchHistory();
    }

    private void initSearchHistory() {
        List<String> history = CacheManager.getInstance().getSearchHistory();

        mHistorykeyWords.clear();
        if (history != null && history.size() > 0) {
            // The clear button is enabled only when there is at least one saved keyword.
            mClearImage.setEnabled(true);
            mHistorykeyWords.addAll(history);
        } else {
            mClearImage.setEnabled(false);
        }
        if( !StringUtils.isCollectionEmpty(mHistorykeyWords)){
            mRlHistoryView.setVisibility(View.VISIBLE);
            mScrollviewContent.setVisibility(View.VISIBLE);
        }else {
            // With no history only the history block is hidden; the scroll content keeps its
            // current visibility so the hot sections can stay on screen.
            mRlHistoryView.setVisibility(View.GONE);
        }
        mHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear_history) {
            // Storing null wipes the history; initSearchHistory treats null the same as an empty
            // list.
            CacheManager.getInstance().saveSearchHistory(null);
            initSearchHistory();
        }
    }

    public void refreshSearchParams(String keyWords) {
        this.keyWords = keyWords;
    }

    public void doSearch(boolean isContinueSearch) {
        if (!preDoSearch(isContinueSearch)) {
            // preDoSearch returns true when the search cannot run, so the page opens only when the
            // network is up. The keyword serves both as title and as the URL suffix.
            WebViewActivity.startActivity(getContext(), keyWords, StringUtils.getResourcesString(R.string.test_book_seek) + keyWords);
            hidenKeyBoard();
        }
    }

    public void doDropdown(String keyword) {
        editKeyWords = keyword;
        // Non-empty text asks the presenter for suggestions, which come back through showDropdown.
        // Empty text clears the suggestions and restores the history and scroll content.
        if (!StringUtils.isEmpty(keyword)) {
            mSearchPresenter.getDropdown(keyword);
        } else {
            mBookDropdownList.clear();
            mDropdownAdapter.notifyDataSetChanged();
            mScrollviewContent.setVisibility(VISIBLE);
            mRlHistoryView.setVisibility(VISIBLE);
            initSearchHistory();
        }
    }

    @Override
    public void showDropdown(List<BookDetailBean> dropdownList) {
        // The list is cleared in place because the dropdown adapter holds it. An empty result
        // hides the dropdown and brings back the scroll content.
        if (!StringUtils.isCollectionEmpty(mBookDropdownList)) {
            mBookDropdownList.clear();
        }
        if (StringUtils.isCollectionEmpty(dropdownList)) {
            mDropdownListView.setVisibility(GONE);
            mScrollviewContent.setVisibility(VISIBLE);
        } else {
            mScrollviewContent.setVisibility(GONE);
            mDropdownListView.setVisibility(VISIBLE);
            mBookDropdownList.addAll(dropdownList);
            // Passes the text last given to doDropdown so the adapter can use it for the
            // suggestion rows.
            mDropdownAdapter.setSearchWord(editKeyWords);
            mDropdownAdapter.notifyDataSetChanged();
        }
    }

    private boolean preDoSearch(boolean isContinueSearch) {
        boolean isSearchInvalid = false;

        // With no network a toast is shown and nothing is saved. Otherwise the keyword is
        // recorded, unless this is a continued search, and the suggestion list is hidden.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast("网络异常，请检查网络");
            isSearchInvalid = true;
        } else {
            if (!isContinueSearch) {
                saveSearchHistory(keyWords);
            }
            mDropdownListView.setVisibility(GONE);
        }
        return isSearchInvalid;
    }

    private void enterShowLog(List<BookHotSearchBean> searchHostBook) {
        // Adds one exposure log entry per hot book shown, each with the same fixed parameters and
        // its own book id.
        for (BookHotSearchBean book : searchHostBook
                ) {
            AppEnterShowLogBean mAppEnterShowLogBean = new AppEnterShowLogBean();
            mAppEnterShowLogBean.setBookid(book.getBookId());
            mAppEnterShowLogBean.setMainparam("rmss");
            mAppEnterShowLogBean.setPointid("10029");
            AppEnterShowLogManager.getInstance().insertContent(mAppEnterShowLogBean);
        }
    }

    @Override
    public void showHostSearch(List<BookHotSearchBean> searchHostBook) {
        // Empty or failed results are ignored, so the hot book section keeps its layout's default
        // visibility. A new adapter is built for each result set.
        if (!StringUtils.isCollectionEmpty(searchHostBook)) {
            mHotSearchBook = searchHostBook;
            mLayoutHotSearchGridView.setVisibility(StringUtils.isCollectionEmpty(mHotSearchBook) ? GONE : VISIBLE);
            mHostSearchAdapter = new HostSearchAdapter(getContext(), mHotSearchBook);
            mHostSearchGridView.setAdapter(mHostSearchAdapter);
            mHostSearchAdapter.notifyDataSetChanged();
            enterShowLog(mHotSearchBook);
        }
    }

    @Override
    public void showHostTagSearch(List<SearchTag> searchHostTag) {

        // Empty results are ignored. The tag adapter reports clicks back to onItemClick(int)
        // through setListener(this).
        if (!StringUtils.isCollectionEmpty(searchHostTag)) {
            mHotSearchTag = searchHostTag;
            mLayoutHotTagGridView.setVisibility(StringUtils.isCollectionEmpty(mHotSearchTag) ? GONE : VISIBLE);
            mBookTagAdapter = new BookTagAdapter(AppUtil.getContext(), GlobalVariable.TYPE_SEARCHVIEW_TAG, mHotSearchTag);
            mBookTagAdapter.setListener(this);
            mHostTagGridView.setAdapter(mBookTagAdapter);
            mBookTagAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void complete() {
        // Tells the host that the presenter has finished a load; skipped when no listener is set.
        if (msLearchListener != null) {
            msLearchListener.loadFinish();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hidenKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token, so this works only while the view is attached to a
        // window.
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a suggestion saves the book name to history before opening its details.
        if (!StringUtils.isCollectionEmpty(mBookDropdownList)) {
            BookDetailBean bookDetail = mBookDropdownList.get(position);
            saveSearchHistory(bookDetail.getBookname());//缓存
            goBookDetailActivity(bookDetail, position);
        }
    }

    private void goBookDetailActivity(BookDetailBean bookDetail, int position) {
        if (bookDetail != null) {
            // Hides the history and content sections before opening the details screen.
            mRlHistoryView.setVisibility( GONE);
            mScrollviewContent.setVisibility( GONE);
            ActiveLogInfo activeLog = new ActiveLogInfo();
            //设置上报参数
            activeLog.bookid = bookDetail.getBookid();
            activeLog.isoutlink = "0";
            activeLog.urlto = "xiangqing";
            activeLog.urlfrom = "sousuo";
            activeLog.level1 = "sousuo";
            // Rank is reported 1-based, as for hot books, but with its own source labels.
            activeLog.level2 = position + 1 + "";
            BookDetailActivity.startActivity(getContext(), bookDetail.getBookid(), bookDetail, activeLog);
        }
    }

    /**
     * Implemented by the host screen: searchKeyWord puts a picked keyword into the input field,
     * and loadFinish follows each presenter load.
     */
    public interface SearchListener {
        void searchKeyWord(String keys);

        void loadFinish();
    }
}
