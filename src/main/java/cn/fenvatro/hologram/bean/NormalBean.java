/*
 * Declares just a private tag constant and holds no data.
 */
package cn.fenvatro.hologram.bean;

public class NormalBean {
    private static final String TAG = NormalBean.class.getSimpleName();
}
