/*
 * Simple holder pairing a vehicle type's display name with its code.
 */
package com.lanleza.driving_simple.activity;

public class CarTypeInfo {
	
	public String name;//类型名称
	
	public String code;//代号
	
	public CarTypeInfo(){}
	
	public CarTypeInfo(String name,String code){
		this.name = name;
		this.code = code;
	}
	
	
}
