/*
 * Mutable data holder for one figure entry: integer ids and codes, a gender value, a thumbnail and
 * a download link, all public and unchecked.
 */
package cn.fenvatro.hologram.module.figure.model;

public class FigureInfo {

    private static final String TAG = FigureInfo.class.getSimpleName();

    public int fieldCode;
    public int gender;
    public String downloadUrl;

    public int id;
    public String thumbnail;
    public String downloadCode;
}
