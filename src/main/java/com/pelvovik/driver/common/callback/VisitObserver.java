/*
 * Extends BaseObserver for replies whose data is a JSON object with its own errorCode, errorMsg
 * and data fields. A successful outer reply whose inner errorCode is 0 is unwrapped into a new
 * BaseBean for onSuccess; otherwise the base routing runs. Business errors and stream failures
 * both end in the onException hook.
 */
package com.pelvovik.driver.common.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.common.bean.BaseBean;
import com.pelvovik.driver.util.ExceptionUtil;
import com.pelvovik.driver.util.StrFormatUtil;
import com.pelvovik.driver.util.ToastUtil;

/**
 * 网络请求处理观察者(处理 data 中的 errorCode)
 */

public abstract class VisitObserver<T> extends BaseObserver<T> {


    @Override
    public void onNext(Object o) {
        handleResult((BaseBean<T>) o);
    }

    @Override
    public void handleResult(BaseBean<T> baseBean) {
        if (baseBean.isSuccess()) {
            try {
                Object t = baseBean.getData();
                if (t instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) t;
                    // fastjson's getIntValue returns 0 for a missing key, so data without an
                    // errorCode also counts as success. Example: {"errorCode":0,"data":[1,2]}
                    // yields a bean whose data is that array.
                    if (jsonObject.getIntValue("errorCode") == 0) {
                        try {
                            BaseBean<T> dataBean = new BaseBean<>();
                            dataBean.setCode(jsonObject.getIntValue("errorCode"));
                            dataBean.setMessage(jsonObject.getString("errorMsg"));
                            dataBean.setData((T) jsonObject.get("data"));
                            onSuccess(dataBean);
                        } catch (Exception e) {
                            ExceptionUtil.handleException(e);
                        }
                        return;
                    } else {
                        // The inner code and message replace the outer ones before the bean
                        // reaches super.handleResult.
                        baseBean.setCode(jsonObject.getIntValue("errorCode"));
                        baseBean.setMessage(jsonObject.getString("errorMsg"));
                    }

                }

            }catch (Exception e){
                // An exception while unpacking goes to onError, so onFailure and then onException
                // run and the base routing is skipped.
                onError(e);
                return;
            }

        }
        super.handleResult(baseBean);

    }

    @Override
    protected void onBusinessError(BaseBean<T> baseBean) {
        super.onBusinessError(baseBean);
        // onException runs before the toast, and a null bean gives an empty message.
        onException(new Exception(baseBean == null ? "" : baseBean.getMessage()));
        if(baseBean != null && !TextUtils.isEmpty(baseBean.getMessage())){
            ToastUtil.showShort(StrFormatUtil.format(baseBean.getMessage()));
        }

    }

    @Override
    public void onFailure(Throwable t) {
        onException(new Exception(t));
    }

    /**
     * Empty hook; subclasses override it to handle business errors and failures in one place.
     */
    public void onException(Exception exception){

    }
}
