/*
 * Holds one shot's x and y position, its period and the event shot type used as its paint color;
 * period is not a constructor argument and stays 0 until setPeriod is called.
 */
package com.pelleno.itrackhockey.domain.model;

import com.pelleno.itrackhockey.Enum.Constants;

import java.io.Serializable;

/**
 * Coordinates of a shot location
 *
 */
public class Coordinates implements Serializable {
	private float shotX;
	private float shotY;
	private int period;
	/**
	 * Any EventShotType value, null included, is stored as given, with no check against the
	 * coordinates.
	 */
	private Constants.EventShotType paintColor;

	/**
	 * Constructor
	 */
	public Coordinates(float shotX, float shotY, Constants.EventShotType paintColor) {
		period = 0;
		this.shotX = shotX;
		this.shotY = shotY;
		this.paintColor = paintColor;
	}

	public Constants.EventShotType getPaintColor() {
		return this.paintColor;
	}

	public int getPeriod() {
		return this.period;
	}

	public float getShotX() {
		return this.shotX;
	}

	public float getShotY() {
		return this.shotY;
	}
	/**
	 * Sets the new paint color
	 */
	public void setPaintColor(Constants.EventShotType paintColor) {
		this.paintColor=paintColor;
	}
	/**
	 * Sets the current period
	 */
	public void setPeriod(int period) {
		this.period=period;
	}
	/**
	 * Sets the x-coord
	 */
	public void setShotX(float shotX) {
		this.shotX=shotX;
	}
	/**
	 * Sets the y-coord
	 */
	public void setShotY(float shotY) {
		this.shotY=shotY;
	}
}
