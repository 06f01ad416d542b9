/*
 * Builds ksoap2 request objects, one public method per remote operation, and returns each unsent
 * for the caller to dispatch. Each method creates a SoapObject under the shared namespace with an
 * operation-name constant. It then adds named properties taken from a user, player, game, event,
 * team, token or video model, and the dbType value goes on every request. Free text goes through
 * clearString, which maps null to "" and replaces nine characters with spaces; dates and
 * timestamps go through a fixed pattern formatter that yields "" for null. Most builders are
 * independent and need no call order, but about half of them also store their result in the shared
 * lastRequest field.
 */
package com.pelleno.itrackhockey.Webservice;

import android.util.Log;

import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.GameVideo;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;
import com.pelleno.itrackhockey.domain.model.Purchases;
import com.pelleno.itrackhockey.domain.model.Team;
import com.pelleno.itrackhockey.domain.model.VideoRecording;

import java.sql.Timestamp;
import java.text.CharacterIterator;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.codec.binary.Base64;
import org.ksoap2.serialization.SoapObject;

/**
 * Implementation of AbstractSOAP with methods for each SOAP request implemented.
 * One method per SOAP request.
 */
public class SOAPWebServiceCalls extends AbstractSOAP {

	/**
	 * Overwritten by the builders that assign it (user verification, password, team, player,
	 * game-list, report, version, device-message, database and error-log requests), so it holds
	 * the latest of those. The token, update and video builders use local objects and leave it
	 * untouched.
	 */
	SoapObject lastRequest=null;
	/**
	 * Namespace shared by every request built here; the server resolves each operation name within
	 * it.
	 */
	private static final String NAMESPACE = "http://www.hockey-stats.example/";
	
	/**
	 * Each value is the remote operation name sent on the wire, and it can differ from the
	 * constant's name: UPDATE_PLAYER sends updatePlayer2, and UPDATE_PLAYER_4 is used by
	 * updatePlayer3. Editing a value retargets every request that uses it.
	 */
	private static final String UPDATE_PLAYER = "updatePlayer2";
    private static final String UPDATE_PLAYER_4 = "updatePlayer4";
	private static final String VERIFY_USER_METHOD = "verifyUser2";
	private static final String CHANGE_USER_PASSWORD_METHOD = "changeUserPassword2";
	private static final String FORGOT_USER_PASSWORD_METHOD = "forgotUserPassword2";
	private static final String GET_TEAMS_BY_USER = "getTeamsByUser";
	private static final String GET_TEAMS_BY_USER_TK = "getTeamsByUserTK";
	private static final String GET_PLAYERS_BY_TEAM = "getPlayersByTeam";
	private static final String UPDATE_GAME6 = "updateGame6";
	private static final String UPDATE_EVENT6B = "updateGameEvent6b";
	private static final String UPDATE_TEAM_4 = "updateTeam4";
	private static final String UPLOAD_DATABASE = "uploadDatabaseFile";
	private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";
	private static final String UPDATE_GAME_DATASENT_3 = "updateGameDataSent3";
	private static final String UPDATE_APP_VERSIONS = "updateUserAppVersion";
	private static final String GET_USER_DEVICE_MESSAGE = "getUserDeviceMessage";
	private static final String GET_GAMES_BY_USER_TK = "getGamesByUserTK";
	private static final String RESEND_EMAIL = "reprintGameReport";
    private static final String UPDATE_VIDEO_RECORDING = "updateVideoRecording";
    private static final String UPDATE_GAME_VIDEO = "updateGameVideo";
    private static final String GET_IN_APP_TOKENS_METHOD = "getInAppTokens2";
    private static final String CONFIRM_GET_IN_APP_TOKENS_METHOD = "confirmGetInAppTokens2";
    private static final String UPDATE_IN_APP_TOKENS_METHOD = "updateInAppTokens2";
    private static final String RECORD_PURCHASED_TOKENS = "recordPurchasedTokens2";
    private static final String NOTIFY_DATABASE = "notifyDatabaseFile";
    private static final String UPDATE_PLAYERS_ONICE_6 = "updateOnIce6";
    private static final String GET_USER_IN_APP_TOKENS_METHOD = "getUserInAppTokens2";

