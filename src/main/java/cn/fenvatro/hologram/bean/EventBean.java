/*
 * Plain holder for an event's value, id and device category id.
 */
package cn.fenvatro.hologram.bean;

public class EventBean {

    public String eventValue;
    public int eventId;
    public int deviceCategoryId;

}
