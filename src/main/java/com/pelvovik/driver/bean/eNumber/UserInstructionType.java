package com.pelvovik.driver.bean.eNumber;

import java.io.Serializable;

/**
 * Serialized by constant name, so renaming a constant invalidates stored values.
 */
public enum  UserInstructionType implements  Serializable{
    PRE, //引导页
    WAITING, //代取货页
    PICKING, //配送中页
    DELIVERING, //最近已送达页
    DRAWER_LAYOUT; //侧栏页
}
