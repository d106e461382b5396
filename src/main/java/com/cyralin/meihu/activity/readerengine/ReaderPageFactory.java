/*
 * Splits a book's chapters into pages and draws the current page onto a Canvas. loadBookPages
 * takes a chapter's text either from BookPageMemoryManager's in-memory copy or by memory-mapping
 * the chapter file. It passes the layout settings in a CommonInfo to
 * BookPageMemoryManager.readChapterInfo, which returns the chapter's list of BookPageBean pages.
 * loadPageIndexInfo then copies one page's lines and byte range into mLines, curBeginPos,
 * curEndPos and currentPage. nextPage and prePage walk through pages and across chapters, first
 * saving a snapshot that cancelPage restores. onDrawContent and onDrawBottom render the page, its
 * title, battery, progress and clock, and listener callbacks report chapter and page changes.
 */
package com.cyralin.meihu.activity.readerengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.cyralin.meihu.R;
import com.cyralin.meihu.bean.BookChapterInfo;
import com.cyralin.meihu.bean.BookPageBean;
import com.cyralin.meihu.bean.Chapters;
import com.cyralin.meihu.bean.CommonInfo;
import com.cyralin.meihu.manager.BookPageMemoryManager;
import com.cyralin.meihu.manager.SettingManager;
import com.cyralin.meihu.manager.ThemeManager;
import com.cyralin.meihu.utils.BookFileUtils;
import com.cyralin.meihu.utils.ScreenUtils;
import com.cyralin.meihu.utils.StatusBarUtil;
import com.cyralin.novellibrary.utils.AppUtil;
import com.cyralin.novellibrary.utils.text.StringUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Chapters are numbered from 1, so chapter n is chaptersList.get(n - 1), while currentPage is a
 * 0-based index into mCurrentChapter.mCurrentChapter.
 */
public class ReaderPageFactory {
	private static final int DEFAULT_TIP_SIZE = 12;

	/**
	 * Compared with each chapter's status; nextPage and prePage report NOT_AUDITED, with positions
	 * reset to 0, for a chapter whose status differs from this value.
	 */
	public final String AUDITED_PASS = "1";
	/**
	 * These temp fields are a snapshot of the page state, written at the start of nextPage and
	 * prePage and written back by cancelPage.
	 */
	protected int tempBeginPos;
	protected int tempEndPos;
	protected int tempCurrentPage;
	protected String time;
	protected DecimalFormat decimalFormat = new DecimalFormat("#0.00");
	protected SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Widths of the sample strings "00:00" and "00.00%" in mBarPaint, measured once in the
	 * constructor and used to right-align the clock and centre the percentage in the bottom bar.
	 */
	protected int timeLen = 0, percentLen = 0;
	/**
	 * Battery level from 0 to 100 that scales the filled part of the battery icon; it stays 40
	 * until setBattery is called.
	 */
	protected int battery = 40;
	protected BookStatus tempCurrentStatus = BookStatus.LOAD_SUCCESS;
	protected int tempChapter = 1;
	protected BookStatus mCurrentStatus = BookStatus.LOAD_SUCCESS;
	protected Paint mTipPaint;//显示书籍名、章节名、阅读进度的画笔
	protected Vector<String> tempLineList;
	/**
	 * Used to turn in-memory chapter text into bytes, so mbBufferLen, curBeginPos and curEndPos
	 * are all byte counts of that encoding.
	 */
	protected String charset = "UTF-8";
	private boolean mNeedDrawBottom = true;

	/**
	 * Fixed dp offsets converted to pixels once, when the object is created.
	 */
	private int offset2Px = (int) ScreenUtils.dpToPx(2);
	private int offset6Px = (int) ScreenUtils.dpToPx(6);
	protected int offset5Px = (int) ScreenUtils.dpToPx(5);
	private int offset45Px = (int) ScreenUtils.dpToPx(45);
	/**
	 * On notched screens the status bar height is added to the running header's baseline so the
	 * header sits below the status bar.
	 */
	protected int statusHeight = StatusBarUtil.getStatusBarHeight(AppUtil.getContext());
	protected boolean hasNotch = ScreenUtils.hasNotchScreen(AppUtil.getContext());

	private CommonInfo commonInfo;
	protected int mWidth;
	protected int mHeight;
	protected Paint mPaint;
	protected Paint mTitlePaint;//章节标题的画笔
	protected int marginWidth;

	protected int marginHeight;

	protected int mFontSize;
	protected int mNumFontSize;
	protected int mBarFontSize;

	protected int mLineSpace;
	protected int mVisibleWidth;
	protected int mVisibleHeight;
	/**
	 * Lines of the page being shown; a line ending in "@" is drawn without that character and is
	 * followed by one extra mLineSpace.
	 */
	protected Vector<String> mLines = new Vector<String>();
	protected Vector<String> mTitleLines = new Vector<String>();
	protected Context mContext;
	protected Rect rectF;
	protected int mPageLineCount;
	/**
	 * currentChapter is 1-based, currentPage indexes the loaded chapter's page list, and
	 * curBeginPos/curEndPos bound the shown page's text.
	 */
	protected int currentChapter = 1;
	protected int chapterSize = 0;
	protected int currentPage = 0;
	protected int curEndPos = 0;
	protected int curBeginPos = 0;