	/**
	 * Sent as the string property dbType on every request in this class.
	 */
	private static final String  dbType = "1";

	/**
	 * The only request here that sends checkType and password together. The email is cleaned, so a
	 * null email goes out as "", but the password is sent unchanged.
	 */
	public SoapObject verifyUser(SOAPWebServicesUser user) {

		lastRequest = new SoapObject(NAMESPACE, VERIFY_USER_METHOD);
		
		lastRequest.addProperty("checkType", user.getCheckType());
		lastRequest.addProperty("dbType", dbType);
		lastRequest.addProperty("userEmail", clearString(user.getUserEmail()));
		lastRequest.addProperty("password", user.getPassword());
		lastRequest.addProperty("deviceGUID", user.getDeviceGUID());
        return lastRequest;

	}
	
	 /**
	  * Carries the same three properties as getUserInAppTokens; the two differ only in the
	  * operation name.
	  */
	 public SoapObject getInAppTokens(SOAPWebServicesUser user) {

         SoapObject request = new SoapObject(NAMESPACE, GET_IN_APP_TOKENS_METHOD);
         request.addProperty("dbType", dbType);
         request.addProperty("userName", user.getUserName());
         request.addProperty("deviceGUID", user.getDeviceGUID());
         return request;
     }

     public SoapObject getUserInAppTokens(SOAPWebServicesUser user) {

         SoapObject request = new SoapObject(NAMESPACE, GET_USER_IN_APP_TOKENS_METHOD);
         request.addProperty("dbType", dbType);
         request.addProperty("userName", user.getUserName());
         request.addProperty("deviceGUID", user.getDeviceGUID());
         return request;
     }

     /**
      * The int tokens argument goes out under the property name add, after the user name and
      * device id.
      */
     public SoapObject confirmGetInAppTokens(SOAPWebServicesUser user, int tokens) {

         SoapObject request = new SoapObject(NAMESPACE, CONFIRM_GET_IN_APP_TOKENS_METHOD);
         request.addProperty("dbType", dbType);
         request.addProperty("userName", user.getUserName());
         request.addProperty("deviceGUID", user.getDeviceGUID());
         // An int property, unlike updateInAppTokens, which sends its counts as the strings it was
         // given.
         request.addProperty("add", tokens);
         return request;
     }

     /**
      * tokens must hold at least three entries, or an ArrayIndexOutOfBoundsException is thrown
      * before anything is returned. The properties are added in reverse index order (used from
      * index 2, left from 1, purchased from 0), so the wire order differs from the array order.
      */
     public SoapObject updateInAppTokens(SOAPWebServicesUser user, String[] tokens) {
         //tokens[0] = purchased
         //tokens[1] = left
         //tokens[2] = used
         SoapObject request = new SoapObject(NAMESPACE, UPDATE_IN_APP_TOKENS_METHOD);
         request.addProperty("dbType", dbType);
         request.addProperty("userName", user.getUserName());
         request.addProperty("deviceGUID", user.getDeviceGUID());
         request.addProperty("used", tokens[2]);
         request.addProperty("left", tokens[1]);
         request.addProperty("purchased", tokens[0]);
         return request;
     }

     /**
      * Sends the purchased token count and the purchase date, formatted by dateToString; a null
      * date is sent as an empty string.
      */
     public SoapObject recordPurchasedTokens(SOAPWebServicesUser user, Purchases purchases) {

         SoapObject request = new SoapObject(NAMESPACE, RECORD_PURCHASED_TOKENS);
         request.addProperty("dbType", dbType);
         request.addProperty("userName", user.getUserName());
         request.addProperty("deviceGUID", user.getDeviceGUID());
         request.addProperty("purchasedTokens", purchases.getTokens());
         request.addProperty("date", dateToString(purchases.getPurchasedDate()));

         return request;
     }

