/*
 * Wraps the ksoap2 client for the stats web service. Each call builds a SOAP 1.2 envelope around a
 * request built by the caller and posts it to one endpoint, with an action made of NAMESPACE plus
 * the method name, then reads envelope.bodyIn. The three string calls first run
 * checkForConnectivity, which reaches the system service through MainActivity's singleton, and
 * turn any exception into its text. The three list calls skip that check and let transport errors
 * propagate. They unwrap the first result element and map each child record onto a Game, Player or
 * Team, with stringToDate parsing the timestamp text for games.
 */
package com.pelleno.itrackhockey.Webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Presentation.ui.Activities.MainActivity;
import com.pelleno.itrackhockey.Presentation.ui.ImageUtil;
import com.pelleno.itrackhockey.R;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.Team;

import java.io.IOException;
import java.net.ConnectException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class AbstractSOAP {

    /**
     * The endpoint is read per instance from the stats.service.url system property and falls back
     * to the built-in address when that property is unset.
     */
    private final String URL = System.getProperty("stats.service.url", "https://stats.sync-service.example/StatsService/StatsService.asmx");
    /**
     * Prefix for every SOAPAction: for a method named GetTeams the action is this namespace
     * followed directly by GetTeams, so the trailing slash is what separates the two.
     */
    private static final String NAMESPACE = "http://www.soap-namespace.example/";

    /**
     * Reports true only when the active network carries Wi-Fi or cellular transport. Any other
     * transport, no active network, or a missing ConnectivityManager yields false.
     * MainActivity.getInstance() must already be set, because the service lookup goes through it.
     */
    public boolean checkForConnectivity() {
        boolean has_connection = false;

        final ConnectivityManager cm = (ConnectivityManager) MainActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        // API 23 and later expose getActiveNetwork and NetworkCapabilities; older releases fall
        // back to the NetworkInfo type check below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cm == null)
                return has_connection;

            Network activeNetwork = cm.getActiveNetwork();
            NetworkCapabilities network_capabilities = cm.getNetworkCapabilities(activeNetwork);
            // A null capabilities object, as when nothing is connected, leaves has_connection
            // false.
            if (network_capabilities != null) {
                has_connection =
                        (network_capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || network_capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
            }
        } else
        {
            if (cm == null)
                return has_connection;

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                // Only TYPE_WIFI and TYPE_MOBILE count here, matching the two transports accepted
                // on the newer branch.
                if (((activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) || (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE))) {
                    has_connection = true;
                }
            }
        }
        return has_connection;
    }

    /**
     * Sends request as methodName and returns the response body as text, with binary properties
     * encoded through MarshalBase64. When offline it shows the No_Internet prompt and skips the
     * call, returning bodyIn rendered by String.valueOf, which is the text "null" when bodyIn is
     * null. On failure it returns the exception's toString, so callers must tell error text apart
     * from a real response.
     */
    public String soapCall(SoapObject request, String methodName) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        // The timeout is in milliseconds: 600000 ms means the transport waits ten minutes before
        // giving up.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 600000);
        // Debug mode makes the transport keep dumps of the raw request and response XML.
        androidHttpTransport.debug = true;
        // Serialises the body in the style that .NET ASMX services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        String SOAP_ACTION = NAMESPACE + methodName;
        try {
            if (checkForConnectivity()) {
                // The marshal is registered on this envelope before the call, so byte[] properties
                // in the request travel as base64.
                MarshalBase64 marshal = new MarshalBase64();
                marshal.register(envelope);
                androidHttpTransport.call(SOAP_ACTION, envelope);
            } else {
                MainActivity.getInstance().showPrompt(MainActivity.getInstance().getResources().getString(R.string.No_Internet));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Connection refusals and null pointer failures are returned without a Crashlytics
            // report. Every other exception is recorded first and then returned as text in the
            // same way.
            if (e instanceof ConnectException || e instanceof NullPointerException) {
                return e.toString();
            }
            FirebaseCrashlytics.getInstance().recordException(e);
            return e.toString();
        }
        // After a successful call bodyIn holds the parsed response, and String.valueOf turns it
        // into its text form.
        return String.valueOf(envelope.bodyIn);
    }

    /**
     * Same flow and error handling as soapCall, but it registers MarshalDate instead, so
     * java.util.Date properties in the request are serialised as date values.
     */
    public String soapCallDate(SoapObject request, String methodName) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 600000);
        androidHttpTransport.debug = true;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        String SOAP_ACTION = NAMESPACE + methodName;
        try {
            if (checkForConnectivity()) {
                MarshalDate marshal = new MarshalDate();
                marshal.register(envelope);
                androidHttpTransport.call(SOAP_ACTION, envelope);
            } else {
                MainActivity.getInstance().showPrompt(MainActivity.getInstance().getResources().getString(R.string.No_Internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ConnectException || e instanceof NullPointerException) {
                return e.toString();
            }

            FirebaseCrashlytics.getInstance().recordException(e);
            return e.toString();
        }
        return String.valueOf(envelope.bodyIn);
    }

    /**
     * Same flow as soapCall, including base64 marshalling, the offline prompt and returning
     * exception text.
     */
    public String soapCallFinal(SoapObject request, String methodName) {

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 600000);

        // Nastavi debug
        androidHttpTransport.debug = true;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String SOAP_ACTION = NAMESPACE + methodName;
        try {
            if (checkForConnectivity()) {
                MarshalBase64 marshal = new MarshalBase64();
                marshal.register(envelope);
                androidHttpTransport.call(SOAP_ACTION, envelope);
            } else {
                MainActivity.getInstance().showPrompt(MainActivity.getInstance().getResources().getString(R.string.No_Internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ConnectException || e instanceof NullPointerException) {
                return e.toString();
            }
            FirebaseCrashlytics.getInstance().recordException(e);
            return e.toString();
        }
        return String.valueOf(envelope.bodyIn);
    }

    /* Game Sync Call => It is used for Synchronisations
     Input 1: Request
     Input 2: MethodName
     Output: list of games
     */
    public List<Game> soapCallGameTK(SoapObject request, String methodName, String userId) throws IOException {
        // Downloads games and maps each record to a new Game with fixed defaults: type and state
        // 0, score "0-0", result "I", and the multi-team, timekeeper and new-id flags set. There
        // is no connectivity check or catch here, so transport failures reach the caller.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 600000);
        androidHttpTransport.debug = true;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        String SOAP_ACTION = NAMESPACE + methodName;
        envelope.addMapping(NAMESPACE, "Game", Team.class);
        androidHttpTransport.call(SOAP_ACTION, envelope);
        // When the body has children, the first one is the result element and its children are the
        // game records. An empty body makes the loop run zero times and gives an empty list.
        SoapObject response = (SoapObject) envelope.bodyIn;
        List<Game> gameList = new ArrayList<Game>();
        if (response.getPropertyCount() > 0) {
            response = (SoapObject) (response.getProperty(0));
        }
        for (int iterator = 0; iterator < response.getPropertyCount(); iterator++) {
            SoapObject gameResponse = (SoapObject) (response.getProperty(iterator));
            Game game = new Game();
            game.setGameID(gameResponse.getPrimitiveProperty("GlobalID").toString());
            game.setGameName(gameResponse.getPrimitiveProperty("Name").toString());
            game.setGameDescr(gameResponse.getPrimitiveProperty("Description").toString());
            game.setGameType(0);
            game.setGameState(0);
            game.setLocation(gameResponse.getPrimitiveProperty("Location").toString());
            // stringToDate parses DateOfGame in the device's default time zone.
            game.setDate(stringToDate(gameResponse.getPrimitiveProperty("DateOfGame").toString()));
            game.setMultiTeam(true);
            game.setFinalScore("0-0");
            game.setResult("I");
            game.setTeamID(gameResponse.getPrimitiveProperty("Team1GlobalID").toString());
            game.setTeam2ID(gameResponse.getPrimitiveProperty("Team2GlobalID").toString());
            game.setTimeKeeper(true);
            game.setNewId(true);

            // A year of 0001 means no GMT date was set; derive it from the game date
            String dateGMT = gameResponse.getPrimitiveProperty("DateGMT").toString();
            if (dateGMT.contains("0001")) {
                Date date = stringToDate(gameResponse.getPrimitiveProperty("DateOfGame").toString());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                // The locally parsed game date is rewritten as GMT wall-clock text. In a zone two
                // hours ahead of GMT, a 20:00 game becomes 18:00 text.
                dateGMT = sdf.format(date);
            }
            // stringToDate parses this text as local time, so the 18:00 text from the example
            // above is stored as an 18:00 local Timestamp.
            Date date = stringToDate(dateGMT);
            Timestamp timestamp = new Timestamp(date.getTime());
            game.setDateGMT(timestamp);

            gameList.add(game);
        }
        return gameList;
    }

    public List<Player> soapCallPlayers(SoapObject request, String methodName, String TeamID) throws IOException {
        // Downloads a team's roster and maps each record to a Player tagged with the caller's
        // TeamID. Like the game call, it neither checks connectivity nor catches transport errors,
        // and it unwraps the first result element the same way.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 600000);
        androidHttpTransport.debug = true;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        String SOAP_ACTION = NAMESPACE + methodName;
        envelope.addMapping(NAMESPACE, "Player", Player.class);
        androidHttpTransport.call(SOAP_ACTION, envelope);
        SoapObject response = (SoapObject) envelope.bodyIn;
        List<Player> playerList = new ArrayList<Player>();
        if (response.getPropertyCount() > 0) {
            response = (SoapObject) (response.getProperty(0));
        }
        for (int iterator = 0; iterator < response.getPropertyCount(); iterator++) {
            SoapObject playerResponse = (SoapObject) (response.getProperty(iterator));
            Player player = new Player();
            player.setPlayerID(playerResponse.getPrimitiveProperty("GlobalID").toString());
            player.setFirstName(playerResponse.getPrimitiveProperty("FirstName").toString());
            player.setLastName(playerResponse.getPrimitiveProperty("LastName").toString());
            // Number must be integer text; anything else throws NumberFormatException out of this
            // method.
            player.setNumber(Integer.parseInt(playerResponse.getPrimitiveProperty("Number").toString()));
            player.setPosition(playerResponse.getPrimitiveProperty("Position").toString());
            player.setNumberString(playerResponse.getPrimitiveProperty("NumberStr").toString());
            player.setTeamID(TeamID);
            player.setLine(playerResponse.getPrimitiveProperty("Line").toString());

            // Skip players without a first name
            if (!player.getFirstName().equals("(null)") && !player.getFirstName().trim().equalsIgnoreCase("")) {
                // The literal text "(null)" counts as missing, as does a blank or whitespace-only
                // name, so such records are left out of the list.
                playerList.add(player);
            }

        }
        return playerList;
    }

    /* Team Sync Call => It is used for Synchronisations
      Input 1: Request
      Input 2: MethodName
      Input 3: UserID
      Output: list of teams
      */
    public List<Team> soapCallTeam(SoapObject request, String methodName, String userID) throws IOException {
        // Downloads the teams, unwraps the first result element as the other list calls do, and
        // stamps each Team with userID. Transport errors propagate to the caller.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 600000);
        androidHttpTransport.debug = true;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        String SOAP_ACTION = NAMESPACE + methodName;
        envelope.addMapping(NAMESPACE, "Team", Team.class);
        androidHttpTransport.call(SOAP_ACTION, envelope);
        SoapObject response = (SoapObject) envelope.bodyIn;
        List<Team> teamList = new ArrayList<Team>();
        if (response.getPropertyCount() > 0) {
            response = (SoapObject) (response.getProperty(0));
        }
        for (int iterator = 0; iterator < response.getPropertyCount(); iterator++) {
            SoapObject teamResponse = (SoapObject) (response.getProperty(iterator));
            Team team = new Team();
            team.setTeamID(teamResponse.getPrimitiveProperty("GlobalID").toString());
            team.setTeamName(teamResponse.getPrimitiveProperty("Name").toString());
            team.setTeamDescr(teamResponse.getPrimitiveProperty("Description").toString());
            team.setTeamColor(teamResponse.getPrimitiveProperty("TeamRGB").toString());
            team.setTeamShort(teamResponse.getPrimitiveProperty("NameAbbrv").toString());
            // The season value comes from the service's Util3 field.
            team.setTeamSeason(teamResponse.getPrimitiveProperty("Util3").toString());
            team.setScore(teamResponse.getPrimitiveProperty("Score").toString());
            // UserPermission is parsed as an int, so non-numeric text throws
            // NumberFormatException.
            team.setUserPermission(Integer.parseInt(teamResponse.getPrimitiveProperty("UserPermission").toString()));
            team.setUserId(userID);
            team.setTeamAge(teamResponse.getPrimitiveProperty("Age").toString());
            team.setTeamLevel(teamResponse.getPrimitiveProperty("TeamLevel").toString());
            team.setTeamClub(teamResponse.getPrimitiveProperty("Club").toString());
            team.setTeamLeague(teamResponse.getPrimitiveProperty("League").toString());
            // The image text and the loop index go to ImageUtil.createNewFileImage. setTeamImage
            // is called only when that returns a non-null path.
            String imagePath = ImageUtil.createNewFileImage(teamResponse.getPrimitiveProperty("Image").toString(), iterator);
            if (imagePath != null) {
                team.setTeamImage(imagePath);
            }
            teamList.add(team);
        }
        return teamList;
    }

    /**
     * Parses yyyy-MM-dd'T'HH:mm:ss text in the default time zone, formats it to minute precision
     * and parses that back, so seconds are dropped: a value ending T14:07:45 comes back as
     * 14:07:00. Text that does not match is reported to Crashlytics and null is returned.
     */
    public Date stringToDate(String myDateString) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        // This pattern has no seconds field, which is what truncates the time. The hh with the a
        // marker keeps the 12-hour round trip exact to the minute.
        SimpleDateFormat format = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.ENGLISH);
        Date date = null;
        try {
            date = formatter.parse(myDateString);
            String strDateCTS = format.format(date);
            date = format.parse(strDateCTS);
        } catch (ParseException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return date;
    }
}
