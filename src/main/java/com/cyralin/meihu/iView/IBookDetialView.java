/*
 * Book detail screen callbacks: recommended books to show, the book's chapters, and completion or
 * error signals.
 */
package com.cyralin.meihu.iView;

import com.cyralin.meihu.bean.ChaptersBean;
import com.cyralin.meihu.bean.RecommLikeBookBean;

public interface IBookDetialView extends IBaseView {
    void  interestData(RecommLikeBookBean.DataBean recommLikeBookBean);
    void  complete();
    void  showError();

    void showBookDetail(ChaptersBean chaptersBean);
}
