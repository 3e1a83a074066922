package com.pelvovik.driver.biz;

/**
 * LocationBiz stores the on/off flag through SPUtil and reads it back as on when it was never set.
 */
public interface ILocationBiz {

    /**
     * 设置位置上报服务是否开启
     * @param isOn
     */
    void setLocationServiceOn(boolean isOn);

    /**
     * 返回位置上报服务状态
     * @return
     */
    boolean isLocationServiceOn();

    /**
     * 获取用户当前的位置，并上报
     */
    void startSingleLocation();

    /**
     * 停止位置上报
     */
    void stopLocation();
}
