/*
 * Plain data holder for a delivery order. It has nullable Long ids for the order and the driver,
 * plus distributor name, distributor mobile, receiver shop name and receiver address as strings.
 * Each field has a getter and setter with no checks.
 */
package com.pelvovik.driver.bean;

public class OrderBean {

    private Long deliver_order_id;   //配送单号
    private Long driver_id;  //司机ID
    private String distributor_name;   //消息接收者
    private String receiver_shop_name;   // 代理商名称
    /**
     * Mobile and address carry no format rules here; any string, null included, is stored.
     */
    private String distributor_mobile;
    private String receiver_addr;
    /**
     * Getters return null for any field never set, including both id fields, which are boxed
     * Longs.
     */
    public Long getDeliver_order_id() {
        return deliver_order_id;
    }

    public void setDeliver_order_id(Long deliver_order_id) {
        this.deliver_order_id = deliver_order_id;
    }

    public Long getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(Long driver_id) {
        this.driver_id = driver_id;
    }

    public String getDistributor_name() {
        return distributor_name;
    }

    public void setDistributor_name(String distributor_name) {
        this.distributor_name = distributor_name;
    }

    public String getReceiver_shop_name() {
        return receiver_shop_name;
    }

    public void setReceiver_shop_name(String receiver_shop_name) {
        this.receiver_shop_name = receiver_shop_name;
    }

    public String getReceiver_addr() {
        return receiver_addr;
    }

    public void setReceiver_addr(String receiver_addr) {
        this.receiver_addr = receiver_addr;
    }

    public String getDistributor_mobile() {
        return distributor_mobile;
    }

    public void setDistributor_mobile(String distributor_mobile) {
        this.distributor_mobile = distributor_mobile;
    }
}
