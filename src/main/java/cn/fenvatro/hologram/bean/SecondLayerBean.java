/*
 * Second-level menu entry that wraps its own MenuData. One constructor sets a module, the other a
 * type and click type, and data lists the entries below it.
 */
package cn.fenvatro.hologram.bean;

import java.util.List;

public class SecondLayerBean {
    public MenuData menuData = new MenuData();

    public SecondLayerBean(String titile, int imageId, String module) {
        menuData.titile = titile;
        menuData.imageId = imageId;
        menuData.module = module;
    }

    public SecondLayerBean(String titile, int imageId, int type, int clickType) {
        menuData.titile = titile;
        menuData.imageId = imageId;
        menuData.type = type;
        menuData.clickType = clickType;
    }

    public List<MenuData> data;

    /**
     * Stores the text on the wrapped MenuData, not on this object.
     */
    public void setContent(String content){
        menuData.content = content;
    }
}
