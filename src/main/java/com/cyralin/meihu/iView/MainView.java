package com.cyralin.meihu.iView;

/**
 * MainActivity对应的视图
 */
public interface MainView extends IBaseView{
}
