/*
 * Keeps the new-order sound switch per account by appending the current account id to the
 * preference key.
 */
package com.pelvovik.driver.biz.impl;

import android.os.Build;

import com.pelvovik.driver.App;
import com.pelvovik.driver.biz.ISettingBiz;
import com.pelvovik.driver.util.SPUtil;

public class SettingBiz implements ISettingBiz {

    @Override
    public void setNewOrderSoundOpen(Boolean isOpen) {
        SPUtil.put("NEW_ORDER_SOUND_IS_OPEN" + App.getInstance().getCurrentAccountId(), isOpen);
    }

    @Override
    public Boolean getNewOrderSoundOpen() {
        // When unset, sound defaults to on only below Android O with isDbrEnabled false; on
        // Android O or later it defaults to off.
        return (Boolean) SPUtil.get("NEW_ORDER_SOUND_IS_OPEN" + App.getInstance().getCurrentAccountId(),
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) && !App.getInstance().isDbrEnabled());
    }
}
