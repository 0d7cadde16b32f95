/*
 * A mutable holder for one figure upload, filled in through setters and read back through getters,
 * with no checks. Every field is null until it is set. The screenshot and the zip each have a pair
 * of fields: a local file path and the name the file is stored under, while the token and the base
 * url apply to both.
 */
package cn.fenvatro.hologram.qiniu;

/**
 * What one figure upload needs: the upload token, the files' base url, and the screenshot and zip
 * with the names they are stored under.
 */
public class FigureUpdateMsg {
    private String token;
    private String baseUrl;
    /**
     * This is where the screenshot is read from locally; picFileName below is the name it is
     * stored under.
     */
    private String picFilePath;
    private String picFileName;
    /**
     * This is where the zip is read from locally; zipFileName below is the name it is stored
     * under.
     */
    private String zipFilePath;
    private String zipFileName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getPicFilePath() {
        return picFilePath;
    }

    public void setPicFilePath(String picFilePath) {
        this.picFilePath = picFilePath;
    }

    public String getPicFileName() {
        return picFileName;
    }

    public void setPicFileName(String picFileName) {
        this.picFileName = picFileName;
    }

    public String getZipFilePath() {
        return zipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }
}
