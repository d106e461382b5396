/*
 * Recommendation screen callbacks: the recommended list, the collected books list, and completion
 * or error signals.
 */
package com.cyralin.meihu.iView;

import com.cyralin.meihu.bean.RecommendBooks;
import com.cyralin.meihu.bean.RecommendListInfo;

import java.util.List;

public interface IBookRecommendView extends IBaseView {
    void  interestData(RecommendListInfo recommendListInfo);
    void  complete();
    void  showError();

    void getCollectList(List<RecommendBooks> recommendBooks);
}
