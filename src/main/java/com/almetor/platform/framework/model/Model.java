/*
 * Base for models that report results to listeners. Callers register IBusinessResponseListener
 * objects, and OnMessageResponse passes one value to each of them in registration order on the
 * calling thread.
 */
package com.almetor.platform.framework.model;

import android.content.Context;

import java.util.ArrayList;

public class Model {
    private Context mContext ;
    public Model(){}
    
    public Model(Context context){
    	mContext=context;
    }

    protected ArrayList<IBusinessResponseListener> businessResponseListenerList
            = new ArrayList<IBusinessResponseListener>() ;

    public void addBusinessResponseListener(IBusinessResponseListener iBusinessResponseListener){

        // contains compares with equals, so a listener already registered is not added twice and
        // receives each message once.
        if(!businessResponseListenerList.contains(iBusinessResponseListener)){
            businessResponseListenerList.add(iBusinessResponseListener) ;
        }
    }

    public void removeBusinessResponseListener(IBusinessResponseListener iBusinessResponseListener){
        if(businessResponseListenerList.contains(iBusinessResponseListener)){
            businessResponseListenerList.remove(iBusinessResponseListener) ;
        }
    }

    /**
     * 保存缓存
     * @param o
     */

    protected <T> void saveCache(T o) {
    }

    /**
     * 清理缓存
     */
    protected void clearCache(){
    }

    /**
     * 通知业务消息接收者，业务层面的返回函数会被调用，并通知所有消息接收者。
     */
    public <T> void OnMessageResponse(T params){
        // Iterates the live list. Adding or removing a listener from inside a callback makes the
        // iterator throw ConcurrentModificationException.
        for (IBusinessResponseListener element_listener : businessResponseListenerList)
        {
            element_listener.onBusinessResponse(params);
        }

    }



}