	/**
	 * Keyed by the cleaned email rather than the user name, unlike the team and player lookups.
	 */
	public SoapObject forgotUserPassword(SOAPWebServicesUser user) {

		lastRequest = new SoapObject(NAMESPACE, FORGOT_USER_PASSWORD_METHOD);

		lastRequest.addProperty("userEmail", clearString(user.getUserEmail()));
		lastRequest.addProperty("deviceGUID",user.getDeviceGUID());
		lastRequest.addProperty("dbType", dbType);
		
		return lastRequest;
	}
	
	public SoapObject getTeamsByUser(SOAPWebServicesUser user) {
        
		lastRequest = new SoapObject(NAMESPACE, GET_TEAMS_BY_USER);

		lastRequest.addProperty("dbType", dbType);
		lastRequest.addProperty("userName", user.getUserName());
		lastRequest.addProperty("deviceGUID", user.getDeviceGUID());


		return lastRequest;
	}
	
	/**
	 * Same as getTeamsByUser but targets the TK operation and adds a fixed teamType of 0.
	 */
	public SoapObject getTeamsByUserTK(SOAPWebServicesUser user) {
        
		lastRequest = new SoapObject(NAMESPACE, GET_TEAMS_BY_USER_TK);

		lastRequest.addProperty("dbType", dbType);
		lastRequest.addProperty("userName", user.getUserName());
		lastRequest.addProperty("deviceGUID", user.getDeviceGUID());
		lastRequest.addProperty("teamType", 0);


		return lastRequest;
	}

	/**
	 * teamGUID is passed through unchanged. Property order here puts the team id before the device
	 * id.
	 */
	public SoapObject getPlayersByTeam(SOAPWebServicesUser user, String teamGUID) {
		lastRequest = new SoapObject(NAMESPACE, GET_PLAYERS_BY_TEAM);
		lastRequest.addProperty("dbType", dbType);
		lastRequest.addProperty("userName", user.getUserName());
		lastRequest.addProperty("teamGUID", teamGUID);
		lastRequest.addProperty("deviceGUID", user.getDeviceGUID());

		return lastRequest;
	}
    
	/**
	 * appVersion must have at least two entries: index 0 is sent as appVersion and index 1 as
	 * osVersion. A shorter array throws before the request is returned.
	 */
	public SoapObject updateUserAppVersion(SOAPWebServicesUser user, String appVersion[]){
		lastRequest = new SoapObject(NAMESPACE, UPDATE_APP_VERSIONS);
		lastRequest.addProperty("dbType", dbType);
		lastRequest.addProperty("userEmail", clearString(user.getUserEmail()));
		lastRequest.addProperty("deviceGUID", user.getDeviceGUID());
		lastRequest.addProperty("appVersion",appVersion[0]);
		lastRequest.addProperty("osVersion",appVersion[1]);
		return lastRequest;
	}

	public SoapObject getUserDeviceMessage(SOAPWebServicesUser user){
		lastRequest = new SoapObject(NAMESPACE, GET_USER_DEVICE_MESSAGE);
		lastRequest.addProperty("userName", user.getUserName());
		lastRequest.addProperty("deviceGUID", user.getDeviceGUID());
		lastRequest.addProperty("dbType", dbType);
		return lastRequest;
	}
	
	/**
	 * The new password goes under password and the current one under oldPassword. Neither is
	 * cleaned, so every character reaches the request as entered.
	 */
	public SoapObject changeUserPassword(SOAPWebServicesUser user) {
		
		lastRequest = new SoapObject(NAMESPACE, CHANGE_USER_PASSWORD_METHOD);
		lastRequest.addProperty("userName", user.getUserName());
		lastRequest.addProperty("password", user.getPassword());
		lastRequest.addProperty("oldPassword", user.getOldPassword());
		lastRequest.addProperty("deviceGUID", user.getDeviceGUID());
		lastRequest.addProperty("dbType", dbType);
		return lastRequest;
	}

