/*
 * Generic reply envelope in which isSuccess tells a business success from an error code, and data
 * is typed per request.
 */
package com.pelvovik.driver.common.bean;

/**
 * Envelope of every server reply: {"code": ..., "message": ..., "data": ...}. Code 200 means
 * success; any other code is a business error (40506: logged in on another device).
 */
public class BaseBean<T> {

	public static final int CODE_SUCCESS = 200;

	private int code;
	private String message;
	private T data;

	public BaseBean() {
	}

	/**
	 * A reply with no code key leaves code at 0, so it counts as a failure.
	 */
	public boolean isSuccess() {
		return code == CODE_SUCCESS;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
