/*
 * Delivers a call's outcome: success, rejected reply, or exception.
 */
package com.pelvovik.driver.common.callback;

/**
 * 影响http接口调用结果的回调接口。提供网络访问成功、访问失败、内部错误处理方式
 */


public interface HttpCallback<T> {

    void onSuccess(T t);

    void onFailure(T t);
    
    void onError(Exception e);
}