    /**
     * Sends the nine base player properties to updatePlayer2. updatePlayer3 sends the same nine
     * plus numberStr and line to a different operation.
     */
    public SoapObject updatePlayer(Player player, String deviceGUID, String userName) {

        SoapObject result = new SoapObject(NAMESPACE, UPDATE_PLAYER);
        result.addProperty("dbType", dbType);
        result.addProperty("userName", userName);
        result.addProperty("teamGUID", player.getTeamID());
        result.addProperty("playerGUID", player.getPlayerID());
        result.addProperty("firstName", clearString(player.getFirstName()));
        result.addProperty("lastName", clearString(player.getLastName()));
        result.addProperty("number", player.getNumber());
        result.addProperty("position", player.getPosition());
        result.addProperty("deviceGUID", deviceGUID);
        return result;
    }
	
	/**
	 * Extends the updatePlayer fields with a text jersey number and a line, and targets the
	 * updatePlayer4 operation.
	 */
	public SoapObject updatePlayer3 (Player player, String deviceGUID, String userName) {

		SoapObject result = new SoapObject(NAMESPACE, UPDATE_PLAYER_4);

		result.addProperty("dbType", dbType);
		result.addProperty("userName", userName);
		result.addProperty("teamGUID", player.getTeamID());
		result.addProperty("playerGUID", player.getPlayerID());
		result.addProperty("firstName", clearString(player.getFirstName()));
		result.addProperty("lastName", clearString(player.getLastName()));
		result.addProperty("number", player.getNumber());
		result.addProperty("position", player.getPosition());
		result.addProperty("deviceGUID", deviceGUID);

        /* If no number string is set, the plain number is sent instead;
		   otherwise the number string is sent with special characters removed. */
		if(player.getNumberString().equalsIgnoreCase("")){
			// For example, number 7 with an empty number string sends numberStr "7".
			result.addProperty("numberStr",String.valueOf(player.getNumber()));

		}else{
			// For example, "12&A" is sent as "12 A" because clearString swaps the ampersand for a
			// space.
			result.addProperty("numberStr",clearString(player.getNumberString()));
		}

		result.addProperty("line", player.getLine());

		return result;
	}

	/**
	 * Maps a Game to updateGame6. finished is always true, and the multiTeam boolean becomes 1 or
	 * 0. Referee and linesman names and emails are sent uncleaned. The local date uses
	 * dateToString, while the GMT timestamp uses timestampToString.
	 */
	public SoapObject updateGame(Game game, String deviceGUID, String userName) {
		SoapObject result = new SoapObject(NAMESPACE, UPDATE_GAME6);
		result.addProperty("dbType", dbType);
		result.addProperty("userName", userName);
		result.addProperty("teamGUID", game.getTeamID());
		result.addProperty("gameGUID", game.getGameID());
		result.addProperty("name", clearString(game.getGameName()));
		result.addProperty("description", clearString(game.getReportType()));
		result.addProperty("team2GUID", game.getTeam2ID());
		result.addProperty("date", dateToString(game.getDate()));
		result.addProperty("location", clearString(game.getLocation()));
		result.addProperty("finished", true);
		result.addProperty("score", game.getFinalScore());
		result.addProperty("comment", clearString(game.getComment()));
		result.addProperty("gameResult", game.getResult());
		result.addProperty("gameType", game.getGameType());
		result.addProperty("deviceGUID", deviceGUID);
		result.addProperty("statsType", game.getGameStatsType());
		// For example, getMultiTeam() true sends 1 and false sends 0.
		result.addProperty("multiTeams", game.getMultiTeam()? 1 : 0);
		result.addProperty("ref1Name", game.getRef1Name());
		result.addProperty("ref1Email", game.getRef1Email());
		result.addProperty("ref2Name", game.getRef2Name());
		result.addProperty("ref2Email", game.getRef2Email());
		result.addProperty("linesman1Name", game.getLinesman1Name());
		result.addProperty("linesman2Name", game.getLinesman2Name());
		// The signature bytes are Base64-encoded into a string, for example bytes 1,2,3 become
		// "AQID". A null signature sends "" instead of skipping the property.
		result.addProperty("ref1Sig",(game.getRef1Sig()!=null)? new String(Base64.encodeBase64(game.getRef1Sig())) : "");
		result.addProperty("dateGMT", timestampToString(game.getDateGMT()));
		// Logs the request's string form at info level before returning it.
		Log.i("UPDATE GAME REQUEST", "" + result);
        return result;

	}
    
