/*
 * Receives reading history as a list of books, plus completion and error signals.
 */
package com.cyralin.meihu.iView;

import com.cyralin.meihu.bean.RecommendBooks;

import java.util.List;

public interface IReadLogView extends IBaseView{
    void  complete();
    void  showError();
    void  showReadLogList(List<RecommendBooks> recommendBooks);
}
