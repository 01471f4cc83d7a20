/*
 * The newest version code reported by the update check, as a string that must be parsed before any
 * numeric comparison.
 */
package com.ly.kaixinGame.bean;

/**
 * update_android's data.
 */
public class VersionBean {
    private String version_code;

    public String getVersion_code() {
        return version_code;
    }
}
