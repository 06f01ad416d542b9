/*
 * Describes a team with its roster and display settings, and maps selected fields to SOAP
 * properties through the ksoap2 KvmSerializable interface. ksoap2 calls getPropertyCount, then
 * getPropertyInfo for each index to learn a name and type, and getProperty or setProperty to read
 * or write that index; the three methods share one index numbering. The class is also
 * Java-serializable, and the colour falls back to "#000000" both in the second constructor and on
 * read.
 */
package com.pelleno.itrackhockey.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class Team implements Serializable, KvmSerializable {
	/**
	 * Changing this value stops older serialized Team instances from deserializing; serializing a
	 * Team also serializes its roster, so each Player in it must be serializable.
	 */
	private static final long serialVersionUID = -7060210544600464482L;
	private String userId;
	private String score;
	private String teamAge;
	private String teamClub;
	private String teamColor;
	private String teamDescr;
	private String teamID;
	private String teamImage;
	private boolean isNew;
	private String teamLeague;
	private String teamLevel;
	/**
	 * Raw logo bytes; not part of the SOAP property mapping and null unless set.
	 */
	private byte[] teamLogo;
	private String teamName;
	private List<Player> roster;
	private String teamSeason;
	private String teamShort;
	private int userPermission;

	/**
	 * Starts with empty strings, an empty roster, permission 0 and isNew true; only teamLogo stays
	 * null.
	 */
	public Team() {
		this.teamID = "";
		this.teamName = "";
		this.teamDescr = "";
		this.teamColor = "";
		this.teamShort = "";
		this.teamSeason = "";
		this.teamLogo = null;
		this.teamImage = "";
		this.score = "";
		this.roster = new ArrayList<Player>();
		isNew = true;
		this.userId = "";
		this.userPermission = 0;

		this.teamAge = "";
		this.teamLevel = "";
		this.teamClub = "";
		this.teamLeague = "";
	}

	/**
	 * Unlike the no-arg constructor, this leaves teamDescr, teamImage, score, teamLogo and roster
	 * null, so getRoster returns null until setRoster is called; a null or empty colour becomes
	 * "#000000".
	 */
	public Team(String teamID, String teamName, String teamColor,
			String teamShort, String teamSeason, String userId, String teamAge,
			String teamLevel, String teamClub, String teamLeague) {
		this.teamID = teamID;
		this.teamName = teamName;
		if (teamColor != null && !teamColor.equals(""))
			this.teamColor = teamColor;
		else
			this.teamColor = "#000000";

		this.teamShort = teamShort;
		this.teamSeason = teamSeason;
		isNew = true;
		this.userId = userId;

		this.teamAge = teamAge;
		this.teamLevel = teamLevel;
		this.teamClub = teamClub;
		this.teamLeague = teamLeague;
	}

	/**
	 * Returns the field for a mapped index, boxing userPermission at 11 as an Integer; indexes 0,
	 * 2, 5, 10 and any value outside the switch give null.
	 */
	@Override
	public Object getProperty(int propNumber) {
		Object obj = null;

		switch (propNumber) {
		case 1:
			obj = this.teamID;
			break;
		case 3:
			obj = this.teamName;
			break;
		case 4:
			obj = this.teamDescr;
			break;
		case 6:
			obj = this.teamColor;
			break;
		case 7:
			obj = this.teamShort;
			break;
		case 8:
			obj = this.teamSeason;
			break;
		case 9:
			obj = this.score;
			break;
		case 11:
			obj = this.userPermission;
			break;
		case 12:
			obj = this.teamAge;
			break;
		case 13:
			obj = this.teamLevel;
			break;
		case 14:
			obj = this.teamClub;
			break;
		case 15:
			obj = this.teamLeague;
			break;
		default:
			obj = null;
			break;
		}

		return obj;
	}

	/**
	 * Names set here are the SOAP element names for each index, for example index 1 (teamID)
	 * travels as GlobalID and 8 (teamSeason) as Util3; every type is string except UserPermission,
	 * an integer; unknown indexes leave propertyInfo as passed in.
	 */
	@Override
	public void getPropertyInfo(int propNumber, Hashtable properties,
			PropertyInfo propertyInfo) {

		switch (propNumber) {
		case 1:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "GlobalID";
			break;
		case 3:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "Name";
			break;
		case 4:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "Description";
			break;
		case 6:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "TeamRGB";
			break;
		case 7:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "NameAbbrv";
			break;
		case 8:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "Util3";
			break;
		case 9:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "Score";
			break;
		case 10:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "Image";
			break;
		case 11:
			propertyInfo.type = PropertyInfo.INTEGER_CLASS;
			propertyInfo.name = "UserPermission";
			break;
		case 12:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "Age";
			break;
		case 13:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "TeamLevel";
			break;
		case 14:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "Club";
			break;
		case 15:
			propertyInfo.type = PropertyInfo.STRING_CLASS;
			propertyInfo.name = "League";
			break;
		default:
			break;
		}

	}

	/**
	 * Reads fall back to "#000000" when the stored colour is null or empty, so after
	 * setTeamColor("") this still returns "#000000" while the field holds "".
	 */
	public String getTeamColor() {
		if (this.teamColor != null && !this.teamColor.equals("")) {
			return this.teamColor;
		} else
			return "#000000";
	}

	/**
	 * Converts each incoming value with toString, so a null value throws NullPointerException for
	 * any mapped index; index 11 parses the text with Integer.parseInt, so "2" becomes 2 and
	 * non-numeric text throws NumberFormatException. Unmapped indexes are ignored.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 1:
			this.teamID = value.toString();
			break;
		case 3:
			this.teamName = value.toString();
			break;
		case 4:
			this.teamDescr = value.toString();
			break;
		case 6:
			this.teamColor = value.toString();
			break;
		case 7:
			this.teamShort = value.toString();
			break;
		case 8:
			this.teamSeason = value.toString();
			break;
		case 9:
			this.score = value.toString();
			break;
		case 11:
			this.userPermission = Integer.parseInt(value.toString());
			break;
		case 12:
			this.teamAge = value.toString();
			break;
		case 13:
			this.teamLevel = value.toString();
			break;
		case 14:
			this.teamClub = value.toString();
			break;
		case 15:
			this.teamLeague = value.toString();
			break;
		default:
			break;
		}

	}

	/**
	 * Tells ksoap2 to walk indexes 0 to 15; a property added past 15 needs this count raised and a
	 * case in all three switches.
	 */
	@Override
	public int getPropertyCount() {
		return 16;
	}

	/**
	 * Returns the stored list itself, so changes to it change this team's roster.
	 */
	public List<Player> getRoster() {
		return roster;
	}

	public String getScore() {
		return score;
	}

	public String getTeamAge() {
		return teamAge;
	}

	public String getTeamClub() {
		return teamClub;
	}

	public String getTeamDescr() {
		return teamDescr;
	}

	public String getTeamID() {
		return teamID;
	}

	public String getTeamImage() {
		return teamImage;
	}

	public String getTeamLeague() {
		return teamLeague;
	}

	public String getTeamLevel() {
		return teamLevel;
	}

	public byte[] getTeamLogo() {
		return teamLogo;
	}

	public String getTeamName() {
		return teamName;
	}

	public String getTeamSeason() {
		return teamSeason;
	}

	public String getTeamShort() {
		return teamShort;
	}

	public String getUserId() {
		return userId;
	}

	public int getUserPermission() {
		return userPermission;
	}

	/**
	 * True after either constructor; only setNew changes it.
	 */
	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setRoster(List<Player> roster) {
		this.roster = roster;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setTeamAge(String teamAge) {
		this.teamAge = teamAge;
	}

	public void setTeamClub(String teamClub) {
		this.teamClub = teamClub;
	}

	public void setTeamColor(String teamColor) {
		this.teamColor = teamColor;
	}

	public void setTeamDescr(String teamDescr) {
		this.teamDescr = teamDescr;
	}

	public void setTeamID(String teamID) {
		this.teamID = teamID;
	}

	public void setTeamImage(String teamImage) {
		this.teamImage = teamImage;
	}

	public void setTeamLeague(String teamLeague) {
		this.teamLeague = teamLeague;
	}

	public void setTeamLevel(String teamLevel) {
		this.teamLevel = teamLevel;
	}

	public void setTeamLogo(byte[] teamLogo) {
		this.teamLogo = teamLogo;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public void setTeamSeason(String teamSeason) {
		this.teamSeason = teamSeason;
	}

	public void setTeamShort(String teamShort) {
		this.teamShort = teamShort;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserPermission(int userPermission) {
		this.userPermission = userPermission;
	}

}