	/**
	 * Byte length of the loaded chapter; it is read back from commonInfo after readChapterInfo,
	 * which can change it.
	 */
	protected long mbBufferLen;

	protected int mBottomAdHeight = 0;

	protected Paint mBarPaint;
	protected Paint mBitMapPaint;

	/**
	 * Page list of the loaded chapter; each successful loadBookPages replaces it.
	 */
	protected BookChapterInfo mCurrentChapter = new BookChapterInfo();

	protected MappedByteBuffer mbBuff;

	protected List<Chapters> chaptersList;
	protected String bookId;


	public Vector<String> getmLines() {
		return mLines;
	}

	/**
	 * Derives all layout sizes from the font size. For example, font 40 gives a line space of 28
	 * and a title size of 53.
	 */
	public ReaderPageFactory(Context context, int width,
							 int height, int fontSize, String bookId,List<Chapters> chaptersList)
	{
		mContext = context;
		mWidth = width;
		mHeight = height;
		mFontSize = fontSize;
		// Multiplying before dividing keeps the integer result: 40*7/10 is 28, whereas 7/10 alone
		// would already be 0.
		mLineSpace = mFontSize * 7/10;//行间距为字体的0.7倍
		mNumFontSize  = (int)(mFontSize*1.333);//标题字体为内容的1.333倍
		tempLineList = new Vector<String>();
		marginWidth = ScreenUtils.dpToPxInt(15); //左右与边缘的距离
		marginHeight = ScreenUtils.dpToPxInt(15); //上下与边缘的距离
		// Worked example: height 1920 with 45 px margins, font 40, title 53 and spacing 28 gives
		// 1920-90-106-56 = 1668, and 1668/(40+28) = 24 lines per page.
		mVisibleHeight = mHeight - marginHeight * 2 - mNumFontSize*2 - mLineSpace*2; // 减去页码的空间以及减去上面标题的量
		mVisibleWidth = mWidth - marginWidth * 2;  //左右宽度保持相同
		mPageLineCount = mVisibleHeight / (mFontSize + mLineSpace); // 可显示的行数
		rectF = new Rect(0, 0, mWidth, mHeight);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(mFontSize);
		mPaint.setColor(ThemeManager.getThemeContentTextColor());

		mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTitlePaint.setTextSize(mNumFontSize);
		mTitlePaint.setColor(ThemeManager.getThemeTitleTextColor());

		mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTipPaint.setTextSize(ScreenUtils.spToPx(DEFAULT_TIP_SIZE));
		mTipPaint.setColor(ThemeManager.getThemeContentTextColor());

		this.bookId =bookId;
		this.chaptersList = chaptersList ;

		mBarFontSize = ScreenUtils.dpToPxInt(12);
		mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBarPaint.setTextSize(mBarFontSize);
		mBarPaint.setColor(StringUtils.getResourcesColorId(R.color.text_color5));
		mBarPaint.setDither(true);
		// The sample strings are the widest expected forms of the clock and the percentage.
		timeLen=(int)mBarPaint.measureText("00:00");
		percentLen=(int)mBarPaint.measureText("00.00%");

		mBitMapPaint = new Paint();
		mBitMapPaint.setStyle(Paint.Style.FILL);
		mBitMapPaint.setAntiAlias(true);
		mBitMapPaint.setFilterBitmap(true);
	}

	/**
	 * Uses the full screen size and the saved font size from SettingManager.
	 */
	public ReaderPageFactory(Context context, String bookId, List<Chapters> chaptersList) {
		this(context, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(),
				SettingManager.getInstance().getReadFontSize(), bookId,chaptersList);
		mBitMapPaint = new Paint();
		mBitMapPaint.setStyle(Paint.Style.FILL);
		mBitMapPaint.setAntiAlias(true);
		mBitMapPaint.setFilterBitmap(true);
	}

	protected String mBookName;

	public String getBookName() {
		return mBookName;
	}

	public void setBookName(String mBookName) {
		this.mBookName = mBookName;
	}

	protected String mBookType;

	public String getBookType() {
		return mBookType;
	}

	public void setBookType(String mBookType) {
		this.mBookType = mBookType;
	}

	public boolean isNeedDrawBottom() {
		return mNeedDrawBottom;
	}

	public void setNeedDrawBottom(boolean mNeedDrawBottom) {
		this.mNeedDrawBottom = mNeedDrawBottom;
	}


