/*
 * Mutable record placing one player on the ice for a game: ice, player, team and game IDs,
 * position, line, and the jersey number kept both as an int and as text. The no-arg constructor
 * sets every string to empty and the number to -1.
 */
package com.pelleno.itrackhockey.domain.model;

public class PlayersOnIce {
	private String gameID;
	private String iceID;
	private int number;
	private String numberString;
	private String line;
	private String playerID;
	private String position;
	private String teamID;

	public PlayersOnIce() {
		this.iceID = "";
		this.playerID = "";
		this.teamID = "";
		this.gameID = "";
		this.position = "";
		// Starts at -1 while numberString starts empty; the two are set independently, so updating
		// one leaves the other unchanged.
		this.number = -1;
		this.numberString = "";
		this.line = "";
	}

	public String getGameID() {
		return gameID;
	}

	public String getIceID() {
		return iceID;
	}

	public String getLine() {
		return line;
	}

	public int getNumber() {
		return number;
	}

	public String getNumberString() {
		return numberString;
	}

	public String getPlayerID() {
		return playerID;
	}

	public String getPosition() {
		return position;
	}

	public String getTeamID() {
		return teamID;
	}

	public void setGameID(String gameID) {
		this.gameID = gameID;
	}

	public void setIceID(String iceID) {
		this.iceID = iceID;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setNumberString(String nostring) {
		this.numberString = nostring;
	}

	public void setPlayerID(String playerID) {
		this.playerID = playerID;
	}

	public void setPosition(String pos) {
		this.position = pos;
	}

	public void setTeamID(String teamID) {
		this.teamID = teamID;
	}

}
