/*
 * Groups one record's order number, plate number, name, bank card number, collection time and
 * collection place as strings, all set by its single constructor.
 */
package com.example.goldenshield.bean;

public class MyInfoBean {
	public String orderNum;
	public String plateNum;
	public String name;
	public String bankCardNum;
	public String collectionTime;
	public String collectionPlace;
	public MyInfoBean(String orderNum, String plateNum, String name,
			String bankCardNum, String collectionTime, String collectionPlace) {
		this.orderNum = orderNum;
		this.plateNum = plateNum;
		this.name = name;
		this.bankCardNum = bankCardNum;
		this.collectionTime = collectionTime;
		this.collectionPlace = collectionPlace;
	}
	
	

}
