/*
 * Login screen callbacks: the account result, an error message, or a successful SMS send result.
 */
package com.cyralin.meihu.iView;

import com.cyralin.meihu.bean.MpAccountInfo;
import com.cyralin.meihu.bean.SmsInfo;

public interface ILoginView extends IBaseView {

    void response(MpAccountInfo mpAccountInfo);

    void errCode(String errorMsg);

  void  onSuccessSendSms(SmsInfo smsInfo);

}
