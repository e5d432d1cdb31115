package com.common.util;

import org.json.JSONObject;

/**
 * 
 * <br>类描述: 网络监听类
 */
public interface NetWorkListener {

	/**
	 * Passed back as the action argument of every callback below, so one listener can tell apart
	 * the requests it started. Values run from 0x1001 (4097) to 0x1009 (4105).
	 */
	public static final int Action_1 = 0x1001;
	public static final int Action_2 = 0x1002;
	public static final int Action_3 = 0x1003;
	public static final int Action_4 = 0x1004;
	public static final int Action_5 = 0x1005;
	public static final int Action_6 = 0x1006;
	public static final int Action_7 = 0x1007;
	public static final int Action_8 = 0x1008;
	public static final int Action_9 = 0x1009;

	/**
	 * 结束提交
	 * 
	 * @param action
	 */
	public void onFinish(int action);

	/**
	 * 
	 * 网络访问成功调用
	 * 
	 * @param action
	 * @param result 返回的result字符串，已经组装成jsonobject，调用时，不需要在parse
	 * 请求错误，errorcode也在其中
	 */
	public void onSuccess(int action, JSONObject result);

	/**
	 * 网络访问错误调用
	 * 
	 * @param action
	 * @param code
	 * @param message 错误提示信息
	 */
	public void onFailed(int action, String code, String message);

	/**
	 * 无网络链接，没有进行get和post提交
	 * 
	 * @param action
	 */
	public void onNetError(int action);

	/**
	 * 访问接口
	 *
	 * @param action
	 * @param url
	 * @param params
	 */
	public void postURL(int action, String url, String... params);

	/**
	 * 访问接口
	 * 
	 * @param action
	 * @param url
	 * @param params
	 */
	public void getURL(int action, String url, String... params);
}
