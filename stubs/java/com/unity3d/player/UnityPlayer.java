/*
 * Stand-in for the Unity engine's player view (the engine can't run here). It is an empty view
 * that takes the player's lifecycle calls, and it records every UnitySendMessage call so that a
 * run or a test can read what the app told Unity. Unity's replies are MainActivity.MessageFromUnity
 * calls, which a test makes as Unity would.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    private static final List<String[]> sSentMessages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Records {gameObject, method, message}.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only records here, where Unity delivers the message to the named GameObject's method.
        sSentMessages.add(new String[]{gameObject, method, message});
    }

    /**
     * Every message sent so far, oldest first.
     */
    public static List<String[]> getSentMessages() {
        return sSentMessages;
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    /**
     * Always false here, where Unity passes the event on to the engine.
     */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
