/*
 * Holds a title, a drawable resource id and a route string, all set by its single constructor.
 */
package cn.fenvatro.hologram.bean;

import androidx.annotation.DrawableRes;

public class MyBean {
    public String title;
    @DrawableRes
    public int imageId;
    public String route;

    public MyBean(String title, int imageId, String route) {
        this.title = title;
        this.imageId = imageId;
        this.route = route;
    }
}
