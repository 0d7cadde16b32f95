/*
 * Holds one bound device's server id and identity text, in the form getBindList returns them.
 */
package cn.fenvatro.hologram.module.setting.model;

/**
 * A device bound to the car. deviceIdentity is the device's JSON text, holding its "vin".
 */
public class BindBean {

    public int id;
    public String deviceIdentity;
}