	/**
	 * This is a call to notify server that file upload is completed or it failed
	 */
	public SoapObject updateGameDataSent (int sentDataValue, String gameGUID, String deviceGUID, String userName) {

		// sentDataValue is passed straight through as an int; this method does not interpret it.
		SoapObject result = new SoapObject(NAMESPACE, UPDATE_GAME_DATASENT_3);

		result.addProperty("dbType", dbType);
		result.addProperty("userName", userName);
		result.addProperty("deviceGUID", deviceGUID);
		result.addProperty("gameGUID", gameGUID); 
		result.addProperty("sentDataValue", sentDataValue);
		// Language is fixed to "e" here, while rePrintGameReport sends an empty language.
		result.addProperty("language", "e");

		return result;
	}
    
	/**
	 * Copies every Event field into one updateGameEvent6b request. It has five plus slots, five
	 * minus slots, two in-box players and five on-ice slots, and each slot is sent whether or not
	 * it is filled.
	 */
	public SoapObject updateEvents(Event event, String deviceGUID, String userName) {

		SoapObject result = new SoapObject(NAMESPACE, UPDATE_EVENT6B);

		// Note : date needs to be in format 2016-06-14T23:12:23 (YYYY MM DD T HH MM SS) .
		result.addProperty("dbType", dbType);
		result.addProperty("userName", userName);
		result.addProperty("deviceGUID", deviceGUID);
		result.addProperty("gameGUID", event.getGameID());
		result.addProperty("teamGUID", event.getPlayerTeamID());
		result.addProperty("gameEventGUID", event.getEventID());
		result.addProperty("playerShotGUID", event.getPlayerIDShot());
		// timestampToString produces the pattern in the note above; a null timestamp sends "".
		result.addProperty("eventDate", timestampToString(event.getDateTime()));		
		result.addProperty("period", event.getPeriod());
		// Coordinates are sent as text from String.valueOf rather than as numeric properties, and
		// the goalie position on the later lines works the same way.
		result.addProperty("shotX", String.valueOf(event.getShotX()));
		result.addProperty("shotY", String.valueOf(event.getShotY()));
		result.addProperty("shotType", event.getShotType());
		result.addProperty("powerPlayType", event.getPowerPenalty());
		result.addProperty("playerIDAssist1", event.getPlayerID1Assist());
		result.addProperty("playerIDAssist2", event.getPlayerID2Assist());
		result.addProperty("playerIDPlus1", event.getPlayerID1Plus());
		result.addProperty("playerIDPlus2", event.getPlayerID2Plus());
		result.addProperty("playerIDPlus3", event.getPlayerID3Plus());
		result.addProperty("playerIDPlus4", event.getPlayerID4Plus());
		result.addProperty("playerIDPlus5", event.getPlayerID5Plus());		
		result.addProperty("playerIDMinus1", event.getPlayerID1Minus());
		result.addProperty("playerIDMinus2", event.getPlayerID2Minus());
		result.addProperty("playerIDMinus3", event.getPlayerID3Minus());
		result.addProperty("playerIDMinus4", event.getPlayerID4Minus());
		result.addProperty("playerIDMinus5", event.getPlayerID5Minus());		
		// Comments and shortDescr are the only event texts that are cleaned; ids and type codes
		// pass through as returned.
		result.addProperty("comments", clearString(event.getComment()));
		result.addProperty("faceoffType", event.getFaceOffType());
		result.addProperty("penaltyType", event.getPenaltyType());		
		result.addProperty("shortDescr", clearString(event.getShortDescr()));
		result.addProperty("player1IDinBox", event.getPlayerID1inBox());
		result.addProperty("player2IDinBox", event.getPlayerID2inBox());
		// Sent as a boolean property, unlike multiTeams in updateGame, which is converted to 1 or
		// 0.
		result.addProperty("penaltyShot", event.isPenaltyShot());
		result.addProperty("goalieID", event.getGoalieID());
		result.addProperty("onIce1", event.getOnIce1());
		result.addProperty("onIce2", event.getOnIce2());
		result.addProperty("onIce3", event.getOnIce3());
		result.addProperty("onIce4", event.getOnIce4());
		result.addProperty("onIce5", event.getOnIce5());
		result.addProperty("orientationLR", event.getOrientLR());
		result.addProperty("eventQuality", event.getEventQuality());
		result.addProperty("goalieX", String.valueOf(event.getXgoalie()));
		result.addProperty("goalieY", String.valueOf(event.getYgoalie()));
		result.addProperty("goalie2ID", event.getGoalie2ID());
		result.addProperty("timeOfGame", event.getTimeOfGame());
		// The GMT timestamp goes through the same formatter as eventDate, so both use one pattern.
		result.addProperty("dateTimeGMT", timestampToString(event.getDateTimeGMT()));
        Log.i("UPDATE EVENT REQUEST", "" +result);
		return result;
	}
	
