/*
 * Action-name constants appended to HttpTask.URL to form the POST endpoint of each server call.
 * Each value has the form group!method. The userAction group covers login, feedback, coin and
 * recommendation calls. The xiaohuaAction group covers hot items, types, details, comments, saved
 * lists and kind lists.
 */
package com.sl.ixiaohua.net;

/**
 * Holds only static constants. Each value is a path suffix, so changing one changes which server
 * endpoint HttpTask posts to.
 */
public final class RequestAction {

	/** 登录 */
	public static final String UserAction_Login = "userAction!login";
	/** 获取反馈词 */
	public static final String UserAction_YouLian = "userAction!youLian";
	/** 手机反馈记录 */
	public static final String UserAction_Feedback = "userAction!feedback";
	/** 手机历史反馈记录 */
	public static final String UserAction_FeedbackMess = "userAction!feedbackMess";
	/** 根据ID读取手机反馈记录 */
	public static final String UserAction_GetFeedbackMess = "userAction!getFeedbackMess";
	/** 保存哈币数 */
	public static final String UserAction_UpdateCoin = "userAction!updateCoin";
	/** 减少哈币数 */
	public static final String UserAction_SpendCoin = "userAction!spendCoin";
	/** 点击优莲次数 */
	public static final String UserAction_UpdateClickYouLian = "userAction!updateClickYouLian";

	/** 请求获取推荐 */
	public static final String UserAction_Recommand = "userAction!recommand";
	/** 推荐软件次数 */
	public static final String UserAction_UpdateClickRecommand = "userAction!updateClickRecommand";

	/** 获得热点消息 */
	public static final String XiaohuaAction_GetHot = "xiaohuaAction!getHot";
	/** 获得热点消息分类 */
	public static final String XiaohuaAction_GetType = "xiaohuaAction!getType";
	/** 修改消息点击量 */
	public static final String XiaohuaAction_UpdateClickNum = "xiaohuaAction!updateClickNum";
	/** 获得热点消息详情 */
	public static final String XiaohuaAction_GetDetail = "xiaohuaAction!getDetail";
	/** 发表评论 */
	public static final String XiaohuaAction_PublishComment = "xiaohuaAction!publishComment";
	/** 读取评论 */
	public static final String XiaohuaAction_GetComment = "xiaohuaAction!getComment";
	/** 获取该手机收藏的列表 */
	public static final String XiaohuaAction_GetSave = "xiaohuaAction!getMySave";
	/** 删除该手机收藏的列表 */
	public static final String XiaohuaAction_DelSave = "xiaohuaAction!delMySave";
	/** 收藏笑话 */

	public static final String XiaohuaAction_Save = "xiaohuaAction!save";
	/** 获取左侧笑话栏选择的图标 */
	public static final String XiaohuaAction_GetKindList = "xiaohuaAction!getKindList";

}
