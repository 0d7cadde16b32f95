/*
 * Holds the top-level menu entries as a list of FirstLayerBean.
 */
package cn.fenvatro.hologram.bean;

import java.util.List;

public class HomeMenuBean {
    public List<FirstLayerBean> list;
}
