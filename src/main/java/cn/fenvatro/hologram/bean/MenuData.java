/*
 * Fields of one menu entry, set field by field or through the four-argument constructor. The
 * no-argument form leaves numbers zero, strings null and isSelect false.
 */
package cn.fenvatro.hologram.bean;

import androidx.annotation.DrawableRes;

public class MenuData {

    public MenuData() {

    }

    public MenuData(String titile, int imageId, int type, int clickType) {
        this.titile = titile;
        this.imageId = imageId;
        this.type = type;
        this.clickType = clickType;
    }

    public int type;
    public int clickType;
    public String titile;
    @DrawableRes
    public int imageId;
    public int value;
    public String module;
    public String content;
    public boolean isSelect;
}
