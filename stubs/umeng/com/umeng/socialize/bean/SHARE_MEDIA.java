// Stand-in for the Umeng share service (not served here): the share targets the app names, written from the app's calls.
package com.umeng.socialize.bean;

/**
 * Umeng lists many more platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
