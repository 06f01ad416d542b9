/*
 * Holds every field recorded for one game event: game and event IDs, local and GMT timestamps,
 * period and game time, shot position and type, shooter, assists, five plus and five minus player
 * slots, two penalty-box slots, five on-ice slots, goalie IDs and position, and several int type
 * codes. The only constructor gives each field a default, with player-ID slots set to "0" and free
 * text to "", so only the two timestamps start null. Getters and setters store and return values
 * as given, with no validation or cross-field checks.
 */
package com.pelleno.itrackhockey.domain.model;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Event object used to represent game events
 *
 */
public class Event implements Serializable {
	
	/**
	 * Fixed serialization version; changing it makes previously serialized Event objects fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -7060210584600464483L;
	
	private String eventID;
	private String gameID;
	private java.sql.Timestamp dateTime;
	private int period;
	/**
	 * Shooter's player ID; "0" by default, the same placeholder every player-ID slot in this class
	 * starts with.
	 */
	private String playerIDShot;

	private String playerTeamID;
	private float shotX;
	private float shotY;
	/**
	 * Int code with no meaning assigned in this class; starts at 0.
	 */
	private int shotType;
	/**
	 * The powerPenalty accessors sit ahead of the field itself; placement has no effect in Java.
	 */
	public int getPowerPenalty() {
		return powerPenalty;
	}

	public void setPowerPenalty(int powerPenalty) {
		this.powerPenalty = powerPenalty;
	}

	/**
	 * Starts at 55 rather than 0, unlike the other int codes, so a fresh Event reads 55 here until
	 * setPowerPenalty is called.
	 */
	private int powerPenalty;
	private String playerID1Assist;
	private String playerID2Assist;
	/**
	 * Five plus and five minus slots hold player IDs; any slot not set keeps "0".
	 */
	private String playerID1Plus;
	private String playerID2Plus;
	private String playerID3Plus;
	private String playerID4Plus;
	private String playerID5Plus;
	private String playerID1Minus;
	private String playerID2Minus;
	private String playerID3Minus;
	private String playerID4Minus;
	private String playerID5Minus;
	private String comment;
	private String shortDescr;
	private int faceOffType;
	private int penaltyType;
	/**
	 * True on construction, while Game starts its own newId as false.
	 */
	private boolean newId;

	/**
	 * Two penalty-box player slots, each "0" until set.
	 */
	private String playerID1inBox;
	private String playerID2inBox;

	private boolean penaltyShot;

	private String goalieID;
	/**
	 * Package-private with no getter or setter in this class, so only code in the same package can
	 * read or change it; starts at 1 rather than 0.
	 */
	int eventSequence;
	private String onIce2;
	private String onIce3;
	private String onIce4;
	private String onIce1;
	/**
	 * The onIce5 accessors come before its field; all five onIce slots default to "0".
	 */
	public String getOnIce5() {
		return onIce5;
	}

	public void setOnIce5(String onIce5) {
		this.onIce5 = onIce5;
	}

	private String onIce5;
	/**
	 * Free text, "" by default; no values are checked here.
	 */
	private String orientLR;

	private int eventQuality;
	/**
	 * Goalie position kept apart from shotX and shotY; both coordinates start at 0.
	 */
	private float xgoalie;
	private float ygoalie;

	private String goalie2ID;
	/**
	 * Game time kept as text and never parsed here.
	 */
	private String timeOfGame;
	/**
	 * Kept beside dateTime and set independently; nothing here converts one into the other.
	 */
	private java.sql.Timestamp dateTimeGMT;

