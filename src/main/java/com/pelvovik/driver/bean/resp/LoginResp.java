/*
 * Holds a login result: driver and member tokens plus JSON objects for each side. A non-empty
 * member token makes the user a member, and then the phone, last-token and user-id accessors use
 * the member side; otherwise they use the driver side. The member and driver getters create an
 * empty object on first use, so callers can read and write keys without null checks.
 */
package com.pelvovik.driver.bean.resp;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import zuo.biao.library.util.StringUtil;

public class LoginResp {

    private int is_dbr;
    private int is_dse;
    private String driver_token;
    private String member_token;
    private JSONObject member;
    private JSONObject driver;

    public int getIs_dbr() {
        return is_dbr;
    }

    public void setIs_dbr(int is_dbr) {
        this.is_dbr = is_dbr;
    }

    public int getIs_dse() {
        return is_dse;
    }

    public void setIs_dse(int is_dse) {
        this.is_dse = is_dse;
    }

    public String getDriver_token() {
        return driver_token;
    }

    public void setDriver_token(String driver_token) {
        this.driver_token = driver_token;
    }

    public String getMember_token() {
        return member_token;
    }

    public void setMember_token(String member_token) {
        this.member_token = member_token;
    }

    @NonNull
    public JSONObject getMember() {
        // The new object is stored, so later puts such as setPhone stay on this response.
        if (member == null) {
            member = new JSONObject();
        }
        return member;
    }

    public void setMember(JSONObject member) {
        this.member = member;
    }

    @NonNull
    public JSONObject getDriver() {
        if (driver == null) {
            driver = new JSONObject();
        }
        return driver;
    }

    public void setDriver(JSONObject driver) {
        this.driver = driver;
    }

    public String getPhone() {
        // getString gives null when the chosen key is missing.
        return isMember() ? getMember().getString("member_phone") : getDriver().getString("phone");
    }

    public void setPhone(String phoneNum){
        if (isMember()){
            getMember().put("member_phone", phoneNum);
        }else {
            getDriver().put("phone", phoneNum);
        }
    }

    /**
     * With no member token this writes the driver token, so this method cannot set a first member
     * token.
     */
    public void setLast_login_token(String token) {
        if (isMember()) {
            setMember_token(token);
        } else {
            setDriver_token(token);
        }
    }

    public String getLast_login_token() {
        return isMember() ? getMember_token() : getDriver_token();
    }


    public boolean isMember() {
        return !StringUtil.isEmpty(getMember_token());
    }

    public String getCookies() {
        // Once either token is non-empty, both are written, and a null token becomes the text
        // null. For example, driver token d1 with no member token gives
        // X-AUTH-TOKEN=d1;X-AUTH-MTOKEN=null.
        return hasToken() ?
                "X-AUTH-TOKEN=" + getDriver_token()
                + ";X-AUTH-MTOKEN=" + getMember_token()
                : "";
    }

    private boolean hasToken() {
        return !StringUtil.isEmpty(getMember_token()) || !StringUtil.isEmpty(getDriver_token());
    }

    public long getUserId() {
        return isMember() ?
                getMember().getLongValue("member_id")
                : getDriver().getLongValue("driver_id");
    }
}
