/*
 * Receives a city list together with a list of host strings, or an error signal.
 */
package com.cyralin.meihu.iView;

import com.cyralin.meihu.bean.CityInfo;

import java.util.List;

public interface ICityListView extends IBaseView {
    void showCityList(List<CityInfo> cityInfo,List<String> hosts);
    void showError();

}
