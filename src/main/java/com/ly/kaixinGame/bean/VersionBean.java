package com.ly.kaixinGame.bean;

/**
 * update_android's data.
 */
public class VersionBean {
    private String version_code;

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }
}
