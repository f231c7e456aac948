/*
 * Holds one reservation's display fields as strings.
 */
package com.example.goldenshield.bean;

public class MyReservationBean
{
	/**
	 * The parameter order differs from the field order: estimatedTime comes first and date last,
	 * and reservationNumber is stored in reservation_numbe. Callers must follow this order.
	 */
	public MyReservationBean(String estimatedTime, String appointmentName,
			                 String orderNumber, String reservationNumber, 
							 String frontNumber, String state,String date)
	{
		this.estimatedTime = estimatedTime;
		this.appointment_name = appointmentName;
		this.order_number = orderNumber;
		this.reservation_numbe = reservationNumber;
		this.front_number = frontNumber;
		this.state = state;
		this.date = date;
	}
	public String front_number;
	public String appointment_name;//预约名称
	public String order_number;//订单
	public String state;//状态
	public String date;//日期
	public String reservation_numbe;//预约号码
	public String estimatedTime;//预计办理
}
