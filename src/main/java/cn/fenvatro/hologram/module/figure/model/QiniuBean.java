/*
 * Adds a base URL, a bucket name and a token to the fields inherited from BaseBean.
 */
package cn.fenvatro.hologram.module.figure.model;

import cn.fenvatro.hologram.base.BaseBean;

public class QiniuBean extends BaseBean {

    public String baseUrl;
    public String bucketName;
    public String token;

}
