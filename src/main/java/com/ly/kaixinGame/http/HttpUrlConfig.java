package com.ly.kaixinGame.http;

public class HttpUrlConfig {
    /**
     * The static final String literals are compile-time constants, copied into each class that
     * reads them. BASE_URL, and so every endpoint built from it, is read once when this class
     * loads: the system property "kaixin.base_url" replaces the default server.
     */
    public static final String weixinAppId = "YOUR_WEIXIN_APP_ID";

    /**
     * The csj IDs are plain literals that do not depend on BASE_URL, so overriding the property
     * leaves them unchanged.
     */
    public static final String csjAppId = "YOUR_CSJ_APP_ID";
    public static final String csjSplashAdId = "YOUR_CSJ_SPLASH_AD_ID"; // 穿山甲开屏广告ID
    public static final String csjRewardVideoAdId = "YOUR_CSJ_REWARD_VIDEO_AD_ID"; //穿山甲激励视频广告id
    public static final String csjBanerAdId = "YOUR_CSJ_BANNER_AD_ID"; //穿山甲横幅广告
    public static final String csjFeedAdId = "YOUR_CSJ_FEED_AD_ID"; //穿山甲Feed广告

    public static final String BASE_URL = System.getProperty("kaixin.base_url", "https://app.gameserver.example/");
   /**
    * The first four endpoints keep an .action suffix while the later ones are bare paths; each
    * path is appended exactly as written.
    */
   public static final String getSystemConfig = BASE_URL + "commons/getSystemConfig.action";
   public static final String userLoginByToken = BASE_URL + "user/userLoginByToken.action";
   public static final String getUserRecord = BASE_URL+"user/getUserRecord.action";
   public static final String apk_once_start = BASE_URL + "apk/once_start";

    public static final String index_game = BASE_URL +  "index/game";
    public static final String login_weixin = BASE_URL + "login/weixin";
    public static final String index_home = BASE_URL + "index/home";
    public static final String index_setting = BASE_URL + "index/setting";
    // 绑定手机号 mobile_bind
    public static final String mobile_bind = BASE_URL + "task/mobile_bind";

    public static final String help_feed_do = BASE_URL + "help/feed_do";
    public static final String help_feed_log = BASE_URL + "help/feed_log";
    public static final String help_system = BASE_URL + "help/system";

    public static final String xcx_jump = BASE_URL + "xcx/jump";
    public static final String share_index = BASE_URL + "share/index";
    public static final String share_team = BASE_URL + "share/team";

    public static final String task_index = BASE_URL + "task/index";
    public static final String task_newuser_redpack = BASE_URL + "task/newuser_redpack";
    public static final String task_newuser_trygame = BASE_URL + "task/newuser_trygame";

    public static final String task_video = BASE_URL + "task/video";
    public static final String task_video_do = BASE_URL + "task/video_do";
    public static final String task_video_double = BASE_URL + "task/video_double";

    public static final String task_playgame_do = BASE_URL + "task/playgame_do";
    public static final String task_playgame_online_do = BASE_URL + "task/playgame_online_do";

    public static final String task_download = BASE_URL + "task/download";
    public static final String task_download_do = BASE_URL + "task/download_do";

    public static final String task_turntable_do = BASE_URL + "task/turntable_do";

    public static final String task_mobile_code = BASE_URL + "task/mobile_code";

    public static final String task_recom = BASE_URL + "task/recom";
    public static final String task_recom_do = BASE_URL + "task/recom_do";
    public static final String task_sign_do = BASE_URL + "task/sign_do";

    public static final String task_slogin_do = BASE_URL + "task/slogin_do";
    public static final String task_safe_do = BASE_URL + "task/safe_do";

    public static final String user_extract = BASE_URL + "user/extract";
    public static final String user_extract_do = BASE_URL + "user/extract_do";
    public static final String user_extract_log = BASE_URL + "user/extract_log";
    public static final String user_wallet = BASE_URL + "user/wallet";

    /**
     * update_android resolves under the same host, so changing BASE_URL also changes where the
     * update check is sent.
     */
    public static final String update_android = BASE_URL + "update/android";

}
