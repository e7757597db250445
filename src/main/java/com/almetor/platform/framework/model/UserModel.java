/*
 * fetchData notifies every registered listener with a new, empty Result. verify accepts any
 * arguments and returns true, and the other methods have empty bodies.
 */
package com.almetor.platform.framework.model;

public class UserModel extends AbstractModel  {
    //用户的具体业务
    @Override
    public void fetchData(Object... objects) {

        OnMessageResponse(new Result()) ;
    }



    public void signin(String...param){

    }

    public void signup(String...param){


    }

    public boolean verify(String...param){

        return true ;
    }

    public void getUserinfo(){

    }



}
