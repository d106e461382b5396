/*
 * Reports a user info update's success, or its failure with a code.
 */
package com.cyralin.meihu.iView;

public interface IUserInfoView extends IBaseView{
    void  showUpdateUserInfo();
    void  showError(String code);
}
