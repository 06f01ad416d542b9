/*
 * Holds one game's setup and outcome: team IDs and Team objects, name, description, date and GMT
 * timestamp, location, opponent, starting side, state, type and stats codes, score and result
 * text, referee and linesman details, and a referee signature as bytes. The constructor sets every
 * String to "" and leaves date, dateGMT, both Team references and the signature null. Getters and
 * setters store and return fields as given, with no validation.
 */
package com.pelleno.itrackhockey.domain.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Game object used to represent Games
 *
 */
public class Game implements Serializable {

	/**
	 * Fixed serialization version; changing it breaks reading Game objects serialized earlier.
	 */
	private static final long serialVersionUID = -7060210544600464483L;

	/**
	 * teamID and team2ID are plain strings kept apart from team1 and team2; setting one never
	 * updates the other.
	 */
	private String teamID;
	private String gameID;
	private String team2ID;
	private String gameName;
	private String gameDescr;
	private java.util.Date date;
	private String location;
	private String opponent;
	private boolean teamStartLeft;
	/**
	 * gameState and gameType start at -1 rather than 0, so a fresh Game can be told apart from one
	 * given code 0.
	 */
	private int gameState;
	private int gameType;
	private String finalScore;
	/**
	 * Starts false here, while Event and GameVideo start their newId as true.
	 */
	private boolean newId;
	private String comment;
	private String result;
	private String reportType;

	private Team team1;
	private Team team2;


	/**
	 * Starts true; getMultiTeam and isMultiTeam both return this same field.
	 */
	private boolean multiTeam;
	private boolean timeKeeper;
	private int gameStatsType;

	/**
	 * The official fields use capitalized names, so setters whose parameters differ only in case,
	 * such as setRef1Name, can assign without this.
	 */
	private String Ref1Name;

	private String Ref1Email;
	private String Ref2Name;
	private String Ref2Email;
	private String Linesman1Name;
	private String Linesman2Name;
	/**
	 * Stored and returned as the same array reference, so later changes to the array passed in or
	 * handed out show through this Game.
	 */
	private byte Ref1Sig[];
	/**
	 * dateGMT is a java.sql.Timestamp while date is a java.util.Date; the two are set separately
	 * and never converted here.
	 */
	private java.sql.Timestamp dateGMT;

	/**
	 * Constructor
	 */
	public Game() {
		super();
		this.teamID = "";
		this.gameID = "";
		this.team2ID = "";
		this.gameName = "";
		this.gameDescr = "";
		this.date = null;
		this.location = "";
		this.opponent = "";
		this.teamStartLeft= false;
		this.gameState = -1;
		this.gameType = -1;
		this.finalScore = "";
		this.newId = false;
		this.comment = "";
		this.result = "";
		this.reportType = "";

		this.team1 = null;
		this.team2 = null;

		this.multiTeam = true;
		this.timeKeeper = false;
		this.gameStatsType = 0;
		this.Ref1Name = "";

		this.Ref1Email = "";
		this.Ref2Name = "";
		this.Ref2Email = "";
		this.Linesman1Name = "";
		this.Linesman2Name = "";
		this.Ref1Sig=null;
		this.dateGMT=null;
	}

	/**
	 * @return comment
	 */
	public String getComment() {
		return this.comment;
	}
	/**
	 * @return date
	 */
	public java.util.Date getDate() {
		return this.date;
	}

	/**
	 * @return dateGMT
	 */
	public java.sql.Timestamp getDateGMT() {
		return this.dateGMT;
	}
	/**
	 * @return finalScore
	 */
	public String getFinalScore() {
		return this.finalScore;
	}
	/**
	 * @return gameDescr
	 */
	public String getGameDescr() {
		return this.gameDescr;
	}
	/**
	 * @return gameID
	 */
	public String getGameID() {
		return this.gameID;
	}
	/**
	 * @return gameName
	 */
	public String getGameName() {
		return this.gameName;
	}
	/**
	 * @return gameState
	 */
	public int getGameState() {
		return this.gameState;
	}

	public int getGameStatsType() {
		return this.gameStatsType;
	}


	public int getGameType() {
		return this.gameType;
	}

	public String getLinesman1Name() {
		return this.Linesman1Name;
	}

	public String getLinesman2Name() {
		return this.Linesman2Name;
	}
	/**
	 * @return location
	 */
	public String getLocation() {
		return this.location;
	}

	public boolean getMultiTeam() {
		return this.multiTeam;
	}

	/**
	 * @return opponent
	 */
	public String getOpponent() {
		return this.opponent;
	}

	public String getRef1Email() {
		return this.Ref1Email;
	}


	/**
	 * @return ref1Name
	 */
	public String getRef1Name() {
		return this.Ref1Name;
	}

