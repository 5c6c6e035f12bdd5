/*
 * Holds an insurance product's name, integer price and sold count, with a readable toString.
 */
package com.cyvania.doulb.entity;

public class Insurance {
	private String name ;
	private int price;
	private int soldCout;
	public String getName() {
		return name;
	}
	public int getPrice() {
		return price;
	}
	public int getSoldCout() {
		return soldCout;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setSoldCout(int soldCout) {
		this.soldCout = soldCout;
	}
	/**
	 * For name "A", price 5 and count 3 this gives Insurance{name='A', price=5, soldCout=3}; a
	 * null name prints as null inside the quotes.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Insurance{")
				.append("name='").append(name).append("'")
				.append(", price=").append(price).append(", soldCout=")
				.append(soldCout).append("}");
		return sb.toString();
	}
}
