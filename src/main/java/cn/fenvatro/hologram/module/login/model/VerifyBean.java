package cn.fenvatro.hologram.module.login.model;

/**
 * success defaults to false, so an unset value reads as a failed check.
 */
public class VerifyBean {

    /**
     * success : true
     * desc : 校验成功
     */

    public boolean success;
    public String desc;
}
