/*
 * Holds one token purchase: its ID, the buying user's ID, the token count and the purchase date.
 */
package com.pelleno.itrackhockey.domain.model;

import java.util.Date;

public class Purchases {
	private String purchaseID;
	private String userID;
	private int tokens;
	private Date purchasedDate;

	/**
	 * Stores the given Date reference as is, so later changes to that Date object show through
	 * getPurchasedDate.
	 */
	public Purchases(String purchaseID, String userID, int tokens,
			Date purchasedDate) {
		this.purchaseID = purchaseID;
		this.userID = userID;
		this.tokens = tokens;
		this.purchasedDate = purchasedDate;
	}

	/**
	 * Leaves both IDs and the date null and tokens at 0 until the setters fill them.
	 */
	public Purchases() {
	}

	public String getPurchaseID() {
		return purchaseID;
	}

	public Date getPurchasedDate() {
		return purchasedDate;
	}

	public int getTokens() {
		return tokens;
	}

	public String getUserID() {
		return userID;
	}

	public void setPurchaseID(String purchaseID) {
		this.purchaseID = purchaseID;
	}

	public void setPurchasedDate(Date purchasedDate) {
		this.purchasedDate = purchasedDate;
	}

	public void setTokens(int tokens) {
		this.tokens = tokens;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

}
