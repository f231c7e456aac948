package com.example.goldenshield.bean;

public class MyReservationBean
{
	/**
	 * Arguments map by position, not by name: appointment_f to appointment_name, orderN to
	 * order_number, reservN to reservation_numbe, front to front_number, stateT to state.
	 */
	public MyReservationBean(String estimatedTime, String appointment_f,
			                 String orderN, String reservN, 
							 String front, String stateT,String date)
	{
		this.estimatedTime = estimatedTime;
		this.appointment_name = appointment_f;
		this.order_number = orderN;
		this.reservation_numbe = reservN;
		this.front_number = front;
		this.state = stateT;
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
