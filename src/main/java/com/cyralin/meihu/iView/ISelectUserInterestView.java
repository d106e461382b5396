/*
 * Interest selection screen: refreshed tags, then success or an error message for the user update.
 */
package com.cyralin.meihu.iView;

import com.cyralin.meihu.bean.TagsBean;

public interface ISelectUserInterestView  extends IBaseView{
    void refreshTags(TagsBean tagsBean);
    void showUpdateUserInfo();
    void errorUpdateUserInfo(String errorMsg);
}
