/*
 * Serializable pair of public String fields, name and values, with no accessors.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

public class Category implements Serializable {

   public String name;
   public String values;
}
