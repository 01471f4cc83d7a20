/*
 * A LitePal row recording one saved invite poster by its file path; LitePal fills in id when the
 * row is saved.
 */
package com.ly.kaixinGame.bean;

import org.litepal.crud.DataSupport;

/**
 * A poster made for inviting friends, saved at picSdPath.
 */
public class PostCardDB extends DataSupport {
    private long id;
    private String picSdPath;

    public String getPicSdPath() {
        return picSdPath;
    }

    public void setPicSdPath(String picSdPath) {
        this.picSdPath = picSdPath;
    }
}
