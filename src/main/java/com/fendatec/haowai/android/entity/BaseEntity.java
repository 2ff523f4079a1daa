/*
 * Makes entities Serializable, and toString returns only the simple class name, such as "News".
 */
package com.fendatec.haowai.android.entity;

import java.io.Serializable;

/**
 * 所有实体类的基类
 * */
public abstract class BaseEntity implements Serializable {

	private static final long serialVersionUID = 6970090774360161334L;

	public String toString() {
		return getClass().getSimpleName();
	}
}
