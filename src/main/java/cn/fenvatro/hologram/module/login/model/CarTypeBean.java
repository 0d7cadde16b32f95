/*
 * Holds one car type entry: a category name with either a thumbnail string or an int picture id,
 * plus id, install text and a selected flag.
 */
package cn.fenvatro.hologram.module.login.model;

public class CarTypeBean {

    /**
     * categoryName : 多门多媒体
     * description : 更智能
     * id : 1
     * installDesc : 文字描述占位
     * priority : 0
     */

    public String categoryName;
    public String thumbnail;
    public int id;
    public String installDesc;
    public boolean selected;
    //int类型图片id
    public int picId;

    public CarTypeBean(String categoryName, String thumbnail) {
        this.categoryName = categoryName;
        this.thumbnail = thumbnail;
    }

    /**
     * Sets only the name and picId, so thumbnail stays null here.
     */
    public CarTypeBean(String categoryName, int picId) {
        this.categoryName = categoryName;
        this.picId = picId;
    }
}