	/**
	 * Returns 1 when the chapter splits into at least one page with lines, and 0 otherwise,
	 * including when the file is 10 bytes or shorter or when an exception is caught. position
	 * holds [begin, end]; a third element means keep currentPage instead of finding the page by
	 * byte offset.
	 */
	public int loadBookPages(int chapter, int[] position) {
		
		this.currentChapter = chapter;
		chapterSize = chaptersList.size();
		if(currentChapter >  chapterSize){
			this.currentChapter = chapterSize;
		}
		int result = 0;
		try{
			commonInfo = new CommonInfo();
			commonInfo.chapterId = chapter;
			commonInfo.charset = charset;
			commonInfo.marginHeight = marginHeight;
			commonInfo.mFontSize = mFontSize;
			commonInfo.mLineSpace = mLineSpace;
			commonInfo.mNumFontSize = mNumFontSize;
			commonInfo.mPaint = mPaint;
			commonInfo.mHeight = mHeight;
			commonInfo.titleLineSize = mTitleLines.size();
			commonInfo.mVisibleWidth = mVisibleWidth;
			// The in-memory copy takes priority, and when it is non-empty the chapter file is
			// never opened.
			String content = BookPageMemoryManager.getInstance().readMemoryData(chapter);
			if(!TextUtils.isEmpty(content)){
				// Encoded with the same charset as the file path, so byte offsets mean the same
				// thing on both paths.
				commonInfo.memoryContentByte = content.getBytes(charset);
				mbBufferLen = commonInfo.memoryContentByte.length;
				curBeginPos = position[0];
				curEndPos = position[1];
				commonInfo.mbBufferLen = mbBufferLen;
				commonInfo.memoryContent = content;
				mCurrentChapter = BookPageMemoryManager.getInstance().readChapterInfo(commonInfo, isFreeBook());
				mbBufferLen = commonInfo.mbBufferLen;
				// A three-element position, as sent by cancelPage, reloads the page index already
				// in currentPage; otherwise resetPage finds the page that holds curBeginPos.
				if(position.length >= 3){
					loadPageIndexInfo(currentPage);
				}else{
					resetPage(curBeginPos);
				}
 				// Returns 0 when the split produced no pages or the first page has no lines.
 				if (mCurrentChapter.mCurrentChapter.size() ==0 || mCurrentChapter.mCurrentChapter.get(0).lines.size() == 0){
					return 0;
				}else{
					return 1;
				}
			}
		
			File file = BookFileUtils.getChapterFile(bookId,chapter);
			long len = file.length();
			// A file of 10 bytes or less counts as absent: result stays 0 and the previous page
			// state is kept.
			if (len >10) {
				mbBufferLen = len;
				RandomAccessFile raf = new RandomAccessFile(file, "r");
				try {
					// Maps the whole file read-only; a mapping stays valid after its channel and
					// file are closed, which is why closing raf in the finally block is allowed.
					mbBuff = raf.getChannel().map(
							FileChannel.MapMode.READ_ONLY, 0, len);
				} finally {
					raf.close();
				}
				curBeginPos = position[0];
				curEndPos = position[1];
				commonInfo.mbBuff = mbBuff;
				commonInfo.mbBufferLen = mbBufferLen;
				mCurrentChapter = BookPageMemoryManager.getInstance().readChapterInfo(commonInfo, isFreeBook());
				mbBufferLen = commonInfo.mbBufferLen;
				if(position.length >= 3){
					loadPageIndexInfo(currentPage);
				}else{
					resetPage(curBeginPos);
				}
				if(mCurrentChapter != null && mCurrentChapter.mCurrentChapter != null && (mCurrentChapter.mCurrentChapter.size() ==0 || mCurrentChapter.mCurrentChapter.get(0).lines.size() == 0)){
					result = 0;
				}else{
					result =  1 ;
				}

			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
		
	}

	/**
	 * 书籍重新载入
	 * @return
	 */
	public boolean reOpenBook() {
		// Reloads the current chapter from byte 0, which resetPage maps to the first page.
		int ret = loadBookPages(currentChapter, new int[]{0,0});
		if(ret == 1){
			return true;
		}else{
			return false;
		}
	}


	public String getBookId() {
		return bookId;
	}

	/**
	 * Binds the view to this factory before it loads, so the view's initData can read pages from
	 * here; a null view is ignored.
	 */
	public void initData(ReadFlipContainerView readTextView,int loadType) {
		if (readTextView != null) {
			readTextView.setPageFactory(this);
			readTextView.initData(loadType);
		}
	}

	public void initListener(ReadFlipContainerView readTextView) {
		if(readTextView != null){
			readTextView.setPageFactory(this);
		}
	}
	/**
	 * Inflates a fresh layout on every call with no parent, so the returned view is not attached
	 * anywhere.
	 */
	public ReadFlipContainerView getView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.read_content_view, null);
		ReadFlipContainerView readTextView = view
				.findViewById(R.id.reader_flip_view);
		return readTextView;
	}
	/**
	 * Picks the page whose range [curBeginPos, curEndPos) contains pos. With pages [0,500) and
	 * [500,1000), pos 500 selects page 1. It falls back to page 0 when no page matches, and
	 * changes nothing when the chapter has no pages.
	 */
	public void resetPage(int pos) {
		if(mCurrentChapter.mCurrentChapter.size() != 0){
			for(int i=0; i < mCurrentChapter.mCurrentChapter.size(); i++)
			{
				BookPageBean preBookPageInfo = mCurrentChapter.mCurrentChapter
						.get(i);
				if (preBookPageInfo.curEndPos > pos && preBookPageInfo.curBeginPos <= pos) {
					loadPageIndexInfo(preBookPageInfo.currentPage);
					return;
				}
			}
			loadPageIndexInfo(0);
		}

	}


