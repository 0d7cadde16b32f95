/*
 * Carries a username and its user state string as public fields.
 */
package cn.fenvatro.hologram.module.login.model;

public class CheckBean {

    public String username;
    public String userState;
}