    /**
     * Carries only dbType, userName and deviceGUID, and is stored in lastRequest.
     */
    public SoapObject getGamesByUserTK(SOAPWebServicesUser user) {
        lastRequest = new SoapObject(NAMESPACE, GET_GAMES_BY_USER_TK);
        lastRequest.addProperty("dbType", dbType);
        lastRequest.addProperty("userName", user.getUserName());
        lastRequest.addProperty("deviceGUID", user.getDeviceGUID());
        return lastRequest;
    }
    
    /**
     * Asks the server to reprint a game report. The cleaned game name is sent as the title and the
     * language is left empty.
     */
    public SoapObject rePrintGameReport(SOAPWebServicesUser user, Game game) {
        lastRequest = new SoapObject(NAMESPACE, RESEND_EMAIL);
        lastRequest.addProperty("dbType", dbType);
        lastRequest.addProperty("userName", user.getUserName());
        lastRequest.addProperty("gameGUID", game.getGameID());
        lastRequest.addProperty("title", clearString(game.getGameName()));
        lastRequest.addProperty("deviceGUID", user.getDeviceGUID());
        lastRequest.addProperty("language", "");
        return lastRequest;
		
	}
	
    /**
     * The user name comes from the team itself, not from a SOAPWebServicesUser. The image bytes
     * are added directly as a property, and teamType is fixed at -1.
     */
    public SoapObject updateTeam(Team team, String teamPhotoID, byte[] file){
		
    	SoapObject 	result = new SoapObject(NAMESPACE, UPDATE_TEAM_4);
	
		result.addProperty("dbType",dbType);
		result.addProperty("userName", team.getUserId());
		result.addProperty("teamGUID", team.getTeamID());
		result.addProperty("name", clearString(team.getTeamName()));
		result.addProperty("description", clearString(team.getTeamDescr()));
		result.addProperty("rgbTeam", team.getTeamColor());
		result.addProperty("nameAbbrv", clearString(team.getTeamShort()));
		result.addProperty("util3", clearString(team.getTeamSeason()));
		result.addProperty("score", team.getScore());
		// The deviceGUID property carries the teamPhotoID argument, so callers pass the photo id
		// here and no separate device id is sent.
		result.addProperty("deviceGUID", teamPhotoID);
		result.addProperty("image", file);
        result.addProperty("teamType", -1);
        result.addProperty("teamLevel",clearString(team.getTeamLevel()));
        result.addProperty("age",clearString(team.getTeamAge()));
        result.addProperty("club",clearString(team.getTeamClub()));
        result.addProperty("league",clearString(team.getTeamLeague()));
    	
		return result;
	}	

