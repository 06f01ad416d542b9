/*
 * Holds one game video record: its GUID, owner GUID, sport type code, name, local and GMT
 * date-times, file name, a Dropbox URL and a newId flag. The constructor sets every String to "",
 * the sport type to 1 and newId to true, and the accessors store and return values without any
 * checks.
 */
package com.pelleno.itrackhockey.domain.model;

import java.io.Serializable;

public class GameVideo implements Serializable {
	private String GameVideoGuid;
	private String UserGUID;
	private int SportsType;
	private String GameVideoName;
	/**
	 * Date-times are kept as text; nothing here parses or validates their format, and the local
	 * and GMT values are set independently.
	 */
	private String GameVideoDateTime;
    private String GameVideoDateTimeGMT;
    private String GameVideoFileName;
    private String DropBoxURL;
    /**
     * True on construction and changed only through setNewId.
     */
    private boolean newId;


	public GameVideo() {
		super();
		this.GameVideoGuid = "";
		this.UserGUID = "";
		this.SportsType = 1;
		this.GameVideoName = "";
        this.GameVideoDateTime ="";
        this.GameVideoDateTimeGMT="";
        this.GameVideoFileName="";
        this.DropBoxURL="";
        this.newId=true;

    }

	public String getDropBoxURL() {
		return this.DropBoxURL;
	}

	public String getGameVideoDateTime() {
		return this.GameVideoDateTime;
	}

	public String getGameVideoDateTimeGMT() {
		return this.GameVideoDateTimeGMT;
	}

	/**
	 * @return GameVideoFileName
	 */
	public String getGameVideoFileName() {
		return this.GameVideoFileName;
	}


	/**
	 * @return GameVideoGuid
	 */
	public String getGameVideoGuid() {
		return this.GameVideoGuid;
	}

	/**
	 * @return GameVideoName
	 */
	public String getGameVideoName() {
		return this.GameVideoName;
	}

	/**
	 * @return SportsType
	 */
	public int getSportsType() {
		return this.SportsType;
	}

	/**
	 * @return UserGUID
	 */
	public String getUserGUID() {
		return this.UserGUID;
	}
	/**
	 * @return boolean
	 */
	public boolean isNewId() {
		return this.newId;
	}

	public void setDropBoxURL(String val) {
		this.DropBoxURL=val;
	}

	public void setGameVideoDateTime(String val) {
		this.GameVideoDateTime=val;
	}

	public void setGameVideoDateTimeGMT(String val) {
		this.GameVideoDateTimeGMT=val;
	}

	public void setGameVideoFileName(String val) {
		this.GameVideoFileName=val;
	}

	/**
	 * @param newId
	 */
	public void setGameVideoGuid(String newId) {
		this.GameVideoGuid=newId;
	}

	/**
	 * @param val
	 */
	public void setGameVideoName(String val) {
		this.GameVideoName=val;
	}


	/**
	 * @param newId
	 */
	public void setNewId(boolean newId) {
		this.newId=newId;
	}

	/**
	 * @param val
	 */
	public void setSportsType(int val) {
		this.SportsType=val;
	}

	/**
	 * @param newId1
	 */
	public void setUserGUID(String newId1) {
		this.UserGUID=newId1;
	}

}
