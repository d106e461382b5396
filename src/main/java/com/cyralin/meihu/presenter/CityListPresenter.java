/*
 * Fetches the city list and flattens the response, which is grouped under index keys, into one
 * list of CityInfo items for the view. A response code other than "1" and a request failure both
 * end in showError.
 */
package com.cyralin.meihu.presenter;

import android.content.Context;

import com.cyralin.meihu.bean.CityInfo;
import com.cyralin.meihu.bean.CityInfoBean;
import com.cyralin.meihu.http.BaseSubscriber;
import com.cyralin.meihu.http.HYNetManager;
import com.cyralin.meihu.iView.ICityListView;

import java.util.ArrayList;
import java.util.List;

public class CityListPresenter extends IBasePresenter<ICityListView> {

    public CityListPresenter(ICityListView mIView, Context mContext) {
        super(mIView, mContext);
    }

    public void getCityList() {
        HYNetManager.getInstance().getCityList(addSubscriber(new BaseSubscriber<CityInfoBean>() {
            @Override
            public void onSuccess(CityInfoBean cityBean) {
                // "1" is the success code; any other value stops processing before the list is
                // built.
                if (!cityBean.getCode().equals("1")) {
                    mIView.showError();
                    return;
                }
                List<CityInfo> cityInfoList = new ArrayList<>();
                List<CityInfoBean.Data> list = cityBean.getData();
                // Each city takes its group's key as its pinyin. For example, a group with key "B"
                // holding two cities yields two CityInfo items, both with pinyin "B".
                for (CityInfoBean.Data data : list) {
                    for (CityInfoBean.Data.City city : data.getCitys()) {
                        CityInfo cityInfo = new CityInfo();
                        cityInfo.setAreaName(city.getName());
                        cityInfo.setAreaCode(city.getCity_id());
                        cityInfo.setParentName(city.getPname());
                        cityInfo.setPinyin(data.getKey());
                        cityInfo.setParentCode(city.getProvince_id());
                        cityInfoList.add(cityInfo);
                    }
                }
                // The view gets the flat list together with the response's own top-level pinyin
                // value, which is separate from the per-group keys.
                mIView.showCityList(cityInfoList, cityBean.getPinyin());
            }

            @Override
            public void onError(Throwable e) {
                mIView.showError();
            }
        }));
    }
}