	public Event() {
		super();
		this.eventID = "";
		this.gameID = "";
		this.dateTime = null;
		this.period = 0;
		this.playerIDShot = "0";
	
		this.playerTeamID = "";
		this.shotX = 0;
		this.shotY = 0;
		this.shotType = 0;
		this.powerPenalty = 55;
		this.playerID1Assist = "0";
		this.playerID2Assist = "0";
		this.playerID1Plus = "0";
		this.playerID2Plus = "0";
		this.playerID3Plus = "0";
		this.playerID4Plus = "0";
		this.playerID5Plus = "0";
		this.playerID1Minus = "0";
		this.playerID2Minus = "0";
		this.playerID3Minus = "0";
		this.playerID4Minus = "0";
		this.playerID5Minus = "0";
		this.comment = "";
		this.shortDescr ="";
		this.faceOffType = 0;
		this.penaltyType = 0;
		this.newId = true;

		this.playerID1inBox="0";
		this.playerID2inBox="0";

		this.penaltyShot  = false;

		this.goalieID="0";

		this.eventSequence=1;
		this.onIce1="0";
		this.onIce2="0";
		this.onIce3="0";
		this.onIce4="0";
		this.onIce5="0";
		this.orientLR="";
		this.eventQuality=0;
		this.xgoalie=0;
		this.ygoalie=0;
		this.goalie2ID="0";
		this.timeOfGame="";
		this.dateTimeGMT=null;

	}

	public String getComment() {
		return this.comment;
	}

	public java.sql.Timestamp getDateTime() {
		return this.dateTime;
	}

	public java.sql.Timestamp getDateTimeGMT() {
		return this.dateTimeGMT;
	}

	public String getEventID() {
		return this.eventID;
	}

	public int getEventQuality() {
		return this.eventQuality;
	}

	public int getFaceOffType() {
		return this.faceOffType;
	}

	public String getGameID() {
		return this.gameID;
	}

	public String getGoalie2ID() {
		return this.goalie2ID;
	}

	public String getGoalieID() {
		return this.goalieID;
	}

	public String getOnIce1() {
		return this.onIce1;
	}

	public String getOnIce2() {
		return this.onIce2;
	}

	public String getOnIce3() {
		return this.onIce3;
	}

	public String getOnIce4() {
		return this.onIce4;
	}

	public String getOrientLR() {
		return this.orientLR;
	}

	public int getPenaltyType() {
		return this.penaltyType;
	}

	public int getPeriod() {
		return this.period;
	}

	public String getPlayerID1Assist() {
		return this.playerID1Assist;
	}

	public String getPlayerID1Minus() {
		return this.playerID1Minus;
	}

	public String getPlayerID1Plus() {
		return this.playerID1Plus;
	}

	public String getPlayerID1inBox() {
		return this.playerID1inBox;
	}

	public String getPlayerID2Assist() {
		return this.playerID2Assist;
	}

	public String getPlayerID2Minus() {
		return this.playerID2Minus;
	}

	public String getPlayerID2Plus() {
		return this.playerID2Plus;
	}

	public String getPlayerID2inBox() {
		return this.playerID2inBox;
	}

	public String getPlayerID3Minus() {
		return this.playerID3Minus;
	}

	public String getPlayerID3Plus() {
		return this.playerID3Plus;
	}

	public String getPlayerID4Minus() {
		return this.playerID4Minus;
	}

	public String getPlayerID4Plus() {
		return this.playerID4Plus;
	}

	public String getPlayerID5Minus() {
		return this.playerID5Minus;
	}

	public String getPlayerID5Plus() {
		return this.playerID5Plus;
	}

	public String getPlayerIDShot() {
		return this.playerIDShot;
	}

	public String getPlayerTeamID() {
		return this.playerTeamID;
	}

	public String getShortDescr() {
		return this.shortDescr;
	}

	public int getShotType() {
		return this.shotType;
	}

	/**
	 * Shot coordinates are returned as stored, with no range or unit check anywhere in this class.
	 */
	public float getShotX() {
		return this.shotX;
	}

	public float getShotY() {
		return this.shotY;
	}

	public String getTimeOfGame() {
		return this.timeOfGame;
	}

	public float getXgoalie() {
		return this.xgoalie;
	}

	public float getYgoalie() {
		return this.ygoalie;
	}

	public boolean isNewId() {
		return this.newId;
	}

	public boolean isPenaltyShot() {
		return this.penaltyShot;
	}

	public void setComment(String comment) {
		this.comment=comment;
	}

	public void setDateTime(java.sql.Timestamp dateTime) {
		this.dateTime=dateTime;
	}

