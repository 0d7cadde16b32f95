/*
 * Top-level menu entry whose constructor fills its own MenuData; data lists the second-level
 * entries under it.
 */
package cn.fenvatro.hologram.bean;

import java.util.List;

public class FirstLayerBean {
    public MenuData menuData = new MenuData();

    public FirstLayerBean(String titile, int imageId, String module) {
        menuData.titile = titile;
        menuData.imageId = imageId;
        menuData.module = module;
    }

    public List<SecondLayerBean> data;
}
