/*
 * Carries an old password string and a password string as public fields.
 */
package cn.fenvatro.hologram.module.login.model;

public class RequestPwd {
    private static final String TAG = "RequestPwd";
    public String oldPassword;
    public String password;
}