	/**
	 * 是否是vip章节
	 * @return
	 */
	public boolean isVip() {
		// Out-of-range chapter numbers and an empty list both give false.
		if(!StringUtils.isCollectionEmpty(chaptersList)&&currentChapter>0&&currentChapter<=chaptersList.size()){
			return chaptersList.get(currentChapter-1).isVip();
		}
		return false;
	}

	/**
	 * 是否章节已提审
	 * @return
	 */
	public boolean isAuditedPass() {
		// Out-of-range chapter numbers give true.
		if(currentChapter>0&&currentChapter<=chaptersList.size()){
			return !AUDITED_PASS.equals(chaptersList.get(currentChapter-1).getStatus());
		}
		return true;
	}

	/**
	 * 设置章节加载失败标志
	 */
	public void setNetError() {
		mCurrentStatus = BookStatus.NEXT_CHAPTER_LOAD_FAILURE;
	}

	/**
	 * 恢复章节成功正常状态
	 */
	public void setLoadSuccess() {
		mCurrentStatus = BookStatus.LOAD_SUCCESS;
	}

	/**
	 * 当前书章节加载是否失败
	 *
	 * @return
	 */
	public boolean isNetError() {
		// True after a failed load in either direction.
		return mCurrentStatus == BookStatus.NEXT_CHAPTER_LOAD_FAILURE
				|| mCurrentStatus == BookStatus.PRE_CHAPTER_LOAD_FAILURE;
	}

	/**
	 * 是否本地已缓存该章节
	 *
	 * @return
	 */
	public boolean isShowSuccess() {
		return mCurrentStatus == BookStatus.LOAD_SUCCESS;
	}

	public String getTitle() {
		if(currentChapter>0&&currentChapter<=chaptersList.size()){
			return chaptersList.get(currentChapter-1).getTitle();
		}
		return "";
	}

	/**
	 * Draws the lines and chapter number passed in, not the fields, so a caller can render a saved
	 * page such as tempLineList. Nothing is drawn when there are no chapters, the chapter is out
	 * of range or the line list is empty.
	 */
	public synchronized void onDrawContent(Canvas canvas, Vector<String> mLines,
			int currentChapter, int curBeginPos) {
		if(chaptersList.size() == 0){
			return;
		}
		if(currentChapter > chaptersList.size()){
			return;
		}
		if (mLines.size() > 0) {
			// Starting baseline: two top margins plus two line spaces.
			int y = marginHeight + marginHeight + mLineSpace*2;
			if(currentChapter <= 0 || currentChapter > chaptersList.size()){
				return;
			}
			// Only a page that starts at byte 0 gets the large title; later pages get a small
			// running title at the top in mTipPaint.
			if(curBeginPos == 0){
				String title = chaptersList.get(currentChapter - 1)
						.getTitle();
				if (!"".equals(title)) {
					mTitleLines = titlePageDown(title);
					// Each title line moves down one line space, is drawn, then moves down a line
					// space plus the title size. After the second line half the title size is
					// taken back and the loop stops. With margin 45, spacing 28 and title 53, y
					// runs 146, 174, 255, 283, 364 and then 338.
					for (int j = 0; j < mTitleLines.size(); j++) {
						y += mLineSpace;
						canvas.drawText(mTitleLines.get(j), marginWidth,
								y, mTitlePaint);
						y += mLineSpace + mNumFontSize;
						if(j>=1){//标题最多显示两行
							y -= mNumFontSize/2;
							break;
						}
					}
				}
			}else{
				String title = chaptersList.get(currentChapter - 1).getTitle();
				if (title == null) {
					title = "";
				}
				if(hasNotch){
					// FontMetrics.top is negative, above the baseline, so its absolute value
					// places the text top about offset5Px below the edge.
					canvas.drawText(title, marginWidth,  Math.abs(mTipPaint.getFontMetrics().top) + offset5Px + statusHeight, mTipPaint);
				}else{
					canvas.drawText(title, marginWidth, Math.abs(mTipPaint.getFontMetrics().top) + offset5Px, mTipPaint);
				}
			}

			int i = 0;
			for (String strLine : mLines) {
				y += mLineSpace;
				// On notched screens the first body line is pushed down another 1.3 line spaces,
				// for example (int)(28*1.3) = 36 px more.
				if(i == 0 && hasNotch){
					y = (int) (y + mLineSpace * 1.3);
				}
				if(strLine.endsWith("@")){
					canvas.drawText(
							strLine.substring(0, strLine.length() - 1),
							marginWidth, y, mPaint);
					y += mLineSpace;
				}else{
					canvas.drawText(strLine, marginWidth, y, mPaint);
				}
				y += mFontSize;
				i++;
			}
			// The bottom bar is drawn only when the page had lines to draw.
			if (isNeedDrawBottom()) {
				onDrawBottom(canvas, currentChapter);
			}

		}
	}

