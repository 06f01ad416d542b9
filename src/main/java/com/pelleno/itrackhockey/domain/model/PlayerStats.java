/*
 * Holds one player's counting statistics, keyed by a player ID and optionally a game ID, along
 * with a list of Coordinates entries. Both constructors zero every counter and set display
 * defaults. After that, each value changes only through its own setter, and no setter updates any
 * other field, so the caller must keep derived values such as points or the total text in step.
 */
package com.pelleno.itrackhockey.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayerStats implements Serializable {
	/**
	 * Fixed stream version: changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7060210544600554481L;

	private int assists;

	private int blocks;
	private String gameID;
	/**
	 * Starts as an empty ArrayList in both constructors; Java serialization of this object also
	 * serializes each element, so every Coordinates stored here must itself be serializable.
	 */
	private List<Coordinates> coordinates;

	private int faceoff;
	private int goals;
	private int icing;
	private int misses;
	private int points;
	private int penalties;
	private String playerID;
	private String playerNo;

	private int shots;
	/**
	 * Preformatted plus/minus text, "+0 -0 = 0" at construction; setPlusPoints and setMinusPoints
	 * do not rewrite it, so after setting plusPoints to 3 and minusPoints to 1 it still reads the
	 * old text until setTotal is called.
	 */
	private String total;
	private String playerName;
	private int totalFaceOff;
	private int minusPoints, plusPoints;

	public PlayerStats(String gameID, String playerID) {
		assists = 0;
		blocks = 0;
		faceoff = 0;
		goals = 0;
		icing = 0;
		misses = 0;
		penalties = 0;
		this.playerName = "";
		this.playerNo = "0";
		points = 0;
		shots = 0;
		total = "+0 -0 = 0";
		totalFaceOff = 0;
		minusPoints = 0;
		plusPoints = 0;
		this.gameID = gameID;
		this.playerID = playerID;
		coordinates = new ArrayList<Coordinates>();
	}

	/**
	 * Game-less variant: gameID becomes the empty string instead of null, so getGameID returns
	 * null only if setGameID stores null.
	 */
	public PlayerStats(String playerID) {
		assists = 0;
		blocks = 0;
		faceoff = 0;
		goals = 0;
		gameID = "";
		icing = 0;
		minusPoints = 0;
		misses = 0;
		penalties = 0;
		this.playerName = "";
		this.playerNo = "0";
		plusPoints = 0;
		points = 0;
		shots = 0;
		total = "+0 -0 = 0";
		totalFaceOff = 0;
		this.playerID = playerID;
		coordinates = new ArrayList<Coordinates>();
	}

	public int getAssists() {
		return assists;
	}

	public int getBlocks() {
		return blocks;
	}

	/**
	 * Returns the stored list itself, so adding to the result changes this object's coordinates
	 * directly.
	 */
	public List<Coordinates> getCoordinates() {
		return coordinates;
	}

	public int getFaceoff() {
		return faceoff;
	}

	public String getGameID() {
		return gameID;
	}

	public int getGoals() {
		return goals;
	}

	public int getIcing() {
		return icing;
	}

	public int getMinusPoints() {
		return minusPoints;
	}

	public int getMisses() {
		return misses;
	}

	public int getPenalties() {
		return penalties;
	}

	public String getPlayerID() {
		return playerID;
	}

	public String getPlayerNo() {
		return playerNo;
	}

	public int getPlusPoints() {
		return plusPoints;
	}

	public int getPoints() {
		return points;
	}

	public int getShots() {
		return shots;
	}

	public String getTotal() {
		return total;
	}

	public int getTotalFaceOff() {
		return totalFaceOff;
	}

	public String getplayerName() {
		return playerName;
	}

	public void setAssists(int assists) {
		this.assists = assists;
	}

	public void setBlocks(int blocks) {
		this.blocks = blocks;
	}

	/**
	 * Keeps the caller's list by reference and accepts null, after which getCoordinates returns
	 * null.
	 */
	public void setCoordinates(List<Coordinates> coordinates) {
		this.coordinates = coordinates;
	}

	public void setFaceoff(int faceoff) {
		this.faceoff = faceoff;
	}

	public void setGameID(String gameID) {
		this.gameID = gameID;
	}

	public void setGoals(int goals) {
		this.goals = goals;
	}

	public void setIcing(int icing) {
		this.icing = icing;
	}

	public void setMinusPoints(int minusPoints) {
		this.minusPoints = minusPoints;
	}

	public void setMisses(int misses) {
		this.misses = misses;
	}

	public void setPenalties(int penalties) {
		this.penalties = penalties;
	}

	public void setPlayerID(String playerID) {
		this.playerID = playerID;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public void setPlayerNo(String playerNo) {
		this.playerNo = playerNo;
	}

	public void setPlusPoints(int plusPoints) {
		this.plusPoints = plusPoints;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setShots(int shots) {
		this.shots = shots;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setTotalFaceOff(int totalFaceOff) {
		this.totalFaceOff = totalFaceOff;
	}

}
