/*
 * Holds an access token, a refresh token and an int uid.
 */
package cn.fenvatro.hologram.module.login.model;

public class LoginBean {

    public String access_token;
    public String refresh_token;
    public int uid;

}
