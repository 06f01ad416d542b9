/*
 * Holds one spinner entry: display text, timestamp, event ID, shot type code and a myTeam flag,
 * with entries ordered by timestamp.
 */
package com.pelleno.itrackhockey.domain.model;

import androidx.annotation.NonNull;

import java.sql.Timestamp;

/**
 * Event entry shown in a Corsi spinner
 *
 */
public class CorsiSpinnerEvents implements Comparable<CorsiSpinnerEvents>{
	private String eventID;
	private String spinnerEvents;
	private java.sql.Timestamp dateTime;
	private int shotType;
	private boolean myTeam;
	
	
	/**
	 * Constructor
	 */
	public CorsiSpinnerEvents(String spinnerEvents, Timestamp dateTime, String eventID,int shotType,boolean myTeam) {
		super();
		this.spinnerEvents = spinnerEvents;
		this.dateTime = dateTime;
		this.eventID=eventID;
		this.shotType=shotType;
		this.myTeam=myTeam;
	}

	@Override
	public int compareTo(@NonNull CorsiSpinnerEvents another) {
		// When either timestamp is null the pair compares as 0 instead of throwing, so an entry
		// with a null time ties with every other entry.
		if (getDateTime() != null && another.getDateTime() != null)
		{
			return getDateTime().compareTo(another.getDateTime()); 
		}
		else
		{
			return 0;
		}

	}

	public java.sql.Timestamp getDateTime() {
		return dateTime;
	}
	
	public String getEventID() {
		return eventID;
	}

	public int getShotType() {
		return shotType;
	}

	public String getSpinnerEvents() {
		return this.spinnerEvents;
	}

	public boolean isMyTeam() {
		return myTeam;
	}

	public void setDateTime(java.sql.Timestamp dateTime) {
		this.dateTime=dateTime;
	}

	public void setEventID(String eventID) {
		this.eventID=eventID;
	}

	public void setMyTeam(boolean myTeam) {
		this.myTeam=myTeam;
	}

	public void setShotType(int shotType) {
		this.shotType=shotType;
	}	

	public void setSpinnerEvents(String spinnerEvents) {
		this.spinnerEvents=spinnerEvents;
	}	

}
