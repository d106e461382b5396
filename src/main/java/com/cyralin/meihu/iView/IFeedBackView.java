/*
 * Reports to the screen whether submitting feedback succeeded or failed.
 */
package com.cyralin.meihu.iView;

public interface IFeedBackView extends IBaseView{
    void  onErrorFeedBack();
    void  onSuccessFeedBack();
}
