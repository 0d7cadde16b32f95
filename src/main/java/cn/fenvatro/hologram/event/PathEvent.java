/*
 * Event object carrying one image path string as a public field.
 */
package cn.fenvatro.hologram.event;

public class PathEvent {
    public String path; //图片地址

    public PathEvent(String path) {
        this.path = path;
    }
}