    /**
     * Sends one on-ice record to updateOnIce6, using the same number-string fallback as
     * updatePlayer3.
     */
    public SoapObject updatePlayerOnIce5(final PlayersOnIce playersOnIce, final String deviceGUID, final String userName) {
        SoapObject result = new SoapObject(NAMESPACE, UPDATE_PLAYERS_ONICE_6);
        result.addProperty("dbType", dbType);
        result.addProperty("userName", userName);
        result.addProperty("deviceGUID", deviceGUID);
        result.addProperty("onIceGUID", playersOnIce.getIceID());
        result.addProperty("playerGUID", playersOnIce.getPlayerID());
        result.addProperty("gameGUID", playersOnIce.getGameID());
        result.addProperty("position", playersOnIce.getPosition());
        result.addProperty("number", playersOnIce.getNumber());

        // As in updatePlayer3, an empty number string sends the plain number as text, and
        // getNumberString must not be null.
        if(playersOnIce.getNumberString().equalsIgnoreCase("")){
            result.addProperty("numberStr", String.valueOf(playersOnIce.getNumber()));
        }else{
            result.addProperty("numberStr", clearString(playersOnIce.getNumberString()));
        }
        result.addProperty("line", playersOnIce.getLine());
        return result;
    }

    /**
     * The getSyncTime argument is sent unchanged as the fileName property.
     */
    public SoapObject notifyDatabaseFile(final SOAPWebServicesUser user, final String getSyncTime) {

        lastRequest = new SoapObject(NAMESPACE, NOTIFY_DATABASE);
        lastRequest.addProperty("dbType", dbType);
        lastRequest.addProperty("deviceGUID", user.getDeviceGUID());
        lastRequest.addProperty("userEmail", clearString(user.getUserEmail()));
        lastRequest.addProperty("fileName", getSyncTime);
        return lastRequest;
    }

	/**
	 * This function replaces the special chars with spaces
	 */
	private String clearString(final String str)
    {
    	// convert null to ""
    	if (str != null){
    		// Walks the string one char at a time and replaces each of < > [ ] ^ % + & $ with one
    		// space, so the length is kept: "A&B<C" becomes "A B C". An empty string makes first()
    		// return DONE at once and yields "".
    		final StringBuilder result = new StringBuilder(str.length());
	        final StringCharacterIterator iter = new StringCharacterIterator(str);
	        for(char c = iter.first(); c != CharacterIterator.DONE; c= iter.next() ){
	          switch(c){
	            case '<':
	            case '>':
	            case '[':
	            case ']':
	            case '^':
	            case '%':
	            case '+':
	            case '&':
	            case '$':
	            result.append(" ");
	            break;
	            default: result.append(c);
	          }
	        }
	        return result.toString();
    	}
    	else
    		return "";
    }
	
	private String dateToString(Date date) {
        // A new formatter is made on each call. The pattern has no zone or milliseconds, so the
        // output is in the device's default time zone with whole seconds only.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        if(date!=null)
        	return dateFormat.format(date);
        else
        	return "";
    }

    /**
     * Same pattern and null handling as dateToString; the timestamp's fractional seconds are
     * dropped by the pattern.
     */
    private String timestampToString(Timestamp timestamp){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        if(timestamp!=null)
            return dateFormat.format(timestamp);
        else
            return "";

    }
    
