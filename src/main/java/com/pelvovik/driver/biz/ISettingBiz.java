package com.pelvovik.driver.biz;

/**
 * SettingBiz keys this flag by the current account id, so each account keeps its own setting.
 */
public interface ISettingBiz {

    /**
     * 设置新订单声音播报开启
     * @param isOpen
     */
    void setNewOrderSoundOpen(Boolean isOpen);

    /**
     * 返回新订单声音播报是否开启
     * @return
     */
    Boolean getNewOrderSoundOpen();
}
