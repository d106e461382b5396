package com.cyralin.meihu.iView;

/**
 * dialog选择 listener 接口
 */
public interface SelectListener {


    /**
     * 点击了哪一个 返回的参数
     *
     * @param name
     */
    void responseData(String name);

    /**
     * 取消
     *
     * @param name
     */
    void cancel(String name);
}
