/*
 * Holds one spec attribute as a name and a value string and compares two of them field by field,
 * where null equals only null.
 */
package com.almetor.platform.activity.provide.bean;

import java.io.Serializable;

/**
 * 规格的一个属性: 属性名 name 与属性值 values, 如 颜色/红.
 * 名和值都相同的两个属性相等 (不同规格条目里的同一属性要能比较).
 */
public class Rules implements Serializable {

	private String name;
	private String values;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Rules)) {
			return false;
		}
		Rules other = (Rules) o;
		return (name == null ? other.name == null : name.equals(other.name))
				&& (values == null ? other.values == null : values.equals(other.values));
	}

	@Override
	public int hashCode() {
		int result = name == null ? 0 : name.hashCode();
		return 31 * result + (values == null ? 0 : values.hashCode());
	}
}
