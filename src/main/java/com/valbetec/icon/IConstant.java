package com.valbetec.icon;

/**
 * 系统常量
 */
public interface IConstant {
	public static final String COMMON_PATH = "http://backend.store.example/YOUR_AT_TOKEN";

	/**
	 * 
	 * 提交用户的信息
	 */
	public static final String XINXI = COMMON_PATH + "/app/api?method=submit.app.device.info&ResultType=JSON";
	/**
	 * 
	 * 消息通知提醒，系统通知信，是否有未读信息
	 */
	public static final String NEW = COMMON_PATH + "/app/api?method=get.sys.notice.wd&ResultType=JSON&page=1";
	/**
	 * 
	 * 系统通知列表
	 */
	public static final String GGSYSXIAOXI = COMMON_PATH + "/app/api?method=get.sys.notice.list&ResultType=JSON";
	/**
	 * 
	 * 未读通知列表
	 */
	public static final String JYOTHERXIAOXI = COMMON_PATH + "/app/api?method=get.sys.notice.wd.list&ResultType=JSON";
	/**
	 * 
	 * 获得手机验证码
	 */
	public static final String CODE = COMMON_PATH + "/dzd/api?method=get.sms.code&ResultType=JSON";
	/**
	 * 
	 * 验证手机验证码
	 */
	public static final String VERIFY = COMMON_PATH + "/dzd/api?method=check.sms.code&ResultType=JSON";
	/**
	 * 
	 * 注册
	 */
	public static final String REGIST = COMMON_PATH + "/dzd/api?method=add.vip.user&ResultType=JSON";
	/**
	 * 
	 * 登录
	 */
	public static final String LOGIN = COMMON_PATH + "/dzd/api?method=check.vip.user&ResultType=JSON";
	/**
	 * 
	 * 个人资料
	 */
	public static final String PERSON = COMMON_PATH + "/dzd/api?method=get.vip.user.info&ResultType=JSON";
	/**
	 * 
	 * 切换店铺
	 */

	public static final String DIANPU = COMMON_PATH + "/app/api?method=get.my.shops&ResultType=JSON";
	/**
	 * 
	 * 修改密码
	 */

	public static final String PWDRESULT = COMMON_PATH + "/dzd/api?method=update.vip.user.pwd&ResultType=JSON";
	/**
	 * 
	 * 意见反馈
	 */
	public static final String FANKUI = COMMON_PATH + "/app/api?method=submit.feedback";
	/**
	 * 切换背景
	 */
	public static final String BEIJING_IMAGE = COMMON_PATH + "/app/api?method=get.background.list";

}
