/*
 * Reading screen callbacks: chapter content with a page offset and first-page flag, reload and
 * error notices, catalog loads and reloads, recommendation resets and activity details.
 */
package com.cyralin.meihu.iView;

import com.cyralin.meihu.bean.ActivityDetiaData;
import com.cyralin.meihu.bean.ChapterReadBean;
import com.cyralin.meihu.bean.Chapters;
import com.cyralin.meihu.bean.ChaptersBean;
import com.cyralin.meihu.bean.SectionBean;

import java.util.List;

public interface IBookReadView extends IBaseView{
    void  complete();
    void  showError();
    void  showChapterDetail(ChapterReadBean chapterReadBean, int pageOffset, boolean isFirstPage);

    void reLoadChapterDetailFinish();
    void showChapterDetailErr(int err);

    void  showBookCatalog(SectionBean sectionBean);

    void  showBookCatalogReLoad(SectionBean sectionBean);

    void resetRecommendBooks(ChaptersBean chaptersBean);

    /**
     * The only method here that returns data, giving the caller the view's current chapter list.
     */
    List<Chapters> getChapterList();

    void showActivityDetail(ActivityDetiaData activityDetiaData);

}
