/*
 * Plain holder for a download URL, field code, gender and thumbnail.
 */
package cn.fenvatro.hologram.bean;

public class RequestFigure {

    public String downloadUrl;
    public int fieldCode;
    public int gender;
    public String thumbnail;
}