    /**
     * Draws a battery icon at the left, the chapter percentage in the centre and the clock at the
     * right, all on one baseline near the bottom margin.
     */
    public void onDrawBottom(Canvas canvas,int currentChapter){
		//电池的宽度
		int outFrameWidth=(int)mBarPaint.measureText("xxx");
		// The battery frame is the width of "xxx" and as tall as the bar text size.
		int outFrameHeight=(int)mBarPaint.getTextSize();
		//线的宽度
		int border = 1;
		//线与框间隙
		int innerMargin=1;
		// Baseline for the battery shapes, 2dp below the bottom margin line.
		int lineY = mHeight-marginHeight+offset2Px;
		int right =marginWidth+outFrameWidth;
		//画电池方块
		int polarHeight = offset6Px;
		int polarWidth = offset2Px;
		// Centres the battery terminal vertically on the frame, to the frame's right.
		int polarLineY = lineY-(outFrameHeight+polarHeight)/2;
		Rect rect=new Rect(right-polarWidth,polarLineY,right,polarLineY+polarHeight-offset2Px);
		mBarPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, mBarPaint);
		//画电池外框
		right -=polarWidth;
		Rect rect1=new Rect(right-outFrameWidth,lineY-outFrameHeight,right,lineY-offset2Px);
		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setStrokeWidth(border);
		canvas.drawRect(rect1, mBarPaint);              //画边框

