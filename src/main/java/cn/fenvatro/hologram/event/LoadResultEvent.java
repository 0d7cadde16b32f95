/*
 * Event object holding a success flag and a fromPhoto flag, both public and changeable after
 * construction.
 */
package cn.fenvatro.hologram.event;

/**
 * 下载、保存模型成功的事件类
 */
public class LoadResultEvent {
    public boolean isSuccess; //下载结果
    public boolean fromPhoto;

    /**
     * Leaves fromPhoto at its default of false.
     */
    public LoadResultEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public LoadResultEvent(boolean isSuccess, boolean fromPhoto) {
        this.isSuccess = isSuccess;
        this.fromPhoto = fromPhoto;
    }

}