	public void setDateTimeGMT(java.sql.Timestamp dateTimeGMT) {
		this.dateTimeGMT=dateTimeGMT;
	}

	public void setEventID(String eventID) {
		this.eventID=eventID;
	}

	public void setEventQuality(int eventQuality) {
		this.eventQuality=eventQuality;
	}

	public void setFaceOffType(int faceOffType) {
		this.faceOffType=faceOffType;
	}

	public void setGameID(String gameID) {
		this.gameID=gameID;
	}

	public void setGoalie2ID(String goalie2ID) {
		this.goalie2ID=goalie2ID;
	}

	public void setGoalieID(String goalieID) {
		this.goalieID=goalieID;
	}

	public void setNewId(boolean newId) {
		this.newId=newId;
	}

	public void setOnIce1(String onIce1) {
		this.onIce1=onIce1;
	}

	public void setOnIce2(String onIce2) {
		this.onIce2=onIce2;
	}

	public void setOnIce3(String onIce3) {
		this.onIce3=onIce3;
	}

	public void setOnIce4(String onIce4) {
		this.onIce4=onIce4;
	}

	public void setOrientLR(String orientLR) {
		this.orientLR=orientLR;
	}

	public void setPenaltyShot(boolean penaltyShot) {
		this.penaltyShot=penaltyShot;
	}

	public void setPenaltyType(int penaltyType) {
		this.penaltyType=penaltyType;
	}

	public void setPeriod(int period) {
		this.period=period;
	}

	public void setPlayerID1Assist(String playerID1Assist) {
		this.playerID1Assist=playerID1Assist;
	}

	public void setPlayerID1Minus(String playerID1Minus) {
		this.playerID1Minus=playerID1Minus;
	}

	public void setPlayerID1Plus(String playerID1Plus) {
		this.playerID1Plus=playerID1Plus;
	}

	public void setPlayerID1inBox(String playerID1inBox) {
		this.playerID1inBox=playerID1inBox;
	}

	public void setPlayerID2Assist(String playerID2Assist) {
		this.playerID2Assist=playerID2Assist;
	}

	public void setPlayerID2Minus(String playerID2Minus) {
		this.playerID2Minus=playerID2Minus;
	}

	public void setPlayerID2Plus(String playerID2Plus) {
		this.playerID2Plus=playerID2Plus;
	}

	public void setPlayerID2inBox(String playerID2inBox) {
		this.playerID2inBox=playerID2inBox;
	}

	public void setPlayerID3Minus(String playerID3Minus) {
		this.playerID3Minus=playerID3Minus;
	}

	public void setPlayerID3Plus(String playerID3Plus) {
		this.playerID3Plus=playerID3Plus;
	}

	public void setPlayerID4Minus(String playerID4Minus) {
		this.playerID4Minus=playerID4Minus;
	}

	public void setPlayerID4Plus(String playerID4Plus) {
		this.playerID4Plus=playerID4Plus;
	}

	public void setPlayerID5Minus(String playerID5Minus) {
		this.playerID5Minus=playerID5Minus;
	}

	public void setPlayerID5Plus(String playerID5Plus) {
		this.playerID5Plus=playerID5Plus;
	}

	public void setPlayerIDShot(String playerIDShot) {
		this.playerIDShot=playerIDShot;
	}

	public void setPlayerTeamID(String playerTeamID) {
		this.playerTeamID=playerTeamID;
	}

	public void setShortDescr(String shortDescr) {
		this.shortDescr=shortDescr;
	}

	public void setShotType(int shotType) {
		this.shotType=shotType;
	}

	public void setShotX(float shotX) {
		this.shotX=shotX;
	}

	public void setShotY(float shotY) {
		this.shotY=shotY;
	}

	public void setTimeOfGame(String timeOfGame) {
		this.timeOfGame=timeOfGame;
	}

	public void setXgoalie(float xgoalie) {
		this.xgoalie=xgoalie;
	}

	public void setYgoalie(float ygoalie) {
		this.ygoalie=ygoalie;
	}
}
