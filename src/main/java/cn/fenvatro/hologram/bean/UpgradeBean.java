package cn.fenvatro.hologram.bean;

import java.io.Serializable;

/** 版本管理信息bean */
public class UpgradeBean implements Serializable {
    /**
     * 版本号
     */
    public String versionName;
    /**
     * 版本描述
     */
    public String versionDesc;
    /**
     * 包名
     */
    public String packageName;
    /**
     * 是否强制升级true强制false非强制
     */
    public boolean forceUpgrade;
    /**
     * versionCode
     */
    public int versionCode;
    /**
     * 版本更新的链接地址
     */
    public String downloadUrl;

}
