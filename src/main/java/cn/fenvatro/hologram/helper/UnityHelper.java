/*
 * Wraps a module name and its data in one JSON envelope and passes it as text to the Receive
 * method of the DeviceManager object in Unity. The data can be given either as a single string key
 * and value or as a JSON object the caller has already built.
 */
package cn.fenvatro.hologram.helper;

import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.UnityPlayer;

public class UnityHelper {
    private static final String TAG = UnityHelper.class.getSimpleName();

    /**
     * Sends {"module": moduleName, "data": {key: value}} as text to Receive on the DeviceManager
     * object. For example, ("a","b","c") gives {"module":"a","data":{"b":"c"}}.
     */
    public static void sendCommandToUnity(String moduleName, String key, String value) {
        JSONObject jsons = new JSONObject();
        try {
            jsons.put("module", moduleName);
            JSONObject dataJsons = new JSONObject();
            dataJsons.put(key, value);
            jsons.put("data", dataJsons);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // toString is called twice, once for the log and once for the send, so both show the same
        // text.
        Log.d(TAG, "向Unity 发送指令：" + jsons.toString());
        //向Unity 发送指令
        UnityPlayer.UnitySendMessage("DeviceManager", "Receive", jsons.toString());
    }

    /**
     * Uses the same envelope as the string overload but nests data exactly as the caller built it,
     * for payloads with several keys or values that are not strings.
     */
    public static void sendCommandToUnity(String moduleName, JSONObject data) {
        JSONObject jsons = new JSONObject();
        try {
            jsons.put("module", moduleName);
            jsons.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "向Unity 发送指令：" + jsons.toString());
        //向Unity 发送指令
        UnityPlayer.UnitySendMessage("DeviceManager", "Receive", jsons.toString());
    }
}
