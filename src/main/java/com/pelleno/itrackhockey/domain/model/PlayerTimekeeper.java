/*
 * Records one player's timekeeper entry for a game: goal and penalty counts, penalty minutes,
 * period, two assisting player numbers, team name, two time strings and a flag for the user's own
 * team. The constructor fills every text field with an empty string and every number with zero,
 * and each setter then replaces one field without touching the others.
 */
package com.pelleno.itrackhockey.domain.model;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, Java derives one from the class shape, so adding or removing
 * fields changes it and older serialized copies no longer deserialize.
 */
public class PlayerTimekeeper implements Serializable {
	private String gameID;
	private int goals;
	private int penalties;
	private int penaltyMinute;
	private int period;
	private String playerID;
	private String playerName;
	private String playerNo;
	/**
	 * Both assist numbers are text, start as empty strings and stay so until their setters are
	 * called.
	 */
	private String playerNoAssist1;
	private String playerNoAssist2;
	private String teamName;
	/**
	 * time and timeOfGame are two separate free-text strings; nothing here parses or relates them.
	 */
	private String time;
	private String timeOfGame;
	private boolean myTeam;

	public PlayerTimekeeper(String gameID, String playerID) {
		this.playerName = "";
		this.playerNo = "0";

		this.goals = 0;
		this.penalties = 0;
		this.gameID = gameID;
		this.playerID = playerID;

		this.playerNoAssist1 = "";
		this.playerNoAssist2 = "";

		this.teamName = "";
		this.time = "";
		this.timeOfGame = "";
		this.myTeam = false;
		this.penaltyMinute = 0;
		this.period = 0;
	}

	public int getGoals() {
		return goals;
	}

	public int getPenalties() {
		return penalties;
	}

	public int getPenaltyMinute() {
		return penaltyMinute;
	}

	public int getPeriod() {
		return period;
	}

	public String getPlayerName() {
		return playerName;
	}

	public String getPlayerNo() {
		return playerNo;
	}

	public String getPlayerNoAssist1() {
		return playerNoAssist1;
	}

	public String getPlayerNoAssist2() {
		return playerNoAssist2;
	}

	public String getTeamName() {
		return teamName;
	}

	public String getTime() {
		return time;
	}

	public String getTimeOfGame() {
		return timeOfGame;
	}

	public boolean isMyTeam() {
		return myTeam;
	}

	public void setGoals(int goals) {
		this.goals = goals;
	}

	public void setMyTeam(boolean myTeam) {
		this.myTeam = myTeam;
	}

	public void setPenalties(int penalties) {
		this.penalties = penalties;
	}

	public void setPenaltyMinute(int penaltyMinute) {
		this.penaltyMinute = penaltyMinute;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public void setPlayerName(String playername) {
		this.playerName = playername;
	}

	public void setPlayerNo(String playerno) {
		this.playerNo = playerno;
	}

	public void setPlayerNoAssist1(String noassist1) {
		this.playerNoAssist1 = noassist1;
	}

	public void setPlayerNoAssist2(String noassist2) {
		this.playerNoAssist2 = noassist2;
	}

	public void setTeamName(String teamname) {
		this.teamName = teamname;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTimeOfGame(String timeOfGame) {
		this.timeOfGame = timeOfGame;
	}

}
