/*
 * Holds one process-wide push token and passes each new token to a single listener. initialize()
 * must run before getInstance(), which otherwise returns null. setToken() stores the value first
 * and then notifies the listener, if one has subscribed.
 */
package com.torromex;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.torromex.platform.NotificationSystemListener;

public class NotificationSystem {
    private static final String LOG_TAG = NotificationSystem.class.getSimpleName();

    private static NotificationSystem INSTANCE = null;

    public static NotificationSystem getInstance(){
        return  INSTANCE;
    }

    public static void initialize(){
        if (INSTANCE == null){
            INSTANCE = new NotificationSystem();
        }else {
            Log.e(LOG_TAG, "Initialized already.");
        }
    }

    private String mToken;
    private NotificationSystemListener listener;
    private NotificationSystem(){}

    public String getToken(){
        return mToken;
    }

    public void setToken(String token){
        mToken = token;

        if(listener != null){
            listener.onNewToken(mToken);
        }
    }

    /**
     * Only the first subscriber is kept, and later ones are logged and dropped. A subscriber that
     * arrives after setToken() gets no callback for the stored token, so it must read getToken().
     */
    public void subscribe(NotificationSystemListener subscriber){
        if(listener == null)
            listener = subscriber;
        else
            Gdx.app.error(LOG_TAG, "Notification System has listener already.");
    }


}
