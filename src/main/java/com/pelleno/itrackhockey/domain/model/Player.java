/*
 * Holds one player's identity, team, number, position and line. Eight of these fields are exposed
 * to ksoap2 through KvmSerializable, so the player can be written to and read from SOAP by index.
 * getProperty, getPropertyInfo and setProperty share one index order, from 0 (GlobalID) to 7
 * (Line). The newID, isPlayerOnIce and hasEventsAndCannotRemove flags are outside that mapping and
 * are carried only by Java serialization.
 */
package com.pelleno.itrackhockey.domain.model;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class Player implements Serializable, KvmSerializable {

    private String playerID;
    private String teamID;
    private String firstName;
    private String lastName;
    private int number;
    private String position;
    /**
     * True for players built with the six-argument constructor and false for the no-argument one.
     */
    private boolean newID;
    private boolean isPlayerOnIce = true;
    private String numberString = "";
    private boolean hasEventsAndCannotRemove = false;
    private String line = "";
    /**
     * Changing this value stops Player objects serialized earlier from being deserialized.
     */
    private static final long serialVersionUID = -7060210544600464481L;

    /**
     * Every field starts empty, zero or false, except isPlayerOnIce, which starts true.
     */
    public Player() {
        playerID = "";
        teamID = "";
        firstName = "";
        lastName = "";
        number = 0;
        position = "";
        newID = false;
        isPlayerOnIce = true;
        numberString = "";
        hasEventsAndCannotRemove = false;
        line = "";
    }

    /**
     * Marks the player as new; isPlayerOnIce, numberString and line keep their field initializers
     * (true, "" and "").
     */
    public Player(String playerId, String teamId, String firstName, String lastName, int jerseyNo, String playerPosition) {
        this.playerID = playerId;
        this.teamID = teamId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.number = jerseyNo;
        this.position = playerPosition;
        this.newID = true;
        this.hasEventsAndCannotRemove = false;

    }

    /**
     * @return the firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @return the lastName
     */
    public String getLastName() {
        return lastName;
    }

    public String getLine() {
        return line;
    }

    /**
     * @return the number
     */
    public int getNumber() {
        return number;
    }

    public String getNumberString() {
        return numberString;
    }

    /**
     * @return the playerID
     */
    public String getPlayerID() {
        return playerID;
    }

    /**
     * @return the position
     */
    public String getPosition() {
        return position;
    }

    /**
     * @return the teamID
     */
    public String getTeamID() {
        return teamID;
    }

    public boolean isHasEventsAndCannotRemove() {
        return hasEventsAndCannotRemove;
    }

    /**
     * @return the newID
     */
    public boolean isNewID() {
        return newID;
    }

    /**
     * @return the isPlayerOnIce
     */
    public boolean isPlayerOnIce() {
        return isPlayerOnIce;
    }

    /**
     * @param firstName the firstName to set
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @param hasEventsAndCannotRemove the hasEventsAndCannotRemove to set
     */
    public void setHasEventsAndCannotRemove(boolean hasEventsAndCannotRemove) {
        this.hasEventsAndCannotRemove = hasEventsAndCannotRemove;
    }

    /**
     * @param lastName the lastName to set
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLine(String line) {
        this.line = line;
    }

    /**
     * @param newID the newID to set
     */
    public void setNewID(boolean newID) {
        this.newID = newID;
    }

    /**
     * @param number the number to set
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public void setNumberString(String numberString) {
        this.numberString = numberString;
    }

    /**
     * @param playerID the playerID to set
     */
    public void setPlayerID(String playerID) {
        this.playerID = playerID;
    }

    /**
     * @param isPlayerOnIce the isPlayerOnIce to set
     */
    public void setPlayerOnIce(boolean isPlayerOnIce) {
        this.isPlayerOnIce = isPlayerOnIce;
    }

    /**
     * @param position the position to set
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * @param teamID the teamID to set
     */
    public void setTeamID(String teamID) {
        this.teamID = teamID;
    }

    @Override
    public Object getProperty(int index) {
        // index is zero-based, and adding 1 maps index 0 to playerID, which getPropertyInfo names
        // GlobalID.
        switch (index + 1) {
            case 1:
                return playerID;
            case 2:
                return firstName;
            case 3:
                return lastName;
            case 4:
                return teamID;
            case 5:
                // The int is returned boxed as an Integer, which matches INTEGER_CLASS in
                // getPropertyInfo.
                return number;
            case 6:
                return position;
            case 7:
                return numberString;
            case 8:
                return line;
            default:
                break;
        }
        // Any index outside 0–7 yields null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases in getProperty, getPropertyInfo and setProperty, since
        // ksoap2 visits indexes 0 to count − 1.
        return 8;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index + 1) {
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "GlobalID";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "FirstName";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "LastName";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "TeamID";
                break;
            case 5:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "Number";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Position";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "NumberStr";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Line";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index + 1) {
            case 1:
                playerID = value.toString();
                break;
            case 2:
                firstName = value.toString();
                break;
            case 3:
                lastName = value.toString();
                break;
            case 4:
                teamID = value.toString();
                break;
            case 5:
                // Text such as "17" becomes 17, while non-numeric text throws
                // NumberFormatException.
                number = Integer.parseInt(value.toString());
                break;
            case 6:
                position = value.toString();
                break;
            case 7:
                numberString = value.toString();
                break;
            case 8:
                line = value.toString();
                break;
            default:
                break;
        }
    }
}
