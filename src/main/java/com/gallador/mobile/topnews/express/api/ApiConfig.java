/*
 * Holds the server endpoint strings the app requests, as compile-time constants with no behavior.
 * The two content-ad URLs are written out in full and used by ADApi.getGalladorContentBigAd and
 * getGalladorContentSmallAd. Every other public URL is the private base string with an endpoint
 * path appended. Most of those end in ? or /?, so callers append query parameters directly, but
 * the user-action URL ends in / alone. API_URL_USER_ReplyList and API_URL_USER_NoticeDetail
 * resolve to the same path.
 */
package com.gallador.mobile.topnews.express.api;

/**
 * These String constants are inlined into calling classes at compile time, so changing a value
 * requires recompiling every class that uses it.
 */
public class ApiConfig {
    
    /** 铁血广告 */
    public final static String API_URL_AD_TIEXUECONTENT_BIG = "http://v3.api.newsfeed.example/ttapi/MerlinDetailAdList";
    /**
     * Requested by getGalladorContentSmallAd with caching off, a 20 s timeout and no retries, the
     * same settings its big-ad counterpart above uses.
     */
    public final static String API_URL_AD_TIEXUECONTENT_SMALL = "http://v3.api.newsfeed.example/ttapi/MerlinDetailCurrentAdList";

    

    /**
     * Every derived URL below is concatenated from this base, so changing it moves them all at
     * once. The two content-ad URLs and the URLs written inline in ADApi do not use it and must be
     * changed separately.
     */
    private final static String API_URL_BASE_REQUEST = "http://v1.api.newsfeed.example/ttapi/";
        
    /**
     * Ends in ? with no slash before it, so the query string follows the endpoint name directly.
     */
    public static final String API_URL_CHECKMOBILEUSED = API_URL_BASE_REQUEST + "checkMobileExist?";
    
    /** 获得频道列表 */
    public final static String API_URL_GET_CHANNELLIST = API_URL_BASE_REQUEST + "ChannelList?";
    /**获取提示信息对话框内容*/
    public final static String API_URL_GET_DIALOGTIPS = API_URL_BASE_REQUEST + "DialogTips?";
    /**获取新闻列表*/
    public final static String API_URL_GET_NEWSLIST = API_URL_BASE_REQUEST + "List/?";
    /**获取精华新闻列表*/
    public final static String API_URL_GET_ESSENCENEWSLIST = API_URL_BASE_REQUEST + "EssenceArticleList/?";
    /**查看新闻详细*/
    public final static String API_URL_GET_NEWSDETAIL = API_URL_BASE_REQUEST + "ArtDetailed?";
    /**查看新文详细（新版）*/
    public final static String API_URL_GET_NEWSDETAILNEW = API_URL_BASE_REQUEST + "Detailed?";
    /**查看新闻精华详细（新版）*/
    public final static String API_URL_GET_ESSENCEDETAILNEW = API_URL_BASE_REQUEST + "EssenceDetailed?";
    /**检查客户端配置*/
    public final static String API_URL_GET_CLIENTCFT = API_URL_BASE_REQUEST + "CheckClientCfg?";

    /**获取回复内容*/
    public final static String API_URL_GET_ArtCmtReplyList = API_URL_BASE_REQUEST + "ArtCmtReplyList?";
    /**获取新闻评论*/
    public final static String API_URL_GET_NEWSCOMMENT = API_URL_BASE_REQUEST + "MoreArtCmtList?";
    /**举报*/
    public final static String API_URL_USER_REPORT = API_URL_BASE_REQUEST + "ReportAccusation?";
    /** 搜索 */
    public static final String API_URL_GET_SEARCH = API_URL_BASE_REQUEST + "SearchTag?";
    /**
     * 请求消息数目
     */
    public final static String URL_MESSAGE_Count_REQUEST = API_URL_BASE_REQUEST + "CheckTips/?";

    /**
     * 获取用户
     */
    public final static String API_URL_GET_USER = API_URL_BASE_REQUEST + "UserCreate?";

    /**
     * 第三方平台登录
     */
    public final static String API_URL_PLATFORMLOGIN = API_URL_BASE_REQUEST + "PlatformLogin?";
    /*-----------------------------登录相关-----------------------------*/
    /** 用户行为 */
    public final static String API_URL_USER_ACTION = API_URL_BASE_REQUEST + "Notify/";
    /** 登录 */
    public final static String API_URL_USER_LOGIN = API_URL_BASE_REQUEST + "Login/?";
    /** 注册 */
    public final static String API_URL_USER_Register = API_URL_BASE_REQUEST + "Reg/?";
    /** 用户退出登录 */
    public final static String API_URL_USER_Logout = API_URL_BASE_REQUEST + "Logout/?";
    /** 重置密码 */
    public final static String API_URL_USER_ReSetPwd = API_URL_BASE_REQUEST + "ReSetPwd/?";
    /** 更新昵称 */
    public final static String API_URL_USER_UpdateNick = API_URL_BASE_REQUEST + "UpdateNickName/?";
    /** 更新签名 */
    public final static String API_URL_USER_UpdateSign = API_URL_BASE_REQUEST + "UpdateSignature/?";
    /** 修改头像 */
    public final static String API_URL_USER_UpdatePhoto = API_URL_BASE_REQUEST + "UpdateAvatar/?";
    /** 用户信息接口，收到的评论 */
    public final static String API_URL_USER_NoticeList = API_URL_BASE_REQUEST + "MsgList/?";
    /** 用户信息接口，系统消息 */
    public final static String API_URL_USER_SysMsgList = API_URL_BASE_REQUEST + "SysMsgList/?";
    /** 用户信息接口，评论回复的消息列表 */
    public final static String API_URL_USER_ReplyList = API_URL_BASE_REQUEST + "CommentDetail/?";
    /** 用户信息接口，回复评论时需要的获取评论的详细信息 */
    public final static String API_URL_USER_NoticeDetail = API_URL_BASE_REQUEST + "CommentDetail/?";
    /** 用户信息接口，获取验证码 */
    public final static String API_URL_USER_IdentifyingCode = API_URL_BASE_REQUEST + "IdentifyingCode/?";




    /** 用户操作 */
    public final static String API_URL_USER_OPT = API_URL_BASE_REQUEST + "OptArt?";
    /** 提交评论 */
    public final static String API_URL_USER_COMMEN = API_URL_BASE_REQUEST + "PublishArtCmt?";
    /** 评论（顶） */
    public final static String API_URL_USER_COMMENTOPT = API_URL_BASE_REQUEST + "DingArtCmt?";
    /**
     * 分享新闻
     */
    public final static String API_URL_USER_SHARENEWS = API_URL_BASE_REQUEST + "ShareArt?";
    /**
     * 标记不喜欢
     */
    public final static String API_URL_USER_DisLike = API_URL_BASE_REQUEST + "Uninterested?";
    /** 收藏新闻 */
    public final static String API_URL_USER_COLLECTCONTENT = API_URL_BASE_REQUEST + "CollectContent?";
    /**
     * 移除收藏
     */
    public final static String API_URL_USER_REMOVECOLLECTION = API_URL_BASE_REQUEST + "RemoveCollection?";
    
    

}
