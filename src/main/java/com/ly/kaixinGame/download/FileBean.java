/*
 * Plain holder with a getter and setter per field and no checks or derived values. DownLoadService
 * reads id, fileName, url and length; the rest are the row's display and reward texts and its app
 * or mini-program details.
 */
package com.ly.kaixinGame.download;

import java.io.Serializable;

/**
 * 下载文件信息, one row of the download and recommended lists. Travels to DownLoadService and
 * back in broadcasts as "send_file_bean".
 */
public class FileBean implements Serializable {
    /**
     * DownLoadService sends it as SEND_FILE_ID in every ACTION_UPDATE, so a receiver can find the
     * row to move.
     */
    private int id;// 列表中的位置
    /**
     * Given without extension: DownLoadService writes to DOWNLOAD_DIR + fileName + ".apk".
     */
    private String fileName;
    /**
     * Fetched with a plain GET.
     */
    private String url;
    /**
     * The divisor of the download percent, so it must be above zero before a download starts.
     */
    private long length;// 文件总大小
    /**
     * DownLoadService never sets this; its progress broadcasts carry a percent, not a byte count.
     */
    private long loadedLen;// 已下载进度, -1 待安装, -2 已安装
    private String package_name;
    private String icon;
    private String explain;
    private String size;
    /**
     * Kept as text, like money and size; nothing here parses them.
     */
    private String gold;
    private String money;
    private String buts;
    private String type;// 0 APP, 1 小程序
    private String xcx_appid;
    private String xcx_path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getLoadedLen() {
        return loadedLen;
    }

    public void setLoadedLen(long loadedLen) {
        this.loadedLen = loadedLen;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getButs() {
        return buts;
    }

    public void setButs(String buts) {
        this.buts = buts;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getXcx_appid() {
        return xcx_appid;
    }

    public void setXcx_appid(String xcx_appid) {
        this.xcx_appid = xcx_appid;
    }

    public String getXcx_path() {
        return xcx_path;
    }

    public void setXcx_path(String xcx_path) {
        this.xcx_path = xcx_path;
    }
}
