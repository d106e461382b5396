/*
 * Search screen that pairs a text field in the layout with a SearchView added at runtime into the
 * content container. Typing sends the trimmed text to SearchView.doDropdown, while the search
 * button or the keyboard's send/search action copies the trimmed text into SearchView.keyWords and
 * runs doSearch(false). When the SearchView reports a history pick through searchKeyWord, the
 * isHistorySeach flag is raised so that filling the field neither triggers a dropdown nor a new
 * search; loadFinish or onResume lowers it again.
 */
package com.cyralin.meihu.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyralin.meihu.R;
import com.cyralin.meihu.base.BaseActivity;
import com.cyralin.meihu.utils.StringUtils;
import com.cyralin.meihu.utils.ToastUtils;
import com.cyralin.meihu.widget.SearchView;

public class SearchActivity extends BaseActivity implements View.OnClickListener, SearchView.SearchListener {
    private TextView mBtnSearch;
    private EditText mSearchEdit;
    private ImageView mDeleteEdit;
    private SearchView mSearchView;
    private LinearLayout mLlContent;
    /**
     * While true, text changes and search actions are ignored.
     */
    private boolean isHistorySeach;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    @Override
    protected int getContentId() {
        return R.layout.activity_search_layout;
    }

    @Override
    protected void initPresenter() {
        // findView must run first, since initData adds the SearchView into mLlContent found there.
        findView();
        initData();
    }

    private void initData() {
        mSearchView = new SearchView(this);
        mSearchView.setMsLearchListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mSearchView.setLayoutParams(params);
        mLlContent.addView(mSearchView);
    }

    private void findView() {
        mLlContent = findViewById(R.id.search_content);
        mSearchEdit = findViewById(R.id.edit_search);
        mDeleteEdit = findViewById(R.id.imgDeleteInput);
        mBtnSearch = findViewById(R.id.btn_search);
        findViewById(R.id.imgBtn_leftImgBtn).setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mDeleteEdit.setOnClickListener(this);
        mSearchEdit.setFilters(new InputFilter[]{StringUtils.typeFilter});
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAction();
                }
                // Returning false leaves the editor's default handling of the action in place
                // after the search starts.
                return false;
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            String str;

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped during a history fill so the text written by searchKeyWord does not open
                // the dropdown.
                if (!isHistorySeach) {
                    String keyword = s.toString();
                    mDeleteEdit.setVisibility(com.cyralin.novellibrary.utils.text.StringUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                    // Clearing the field still calls doDropdown with an empty string.
                    mSearchView.doDropdown(keyword.trim());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.imgBtn_leftImgBtn) {
            finish();
        } else if (i == R.id.btn_search) {
            searchAction();
        } else if (i == R.id.imgDeleteInput) {
            mSearchEdit.setText("");
            // Hidden explicitly as well, because when isHistorySeach is set the text watcher does
            // not update the button.
            mDeleteEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Example: input "  abc " searches for "abc"; input of only spaces trims to empty and shows
     * the toast asking for a keyword.
     */
    private void searchAction() {
        if (!isHistorySeach) {
            getSearchKeywords();
            if (!TextUtils.isEmpty(mSearchView.keyWords)) {
                // The search parameters are refreshed from keyWords before doSearch runs.
                mSearchView.refreshSearchParams(mSearchView.keyWords);
                mSearchView.doSearch(false);
            } else {
                ToastUtils.showToast("请输入搜索关键字");
            }
        }
    }

    private void getSearchKeywords() {
        mSearchView.keyWords = mSearchEdit.getText().toString().trim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadFinish() {
        // Ends the history mode set by searchKeyWord so typing and searching work again once
        // loading completes.
        isHistorySeach = false;
        dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also cleared on resume, so returning to the screen never leaves input blocked.
        isHistorySeach = false;
    }

    @Override
    public void searchKeyWord(String keword) {
        if (!TextUtils.isEmpty(keword)) {
            // Set before setText so the text watcher skips the dropdown for this programmatic
            // change.
            isHistorySeach = true;
            mSearchEdit.setText(keword);
            // Puts the cursor after the inserted keyword.
            mSearchEdit.setSelection(keword.length());
            mDeleteEdit.setVisibility(com.cyralin.novellibrary.utils.text.StringUtils.isEmpty(keword) ? View.GONE : View.VISIBLE);
        }
    }
}
