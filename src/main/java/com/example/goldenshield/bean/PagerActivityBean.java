/*
 * Describes one pager item by an int id, a photo string, an int count and a title.
 */
package com.example.goldenshield.bean;

public class PagerActivityBean
{
	public PagerActivityBean(int id, String photo, int count, String title)
	{
		this.id=id;
		this.photo=photo;
		this.count=count;
		this.title=title;
	}
	public int id;
	public String photo;
	public int count;
	public String title;
}