		//电量剩余部分
		float f=(rect1.width()-2-border)*(battery/100f);
		RectF rect2=new RectF(right-outFrameWidth+border+innerMargin,
				lineY-outFrameHeight+border+innerMargin,
				right-outFrameWidth+border+innerMargin + f,
				lineY-offset2Px-border-innerMargin);
		mBarPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect2, mBarPaint);
		//画百分比
		float tmp = currentChapter*100f/chapterSize;
		canvas.drawText(decimalFormat.format(tmp)+"%",(mWidth-percentLen)/2, mHeight-marginHeight ,  mBarPaint);


		String mTime = dateFormat.format(new Date());
		canvas.drawText(mTime, mWidth-marginWidth-timeLen, mHeight-marginHeight , mBarPaint);


    }

	/**
	 * 取书籍页码信息
	 *
	 * @return
	 */
	public String getPercent() {
		String s;
		// Integer division drops the fraction, so chapter 3 of 8 gives "37%"; with no chapters
		// loaded it gives "0%".
		if(chapterSize == 0){
			return "0%";
		}else{
			s = (currentChapter * 100 / chapterSize) +"%";
		}

		return s;
	}

	public String getTime(){
		return dateFormat.format(new Date());
	}



	protected Vector<String> titlePageDown(String title) {

		if (title == null) {
			title = "";
		}
		// Trimming means an all-whitespace title yields no lines, so no title is drawn.
		title = title.trim();
		String strParagraph = title;
		Vector<String> lines = new Vector<String>();

		// The line cap is how many title-sized lines fit in the visible height.
		int titlePageLineCount = mVisibleHeight/ (mNumFontSize + mLineSpace);
		// The title is broken with mTitlePaint at mVisibleWidth, into at most titlePageLineCount lines.
		while (strParagraph.length() > 0) {
			// breakText returns how many leading characters fit in mVisibleWidth; those become one
			// line and the rest is carried into the next pass.
			int paintSize = mTitlePaint.breakText(strParagraph, true,	mVisibleWidth, null);
			lines.add(strParagraph.substring(0, paintSize));
			strParagraph = strParagraph.substring(paintSize);
			if (lines.size() >= titlePageLineCount) {
				break;
			}
		}
		return lines;
	}

	/**
	 * 是否有下一页
	 *
	 * @return
	 */
	public boolean hasNextPage() {
		// On any chapter but the last, or on the last one whose status equals AUDITED_PASS, the
		// result is true if a later chapter exists or the page ends before the chapter's last
		// byte. For example, chapter 5 of 5, end 800 of 1000 bytes, gives true. The last chapter
		// with any other status gives false.
		return currentChapter != chaptersList.size()|| (AUDITED_PASS.equals(chaptersList.get(currentChapter - 1).getStatus()))?(currentChapter < chaptersList.size()|| curEndPos < mbBufferLen):false;

	}

	/**
	 * 是否有上一页
	 *
	 * @return
	 */
	public boolean hasPrePage() {
		// Any chapter after the first counts as having a previous page; in chapter 1 only a page
		// not starting at byte 0 does.
		return currentChapter > 1|| (currentChapter == 1 && curBeginPos > 0);
	}

	/**
	 * Returns the new status and updates currentChapter, currentPage and the byte range. The state
	 * before the move is saved first, so cancelPage can undo it.
	 */
	public BookStatus nextPage(){
		tempCurrentStatus = mCurrentStatus;
		boolean hasNextPage = this.hasNextPage();
		// An ad page lets the reader advance even when hasNextPage says there is no next page.
		if(!hasNextPage && isShowAdPager()){
			hasNextPage = true;
		}
		if (!hasNextPage) {
			return BookStatus.NO_NEXT_PAGE;
		} else {

			tempChapter = currentChapter;
			tempBeginPos = curBeginPos;
			tempEndPos = curEndPos;
			tempCurrentPage = currentPage;
			tempLineList.clear();
			tempLineList.addAll(mLines);
			// When the current page is an ad page, the chapter test below is skipped and the next
			// index in the same chapter is loaded.
			if(!isShowAdPager()){
				// Moves to the next chapter when on the last page, when the page has no lines, or
				// when the current chapter's status is not AUDITED_PASS.
				if ((currentPage >= 0 && currentPage == (mCurrentChapter.mCurrentChapter.size() - 1))||(mLines.size()==0)||(!AUDITED_PASS.equals(chaptersList.get(currentChapter - 1).getStatus()))) {
					currentChapter += 1;
					
					int ret = loadBookPages(currentChapter, new int[]{0,0});
					// On load failure all positions are zeroed and mLines is cleared, so the page
					// draws empty, but listeners are still told of the new chapter.
					if(ret == 0){
						currentPage = 0;
						curBeginPos = 0;
						curEndPos = 0;
						mLines.clear();
						onChapterChanged(currentChapter);
						mCurrentStatus = BookStatus.NEXT_CHAPTER_LOAD_FAILURE;
						return mCurrentStatus;
					
					}else{
						currentPage = 0;
						onChapterChanged(currentChapter);
						// Checked after onChapterChanged so listeners learn of the new chapter
						// even when it is reported as NOT_AUDITED.
						if(!AUDITED_PASS.equals(chaptersList.get(currentChapter-1).getStatus())){
							currentPage = 0;
							curBeginPos = 0;
							curEndPos = 0;
							mCurrentStatus = BookStatus.NOT_AUDITED;
							return mCurrentStatus;
						}
						loadPageIndexInfo(currentPage);
						onPageChanged(currentChapter, currentPage);
						mCurrentStatus = BookStatus.LOAD_SUCCESS;
						return mCurrentStatus;
					}
				}else{
					curBeginPos = curEndPos;
				}
			}
			// loadPageIndexInfo clamps an index past the end to the last page.
			loadPageIndexInfo(currentPage + 1);
			onPageChanged(currentChapter, currentPage);
			mCurrentStatus = BookStatus.LOAD_SUCCESS;
			return mCurrentStatus;
		}
	}

	/**
	 * Within a chapter it steps back one page. From page 0 it loads the previous chapter and opens
	 * that chapter's last page, saving the same snapshot as nextPage first.
	 */
	public BookStatus prePage(){
		tempCurrentStatus = mCurrentStatus;
		if (!hasPrePage()) {
			return BookStatus.NO_PRE_PAGE;
		}else {
			tempChapter = currentChapter;
			tempBeginPos = curBeginPos;
			tempEndPos = curEndPos;
			tempCurrentPage = currentPage;
			tempLineList.clear();
			tempLineList.addAll(mLines);
			if(currentPage !=0){
				loadPageIndexInfo(currentPage- 1);
				onPageChanged(currentChapter, currentPage);
				mCurrentStatus = BookStatus.LOAD_SUCCESS;
				return mCurrentStatus;
			}else{
				currentChapter -= 1;
				// Position 0,0 makes loadBookPages select page 0; the last page is chosen below,
				// once the load succeeds.
				int ret = loadBookPages(currentChapter, new int[]{0,0});
				if(ret == 0){
					currentPage = 0;
					curBeginPos = 0;
					curEndPos = 0;
					mLines.clear();
					onChapterChanged(currentChapter);
					mCurrentStatus = BookStatus.PRE_CHAPTER_LOAD_FAILURE;
					return mCurrentStatus;
					
				
				}else if(!AUDITED_PASS.equals(chaptersList.get(currentChapter -1).getStatus())){
					currentPage = 0;
					curBeginPos = 0;
					curEndPos = 0;
					mCurrentStatus = BookStatus.NOT_AUDITED;
					return mCurrentStatus;
				}else{
					loadPageIndexInfo(mCurrentChapter.mCurrentChapter.size() - 1);
					onChapterChanged(currentChapter);
					onPageChanged(currentChapter, currentPage);
					mCurrentStatus = BookStatus.LOAD_SUCCESS;
					return mCurrentStatus;
				}
			}
		}
	}


	/**
	 * Makes pageIndex the shown page, clamping it to the last page. A negative index or an empty
	 * page list resets everything to 0 with no lines. An ad page sets only currentPage, keeping
	 * the old byte range and leaving mLines empty.
	 */
	private void loadPageIndexInfo(int pageIndex) {
		mLines.clear();
		// 章节总页数为0, 则章节第一页
		if(pageIndex < 0){
			currentPage = 0;
			curBeginPos = 0;
			curEndPos = 0;
		}else{

			if(pageIndex >= mCurrentChapter.mCurrentChapter.size()){
				pageIndex = mCurrentChapter.mCurrentChapter.size()-1;
			}

			if(pageIndex < 0){
				currentPage = 0;
				curBeginPos = 0;
				curEndPos = 0;
			}else{
				BookPageBean preBookPageInfo = mCurrentChapter.mCurrentChapter.get(pageIndex);
				if(preBookPageInfo != null && preBookPageInfo.isAdPage){
					currentPage = preBookPageInfo.currentPage;
				}else{
					mLines.addAll(preBookPageInfo.lines);
					curBeginPos = preBookPageInfo.curBeginPos;
					curEndPos = preBookPageInfo.curEndPos;
					currentPage = preBookPageInfo.currentPage;
				}
			}
		}

	}



	/**
	 * currentPage must be restored before loadBookPages, because the three-element position makes
	 * it reload that index. If the reload fails, the restored tempLineList stays in mLines.
	 */
	public void cancelPage() {
		currentChapter = tempChapter;
		curBeginPos = tempBeginPos;

		curEndPos = curBeginPos;
		currentPage = tempCurrentPage;

		mCurrentStatus = tempCurrentStatus;

		mLines.clear();
		mLines.addAll(tempLineList);
		loadBookPages(currentChapter, new int[]{curBeginPos,currentPage,-1});
	}

	/**
	 * Returns chapter, begin byte and end byte, in that order.
	 */
	public int[] getPosition() {
		return new int[] { currentChapter, curBeginPos, curEndPos };
	}

	/**
	 * 设置文字样式, 外部参数
	 *
	 */
	public void setTextFont(int fontsize) {
		// Recomputes the text sizes with the constructor's ratios, saves the size, and repaginates
		// from curBeginPos, so resetPage opens the page that holds the same text start. For
		// example, font 50 gives spacing 35 and title 66.
		LogUtils.i("fontSize=" + fontsize);
		mFontSize = fontsize;
		// Same ratio as the constructor. mVisibleHeight is kept as it was.
		mLineSpace = mFontSize * 7/10;//行间距为字体的0.7倍
		mNumFontSize = (int)(mFontSize*1.333);
		mPaint.setTextSize(mFontSize);
		mTitlePaint.setTextSize(mNumFontSize);
		mPageLineCount = mVisibleHeight / (mFontSize + mLineSpace);
		curEndPos = curBeginPos;


		SettingManager.getInstance().saveFontSize(fontsize);

		loadBookPages(currentChapter, new int[]{curBeginPos,curBeginPos});
	}
	public void setBattery(int battery) {
		this.battery=battery;
	}
	public int getBattery() {
		return battery;
	}

	/**
	 * Re-reads theme colours into the content, title and tip paints; mBarPaint keeps its colour.
	 */
	public void setTextColor() {
		mPaint.setColor(ThemeManager.getThemeContentTextColor());
		mTitlePaint.setColor(ThemeManager.getThemeTitleTextColor());
		mTipPaint.setColor(ThemeManager.getThemeContentTextColor());
	}

	public int getTextFont() {
		return mFontSize;
	}

	public void setTime(String time) {
		this.time=time;
	}


	protected OnReadStateChangeListener listener;

	public void setOnReadStateChangeListener(
			OnReadStateChangeListener changeListener) {
		listener = changeListener;
	}

	/**
	 * These forward events to the listener and do nothing when none is set.
	 */
	public void onChapterChanged(int chapter) {
		if (listener != null) {
			listener.onChapterChanged(chapter);
		}
	}
	
	private void onPageChanged(int chapter, int page) {
		if (listener != null) {
			listener.onPageChanged(chapter, page);
		}
	}

	public void onLoadChapterFailure(int chapter) {
		if (listener != null) {
			listener.onLoadChapterFailure(chapter);
		}
	}

	protected Bitmap adBitmap;


	/**
	 * Frees the ad bitmap's pixels and drops the reference; it does nothing when the bitmap is
	 * already recycled or absent.
	 */
	public void recycle() {
		if(adBitmap!=null&&!adBitmap.isRecycled()){
			adBitmap.recycle();
			adBitmap=null;
			Log.e("ReaderPageFactory","mBookPageBg recycle");
		}
	}

	public int getCurrentChapter() {
		return currentChapter;
	}

	/**
	 * Counts the current chapter as remaining, so chapter 3 of 10 gives 8; with no list it gives
	 * 1.
	 */
	public int getRemainChapters() {
		 int remainChapterSize =  1;
		 if(chaptersList != null){
			 remainChapterSize =  chaptersList.size() - currentChapter + 1;
		 }
		 return remainChapterSize;
	}

	public int getCurBeginPos() {
		return curBeginPos;
	}

	public BookStatus getCurrentStatus() {
		return mCurrentStatus;
	}

	/**
	 * Saves the chapter and the byte range under bookId, so a later open can pass them back as a
	 * position.
	 */
	public void saveReadProgress() {
		SettingManager.getInstance().saveReadProgress(bookId,currentChapter,curBeginPos, curEndPos);
	}

	public synchronized void onDraw(Bitmap bitmap) {

	}

	public synchronized void onDrawCurrentPage(Bitmap bitmap, boolean bTitle) {

	}


	public void drawViewToBitmap(View view) {

	}


	/**
	 * Measures the view at exactly the shorter screen side in width, with half that width plus
	 * 45dp in height; a 1080 px wide screen gives 540 px plus 45dp. It then lays the view out at
	 * top and copies its drawing cache into a new Bitmap. On OutOfMemoryError the listener is told
	 * and null is returned.
	 */
	private Bitmap createBitmap(View view, int top) {
		Bitmap theBitmap = null;
		try {
			view.setDrawingCacheEnabled(true);
			int winW = mWidth;
			int winH = mHeight;
			int width = Math.min(winW, winH);
			int height = width / 2 + offset45Px;
			view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			view.layout(0, top, view.getMeasuredWidth(), view.getMeasuredHeight() + top);
			view.buildDrawingCache();
			if (view.getDrawingCache() != null) {
				theBitmap = Bitmap.createBitmap(view.getDrawingCache());
			}
			view.setDrawingCacheEnabled(false);
			view.destroyDrawingCache();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			if (listener != null){
				listener.outOfMemoryError();
			}
		}
		return theBitmap;
	}

	protected int mTop;

	/**
	 * A null view clears adBitmap; mTop is stored either way.
	 */
	public void drawAdViewToBitmap(View view, int top){
		mTop = top;
		if(view == null) {
			adBitmap = null;
		}else {
			try {
				adBitmap = createBitmap(view, top);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				if (listener != null){
					listener.outOfMemoryError();
				}
			}
		}
	}

	protected String mLastRowkey;

	/**
	 * List.get throws for a chapter number outside 1..size.
	 */
	public String getCharpterRowkey() {
		return chaptersList.get(currentChapter-1).getRowkey();
	}

	public void setLastRowkey(String charpterRowkey) {
		this.mLastRowkey = charpterRowkey;
	}

	/**
	 * False when no last rowkey was set; otherwise true when the current chapter's rowkey equals
	 * it.
	 */
	public boolean isRepeatCharpte()
	{
		if(TextUtils.isEmpty(getLastRowkey())){
			return false;
		}else{
			return getCharpterRowkey().equals(getLastRowkey());
		}
	}
	public String getLastRowkey() {
		return mLastRowkey;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Chapter and page joined by "_", for example "3_5".
	 */
	public String getChapterPageFlag() {
		return currentChapter + "_" + currentPage;
	}

	public String getOtherChapterPageFlag(int addIndex) {
		return currentChapter + "_" + (currentPage+addIndex);
	}

	/**
	 * Returns null for an index at or past the page count; a negative index makes List.get throw.
	 */
	public BookPageBean getChapterPageInfo(int pageIndex) {
		return pageIndex < mCurrentChapter.mCurrentChapter.size() ? mCurrentChapter.mCurrentChapter.get(pageIndex) : null;
	}

	/**
	 * True only when currentPage names an existing page whose isAdPage is set.
	 */
	public boolean isShowAdPager(){
		if(mCurrentChapter != null && mCurrentChapter.mCurrentChapter != null && mCurrentChapter.mCurrentChapter.size() > 0 && currentPage < mCurrentChapter.mCurrentChapter.size()){
			BookPageBean preBookPageInfo = mCurrentChapter.mCurrentChapter
					.get(currentPage);
			if(preBookPageInfo != null && preBookPageInfo.isAdPage){
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否是免费书本最后一页
	 * @return
	 */
	public boolean isFreeBookLastPage(){
		return mCurrentChapter != null && mCurrentChapter.mCurrentChapter != null && currentPage == mCurrentChapter.mCurrentChapter.size() - 1 && mCurrentChapter.mCurrentChapter.get(currentPage).isLastAdPage;
	}

	/**
	 * 取最后一页的底部内容高度
	 * @return
	 */
	public int getLastChapterContentHeight(){
		// Returns the last page's lastContentHeight when that page is the current one and has
		// isLastAdPage set, and 0 otherwise.
		return mCurrentChapter != null && mCurrentChapter.mCurrentChapter != null && currentPage == mCurrentChapter.mCurrentChapter.size() - 1
				&& mCurrentChapter.mCurrentChapter.get(currentPage).isLastAdPage ? mCurrentChapter.mCurrentChapter.get(currentPage).lastContentHeight : 0;
	}

	/**
	 * 释放广告
	 */
	public void setAdNull(){
		adBitmap = null;
	}
	/**
	 * A book type of "2" marks a free book, which is passed to readChapterInfo when the chapter is
	 * split into pages.
	 */
	public boolean isFreeBook(){
		return "2".equals(mBookType);
	}

}
