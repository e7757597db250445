package com.almetor.platform.model;

import com.almetor.platform.framework.model.Model;

/**
 * 用户Model
 */
public class UserModel  extends Model{
}
