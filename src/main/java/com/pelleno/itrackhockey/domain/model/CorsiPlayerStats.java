/*
 * Holds one player's Corsi counts for one game next to identity fields such as ID, names, jersey
 * number, position, line and team. Both constructors give every String field a non-null default,
 * and the second one also takes the game and player IDs. Instances sort by jersey number read as
 * an integer.
 */
package com.pelleno.itrackhockey.domain.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Corsi stats of a player
 *
 */
public class CorsiPlayerStats implements Serializable, Comparable<CorsiPlayerStats> {

	private static final long serialVersionUID = -7090210544600554481L;
	private String playerID;
	private String playerName;
	private String playerLastName;
	private String playerNo;
	private String position;
	private String line;
	/**
	 * corsiFor, corsiAgainst, corsiForPer and corsiC are separate stored values; nothing here
	 * derives one from another, so a caller that changes a count must also set the percentage
	 * itself.
	 */
	private int corsiFor;
	private int corsiAgainst;
	private double corsiForPer;
	private String gameId;
	private String playerTeamID;
	
	private int corsiC;
	
	/**
	 * Constructor
	 */
	public CorsiPlayerStats() {
		super();
		this.playerID="";
		this.playerName="";
		this.playerLastName="";
		// The "0" default lets compareTo parse the number of a freshly built instance.
		this.playerNo="0";
		this.position="I";
		this.line="";
		this.corsiC=0;
		this.corsiFor=0;
		this.corsiAgainst=0;
		this.corsiForPer=0.0;	
		this.gameId="";
		this.playerTeamID = "";
	}
	
	public CorsiPlayerStats(String gameId, String playerId) {
		super();
		this.playerID="";
		this.playerName="";
		this.playerLastName="";
		this.playerNo="0";
		this.position="I";
		this.line="";
		this.corsiC=0;
		this.corsiFor=0;
		this.corsiAgainst=0;
		this.corsiForPer=0.0;	
		this.gameId=gameId;
		this.playerID=playerId;
		this.playerTeamID = "";
	}
	
	public int getCorsiAgainst() {
		return this.corsiAgainst;
	}

	public int getCorsiC() {
		return this.corsiC;
	}

	public int getCorsiFor() {
		return this.corsiFor;
	}

	public double getCorsiForPer() {
		return this.corsiForPer;
	}

	public String getGameId() {
		return this.gameId;
	}

	public String getLine() {
		return this.line;
	}

	public String getPlayerID() {
		return this.playerID;
	}

	public String getPlayerLastName() {
		return this.playerLastName;
	}

	public String getPlayerName() {
		return this.playerName;
	}

	public String getPlayerNo() {
		return this.playerNo;
	}

	public String getPlayerTeamID() {
		return this.playerTeamID;
	}

	public String getPosition() {
		return this.position;
	}

	public void setCorsiAgainst(int corsiAgainst) {
		this.corsiAgainst=corsiAgainst;
	}

	public void setCorsiC(int corsiC) {
		this.corsiC=corsiC;
	}

	public void setCorsiFor(int corsiFor) {
		this.corsiFor=corsiFor;
	}

	public void setCorsiForPer(double corsiForPer) {
		this.corsiForPer=corsiForPer;
	}

	public void setGameId(String gameId) {
		this.gameId=gameId;
	}

	public void setLine(String line) {
		this.line=line;
	}

	public void setPlayerID(String playerID) {
		this.playerID=playerID;
	}

	public void setPlayerLastName(String playerLastName) {
		this.playerLastName=playerLastName;
	}

	public void setPlayerName(String playerName) {
		this.playerName=playerName;
	}

	public void setPlayerNo(String playerNo) {
		this.playerNo=playerNo;
	}

	public void setPlayerTeamID(String playerTeamID) {
		this.playerTeamID=playerTeamID;
	}

	public void setPosition(String position) {
		this.position=position;
	}

	@Override
	public int compareTo(@NonNull CorsiPlayerStats op) {
		
		// Compares numerically, so "7" sorts before "12" where string order would put "12" first;
		// a playerNo that is not a whole number, such as "" or "12A", makes Integer.parseInt throw
		// NumberFormatException, and that exception escapes any sort using this method.
		return Integer.compare(Integer.parseInt(this.playerNo), Integer.parseInt(op.playerNo));
	}

}