    /**
	 * This call uploads a chunk of the database file.
	 * 
	 * @param start 				true if first file chunk being uploaded on a client
	 * @param appendFilename  		file name sent as appendFileName
	 */
	public SoapObject uploadDatabaseFile (SOAPWebServicesUser user, byte[] file, boolean start, String appendFilename) {

		// Sends one chunk of the file as raw bytes. start marks the first chunk, and
		// appendFilename is passed through uncleaned as appendFileName.
		lastRequest = new SoapObject(NAMESPACE, UPLOAD_DATABASE);
		lastRequest.addProperty("dbType", dbType);
		lastRequest.addProperty("deviceGUID", user.getDeviceGUID());
		lastRequest.addProperty("userEmail", clearString(user.getUserEmail()));
		lastRequest.addProperty("file", file);
		lastRequest.addProperty("start", start);
		lastRequest.addProperty("appendFileName", appendFilename);
		return lastRequest;
	}
    
    /**
	 * This call reports the errors back to server
	 */
	public SoapObject mobileErrorLog (SOAPWebServicesUser user, String errorMsg) {

		// The error text is cleaned, so a null message goes out as "" and the nine special
		// characters become spaces.
		lastRequest = new SoapObject(NAMESPACE, MOBILE_ERROR_LOGS);

		lastRequest.addProperty("dbType", dbType);
		lastRequest.addProperty("userEmail", clearString(user.getUserEmail()));
		lastRequest.addProperty("deviceGUID", user.getDeviceGUID());
		lastRequest.addProperty("errorMsg", clearString(errorMsg)); 

		return lastRequest;
	}


    /**
     * gameID is always the string "-1". The date and time fields are added exactly as the getters
     * return them, not through the formatters used by updateGame.
     */
    public SoapObject updateGameVideo(GameVideo gameVideo, String deviceGUID, String userName){

        SoapObject object = new SoapObject(NAMESPACE, UPDATE_GAME_VIDEO);
        object.addProperty("dbType", dbType);
        object.addProperty("userName", userName);
        object.addProperty("gameVideoGuid",gameVideo.getGameVideoGuid());
        object.addProperty("sportsType",gameVideo.getSportsType());
        object.addProperty("gameID","-1");
        object.addProperty("gameVideoName",gameVideo.getGameVideoName());
        object.addProperty("gameVideoDateTime",gameVideo.getGameVideoDateTime());
        object.addProperty("gameVideoDateTimeGMT",gameVideo.getGameVideoDateTimeGMT());
        object.addProperty("gameVideoFileName",gameVideo.getGameVideoFileName());
        object.addProperty("dropBoxURL",gameVideo.getDropBoxURL());
        object.addProperty("deviceGUID", deviceGUID);
        return object;
    }

    /**
     * Links one time mark to its game video via gameVideoGuid. The timestamps are passed as
     * returned by the getters, not formatted.
     */
    public SoapObject updateRecording(VideoRecording videoRecording, String deviceGUID, String userName) {

		SoapObject object = new SoapObject(NAMESPACE, UPDATE_VIDEO_RECORDING);
        object.addProperty("dbType", dbType);
        object.addProperty("userName", userName);
        object.addProperty("gameVideoGuid",videoRecording.getGameVideoGuid());
        object.addProperty("videoRGuid",videoRecording.getVRGUID());
        object.addProperty("vrTimeMarkType",videoRecording.getVRTimeMarkType());
        object.addProperty("vrDateTimeStamp",videoRecording.getVRDateTimeStamp());
        object.addProperty("vrDateTimeStampGMT",videoRecording.getVRDateTimeStampGMT());
        object.addProperty("vrRelativeTimeinVideo",videoRecording.getVRRelativeTimeinVideo());
        object.addProperty("deviceGUID", deviceGUID);
        return object;
	}

}
