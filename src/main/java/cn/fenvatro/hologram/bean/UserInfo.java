/*
 * Holds user and vehicle fields: ids, tokens, VIN, phone, car type and install description, all
 * public and set directly.
 */
package cn.fenvatro.hologram.bean;

public class UserInfo {

    private static final String TAG = UserInfo.class.getSimpleName();

    /**
     * 车类型
     */
    public String carType;
    /**
     * 车id
     */
    public int carId;
    /**
     * 登录密钥
     */
    public String refreshToken;
    /**
     * 用户id
     */
    public int uid;
    /**
     * 车架号
     */
    public String vin;
    /**
     * 手机号
     */
    public String phone;
    /**
     * 用户标识
     */
    public String token;
    /**
     * 车厂
     */
    public String installDesc;
}
