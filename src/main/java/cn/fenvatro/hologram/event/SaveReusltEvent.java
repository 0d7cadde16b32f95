/*
 * Event holding a save result; the constructor leaves isMotify false.
 */
package cn.fenvatro.hologram.event;

public class SaveReusltEvent {

    public boolean result;
    public boolean isMotify; //是否是修改模型，true是，false不是

    public SaveReusltEvent(boolean result){
        this.result = result;
    }
}