	public byte[] getRef1Sig() {
		return this.Ref1Sig;
	}

	/**
	 * @return ref2Email
	 */
	public String getRef2Email() {
		return this.Ref2Email;
	}

	public String getRef2Name() {
		return this.Ref2Name;
	}
	/**
	 * @return reportType
	 */
	public String getReportType() {
		return this.reportType;
	}
	/**
	 * @return result
	 */
	public String getResult() {
		return this.result;
	}

	public Team getTeam1() {
		return this.team1;
	}

	public Team getTeam2() {
		return this.team2;
	}

	/**
	 * @return team2ID
	 */
	public String getTeam2ID() {
		return this.team2ID;
	}
	/**
	 * @return team1ID
	 */
	public String getTeamID() {
		return this.teamID;
	}

	/**
	 * @return multiTeam
	 */
	public boolean isMultiTeam() {
		return multiTeam;
	}

	/**
	 * @return boolean
	 */
	public boolean isNewId() {
		return this.newId;
	}
	/**
	 * @return isTeamStartLeft
	 */
	public boolean isTeamStartLeft() {
		return this.teamStartLeft;
	}
	/**
	 * @return timeKeeper
	 */
	public boolean isTimeKeeper() {
		return this.timeKeeper;
	}
	/**
	 * @param comment
	 */
	public void setComment(String comment) {
		this.comment=comment;
	}
	/**
	 * @param date
	 */
	public void setDate(java.util.Date date) {
		this.date=date;
	}
	/**
	 * @param date
	 */
	public void setDateGMT(java.sql.Timestamp date) {
		this.dateGMT=date;
	}
	/**
	 * @param finalScore
	 */
	public void  setFinalScore(String finalScore) {
		this.finalScore=finalScore;
	}

	/**
	 * @param gameDescr
	 */
	public void setGameDescr(String gameDescr) {
		this.gameDescr=gameDescr;
	}
	/**
	 * @param gameID
	 */
	public void setGameID(String gameID) {
		this.gameID=gameID;
	}
	/**
	 * @param gameName
	 */
	public void setGameName(String gameName) {
		this.gameName=gameName;
	}
	/**
	 * @param gameState
	 */
	public void  setGameState(int gameState) {
		this.gameState=gameState;
	}

	public void  setGameStatsType(int gameStatsType) {
		this.gameStatsType=gameStatsType;
	}

	public void  setGameType(int gameType) {
		this.gameType=gameType;
	}

	public void setLinesman1Name(String Linesman1Name) {
		this.Linesman1Name=Linesman1Name;
	}

	public void setLinesman2Name(String Linesman2Name) {
		this.Linesman2Name=Linesman2Name;
	}
	/**
	 * @param location
	 */
	public void setLocation(String location) {
		this.location=location;
	}

	public void setMultiTeam(boolean value) {
		this.multiTeam=value;
	}
	/**
	 * @param newId
	 */
	public void setNewId(boolean newId) {
		this.newId=newId;
	}
	/**
	 * @param opponent
	 */
	public void setOpponent(String opponent) {
		this.opponent=opponent;
	}

	public void setRef1Email(String Ref1Email) {
		this.Ref1Email=Ref1Email;
	}

	/**
	 * @param ref1Name
	 */
	public void setRef1Name(String ref1Name) {
		Ref1Name=ref1Name;
	}

	public void setRef1Sig(byte[] Ref1Sig) {
		this.Ref1Sig=Ref1Sig;
	}

	/**
	 * @param ref2Email
	 */
	public void setRef2Email(String ref2Email) {
		Ref2Email= ref2Email;
	}
	/**
	 * @param ref2Name
	 */
	public void setRef2Name(String ref2Name) {
		Ref2Name= ref2Name;
	}
	/**
	 * @param reportType
	 */
	public void setReportType(String reportType) {
		this.reportType = reportType;
	}
	/**
	 * @param result
	 */
	public void setResult(String result) {
		this.result=result;
	}

	/**
	 * @param val
	 */
	public void setTeam1(Team val) {
		this.team1 = val;

	}

	public void setTeam2(Team val) {
		this.team2 = val;

	}

	/**
	 * @param newId
	 */
	public void setTeam2ID(String newId) {
		this.team2ID = newId;
	}
	/**
	 * @param teamID1
	 */
	public void setTeamID(String teamID1) {
		this.teamID=teamID1;
	}
	/**
	 * set true if team 1 starts on the left
	 */
	public void setTeamStartLeft(boolean val) {
		this.teamStartLeft=val;
	}

	/**
	 * @param timeKeeper
	 */
	public void setTimeKeeper(boolean timeKeeper) {
		this.timeKeeper = timeKeeper;
	}

}
