/*
 * Common parent of the response entities: it makes them Serializable and gives each a database _id
 * that defaults to 0.
 */
package cn.com.quameno.exponent.model;

import java.io.Serializable;

public class BaseEntity implements Serializable { //但凡是有请求回来的数据，其对象需要继承为此的
	private static final long serialVersionUID = 1L;
	
	/**
	 * 数据库中自增变量，一般用于在数据库中显示其序列及检索使用
	 */
	public int _id = 0;
	
	public BaseEntity(){
	}
}
