/*
 * Holds app-wide state in public static fields that any class can read or overwrite, starting from
 * the defaults set when the class loads. The final key constants sit beside the mutable values,
 * some in matching pairs such as showTimeFalgKey and showTimeFalgValue.
 */
package com.ly.kaixinGame.http;

import com.ly.kaixinGame.bean.UserDB;

public class CacheUtil {
    public static UserDB userDB;
    public static String playGameConfig="";
    public static int playGameNumValue=0;
    public static String postCardsUrlsValue="postCardsUrlsValue";
    public static String showTimeFalgValue="yes";
    public static String channelIdValue="0";
    public static String noAuthorizeToken="";
    public static String token="";
    public static String  version="";
    public static String  uuid="";
    /**
     * upid and cpsid have no initializer, so they start as null, while the other String fields
     * start with text.
     */
    public static String upid;
    public static String cpsid;

    public static boolean hasSign=false;//每日签到标记
    public static String  remind_friend_type="2";
    public static String  authorize="0";//当前启动是否是授权登录
    public static int countDownTimerNum=0;//倒计时
    public static int playGameTimes=0;
    public static int loginNum=0;
    public static float phonedensity=1;
    public static int phoneheight;
    public static int phoneWidth;


    /**
     * The text of each key is identical to its own field name.
     */
    public static final String firstLoadingKey = "firstLoadingKey";
    public static final String newUserFlagKey = "newUserFlagKey";
    public static final String cashNameKey = "cashNameKey";
    public static final String redpackKey = "redpackKey";
    public static final String showTimeFalgKey = "showTimeFalgKey";
    public static final String uuidKey = "uuidKey";
    public static final String postCardsUrlsKey = "postCardsUrlsKey";
    public static final String channelIdKey = "channelIdKey";
    public static final String playGameNumKey = "playGameNumKey";
    public static final String playGameConfigKey = "playGameConfigKey";
    public static final String settingDataKey = "settingDataKey";




}
