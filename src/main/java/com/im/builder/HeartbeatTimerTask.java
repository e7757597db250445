/*
 * Runs the heartbeat on a java.util.Timer. start stops any earlier schedule via shop, creates a
 * new Timer and TimerTask, and schedules the task. Each run builds a heartbeat packet with
 * BuildHeartbeat and hands its JSON text to the MessageListen every IMConfig.HEARTBEATTIMER
 * milliseconds, starting one interval after start. shop cancels both and clears the fields; the
 * single shared instance comes from getInstance.
 */
package com.im.builder;

import android.content.Context;
import android.util.Log;

import com.im.IMConfig;
import com.im.onlisten.MessageListen;

import java.util.Timer;
import java.util.TimerTask;

/**
 * description：
 * 心跳
 */
public class HeartbeatTimerTask {
    private static final String TAG="HeartbeatTimerTask";
    public static HeartbeatTimerTask instance;
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Created lazily on the first tick and kept across later start calls, so it keeps the Context
     * passed to the first start.
     */
    private BuildHeartbeat buildHeartbeat;;

    public static HeartbeatTimerTask getInstance(){
        if(instance==null){
            instance=new HeartbeatTimerTask();
        }
        return instance;
    }

    /**
     * A timer left from an earlier start (a reconnect) is stopped first, so one heartbeat runs.
     */
    public void start(final MessageListen messageListen, final Context context){
        shop();
        if (timer==null){
            timer = new Timer();
        }else {
            timer.cancel();
        }
        if (timerTask==null){
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (buildHeartbeat==null){
                        buildHeartbeat=new BuildHeartbeat(context);
                    }
                    String strHeartBeat=buildHeartbeat.merge(buildHeartbeat.buildHeader(),buildHeartbeat.buildBody()).toString();
                    Log.d(TAG,"心跳数据--》》"+strHeartBeat);
                    if (messageListen!=null){
                        messageListen.sendMessage(strHeartBeat);
                    }
                }
            };
        }else {
            timerTask.cancel();
        }
        timer.schedule(timerTask, IMConfig.HEARTBEATTIMER, IMConfig.HEARTBEATTIMER);
    }

    public void shop(){
        Log.d(TAG,"停止心跳");
        // Both fields are cleared because a cancelled TimerTask or Timer cannot be scheduled
        // again; start then builds new ones.
        if (timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
    }

}
