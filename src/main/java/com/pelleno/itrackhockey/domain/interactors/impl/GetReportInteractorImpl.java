/*
 * Uploads hockey data recorded on the device to a SOAP web service and reports progress and the
 * outcome to whichever screen callback the instance was built with. run picks one of two paths.
 * The short path sends only the current game's new players, players on ice and events. The full
 * sync verifies the user, exchanges in-app tokens and resends logged purchases, then sends teams,
 * players, games, and each accepted game's on-ice records and events, in that order. Each stage
 * reads flags and lists left by the one before it (allTeamsList, allPlayersSent, allGameSent,
 * sentGamesList), so the stage calls must keep their order. Server failures become a code string
 * through appendErrorNumber and are reported back to the server through sendErrorLogWithRequest,
 * while UI notifications are posted through mainThread to the first non-null callback in the order
 * main, team, game, account, corsi.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Database.GameEventRepo;
import com.pelleno.itrackhockey.Database.GameRepo;
import com.pelleno.itrackhockey.Database.PlayerRepo;
import com.pelleno.itrackhockey.Database.PlayersOnIceRepo;
import com.pelleno.itrackhockey.Database.PurchasesRepo;
import com.pelleno.itrackhockey.Database.Repository.GameEventRepository;
import com.pelleno.itrackhockey.Database.Repository.GameRepository;
import com.pelleno.itrackhockey.Database.Repository.PlayerRepository;
import com.pelleno.itrackhockey.Database.Repository.PlayersOnIceRepository;
import com.pelleno.itrackhockey.Database.Repository.PurchasesRepository;
import com.pelleno.itrackhockey.Database.Repository.TeamRepository;
import com.pelleno.itrackhockey.Database.TeamRepo;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Presentation.ui.ImageUtil;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.GetReportInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;
import com.pelleno.itrackhockey.domain.model.CommonUtili;
import com.pelleno.itrackhockey.domain.model.Event;
import com.pelleno.itrackhockey.domain.model.Game;
import com.pelleno.itrackhockey.domain.model.PasswordEncoding;
import com.pelleno.itrackhockey.domain.model.Player;
import com.pelleno.itrackhockey.domain.model.PlayersOnIce;
import com.pelleno.itrackhockey.domain.model.Purchases;
import com.pelleno.itrackhockey.domain.model.Team;
import com.pelleno.itrackhockey.domain.model.TokenStorage;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * Holds one screen callback plus the state of a single upload run. The caller is expected to set
 * the user, user name, device ID and query type before run. Each constructor fills exactly one of
 * the five callback fields, so the if/else chains used throughout reach only that callback, or
 * none if null was passed in.
 */
public class GetReportInteractorImpl extends AbstractInteractor implements GetReportInteractor {

    /**
     * Name of the SharedPreferences file that checkErrorLog reads.
     */
    public static String USERSETTINGS = "UserSettings";
    /**
     * Key in that file; a true value means logged purchases still have to be resent to the server.
     */
    public static String PURCHASE_ERROR = "purchaseErrorFlag";

    /**
     * Of the five callback fields, only the one passed to the constructor is set; every dispatch
     * chain tests them in this order, so main would win if more than one were ever set.
     */
    private MainActivityCallBack mainActivityCallBack = null;
    private GamePlayActivityCallBack gameActivityCallBack = null;
    private AccountActivityCallBack accountActivityCallBack = null;
    private CorsiActivityCallBack corsiActivityCallBack = null;
    private TeamRepository teamRepository = null;
    private GameRepository gameRepository = null;
    private PlayerRepository playerRepository = null;
    private GameEventRepository eventRepository = null;
    private PlayersOnIceRepository playersOnIceRepository = null;
    private SOAPWebServiceCalls soapWebServiceCalls = null;
    /**
     * Chooses the branch in run: UPDATE_EVENTS sends only currentGame's data, and any other value,
     * including null, runs the full sync.
     */
    private Constants.GameQuery QueryType;
    /**
     * Read only on the UPDATE_EVENTS path, which calls its getters without a null check.
     */
    private Game currentGame;
    private TeamActivityCallBack teamActivityCallBack;
    /**
     * Sent along with every team, player, on-ice, event and game-sent request.
     */
    private String deviceID = null;
    /**
     * Filled by updateGame with the games the server accepted, in upload order. It stays null if
     * updateGame returns early, and updatePlayersOnIceAndEvents then skips its loop.
     */
    private List<Game> sentGamesList = null;
    /**
     * Passed to every request builder. run encodes its password in place, and getInAPPTokens and
     * verifyMessageFromServer overwrite its user name with userName.
     */
    private SOAPWebServicesUser user = null;
    private String userName = null;
    /**
     * When true and the main-screen callback is in use, completion and failure go to the stats
     * variants of its methods.
     */
    private boolean isEmailStats = false;
    /**
     * The three flags start true and are only ever set to false, by updateTeams, updatePlayers and
     * updateGame. Nothing in this class sets them back, so they carry over if run is called again
     * on the same instance.
     */
    private boolean allPlayersSent = true;
    private boolean allGameSent = true;
    private boolean allTeamSent = true;
    /**
     * All of the user's teams, loaded in run. updatePlayers and updateGame return at once while it
     * is still null.
     */
    private List<Team> allTeamsList = null;
    /**
     * Last code built by appendErrorNumber. Each later failure overwrites it, so a callback sees
     * the most recent code at the moment it reads the field.
     */
    private String errorNumber = "";

    //request method names
    private static final String VERIFY_USER_METHOD = "verifyUser2";
    /**
     * SOAP operation names passed to the soapCall variants. A response is recognised by searching
     * it for the name followed by "Result", although the game and event checks also accept other
     * result names.
     */
    private static final String GET_IN_APP_TOKENS_METHOD = "getInAppTokens2";
    private static final String CONFIRM_GET_IN_APP_TOKENS_METHOD = "confirmGetInAppTokens2";
    private static final String UPDATE_IN_APP_TOKENS_METHOD = "updateInAppTokens2";
    private static final String UPDATE_TEAM_4 = "updateTeam4";
    private static final String UPDATE_PLAYER_4 = "updatePlayer4";
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";
    private static final String UPDATE_GAME6 = "updateGame6";
    private static final String UPDATE_PLAYERS_ONICE_6 = "updateOnIce6";
    private static final String UPDATE_EVENT6B = "updateGameEvent6b";
    private static final String UPDATE_GAME_DATASENT_3 = "updateGameDataSent3";
    private static final String UPDATE_APP_VERSIONS = "updateUserAppVersion";
    private static final String RECORD_PURCHASED_TOKENS= "recordPurchasedTokens2";
    private static final String GET_USER_DEVICE_MESSAGE = "getUserDeviceMessage";


    /**
     * The five constructors differ only in which callback field they fill. The executor and the
     * main-thread handle go to AbstractInteractor, which is where the mainThread used for every
     * post below comes from.
     */
    public GetReportInteractorImpl(Executor threadExecutor,
                                   MainThread mainThread,
                                   MainActivityCallBack callBack) {
        super(threadExecutor, mainThread);

        this.mainActivityCallBack = callBack;
    }

    public GetReportInteractorImpl(Executor threadExecutor,
                                   MainThread mainThread,
                                   TeamActivityCallBack callBack) {
        super(threadExecutor, mainThread);

        this.teamActivityCallBack = callBack;
    }

    public GetReportInteractorImpl(Executor threadExecutor,
                                   MainThread mainThread,
                                   GamePlayActivityCallBack callBack) {
        super(threadExecutor, mainThread);

        this.gameActivityCallBack = callBack;
    }

    public GetReportInteractorImpl(Executor threadExecutor,
                                   MainThread mainThread,
                                   AccountActivityCallBack callBack) {
        super(threadExecutor, mainThread);

        this.accountActivityCallBack = callBack;
    }

    public GetReportInteractorImpl(Executor threadExecutor,
                                   MainThread mainThread,
                                   CorsiActivityCallBack callBack) {
        super(threadExecutor, mainThread);

        this.corsiActivityCallBack = callBack;
    }


    /**
     * Needed only before an UPDATE_EVENTS run, which reads the game's ID and both team IDs.
     */
    @Override
    public void setCurrentGame(Game game){
        this.currentGame = game;
    }

    /**
     * The object itself is kept, not a copy. run later replaces its password with the encoded form
     * and sets its user name.
     */
    @Override
    public void setUser(SOAPWebServicesUser user) {
        this.user = user;
    }

    @Override
    public void setDeviceID(String devID) {
        this.deviceID = devID;
    }

    /**
     * UPDATE_EVENTS selects the short path in run; any other value selects the full sync.
     */
    @Override
    public void setParameters(Constants.GameQuery type) {
        this.QueryType = type;
    }

    /**
     * Used to look up teams for upload, in every update request, and copied into the user object
     * before the token and message calls.
     */
    @Override
    public void setUserName(String userNameString) {this.userName = userNameString;}

    /**
     * Only affects which main-screen methods receive the final outcome and the stage failures.
     */
    @Override
    public void isEmailStats(boolean yes) {
        isEmailStats = yes;
    }

    /**
     * Maps the failing service to a numeric prefix and joins it with the server's code. The result
     * is stored in the errorNumber field and also returned, although every caller ignores the
     * return value and relies on the field. For example, UPDATE_TEAM with flag "2" gives "12/2",
     * and VERIFYUSER_LOGIN with a null flag gives "11". A service that has no case in the switch
     * leaves the prefix empty, so flag "2" would give "/2".
     */
    private String appendErrorNumber(String flag, Constants.Webservice mainWebservice) {

        String mainFlag = "";
        switch (mainWebservice) {
            case VERIFYUSER_LOGIN:
                mainFlag = "11";
                break;
            case GETUSER_INAPPTOKENS:
                mainFlag = "3";
                break;
            case GET_INAPPTOKENS:
                mainFlag = "4";
                break;
            case CONFIRM_GET_INAPPTOKENS:
                mainFlag = "5";
                break;
            case UPDATE_INAPPTOKENS:
                mainFlag = "6";
                break;
            case UPDATE_TEAM:
                mainFlag = "12";
                break;
            case UPDATE_PLAYER:
                mainFlag = "13";
                break;
            case UPDATE_GAME:
                mainFlag = "14";
                break;
            case UPDATE_ONICE:
                mainFlag = "15";
                break;
            case UPDATE_GAMEEVENT:
                mainFlag = "16";
                break;
            case UPDATE_GAME_DATASENT:
                mainFlag = "17";
                break;
            case RECORD_PURCHASES:
                mainFlag = "19";
                break;
        }

        // A null flag marks a failure with no recognised server code, so only the prefix is kept.
        if (flag != null) {
            errorNumber = mainFlag + "/" + flag;
        } else {
            errorNumber = mainFlag;
        }

        return errorNumber;
    }

    /**
     * Builds a fresh SOAP client, pauses for two seconds, then takes one of two paths based on
     * QueryType. Everything runs on the calling thread, and UI work is only posted. The short path
     * posts no callbacks at all. On the full path, outcomes come from verifyUser, from each stage
     * and from the final block below.
     */
    @Override
    public void run() {

        soapWebServiceCalls = new SOAPWebServiceCalls();
        try {
            // An interrupt only ends the pause early. It is printed and recorded with Crashlytics,
            // and the upload continues.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        // On the short path, failures are neither logged to the server nor reported to the UI;
        // only accepted items are marked locally.
        if (QueryType == Constants.GameQuery.UPDATE_EVENTS) {

            //send new players, players on ice and events of the current game
            String pass = PasswordEncoding.encryptPassword(user.getPassword());
            // The encoded value is written back into the shared user object, and the verify
            // request below is built from it.
            user.setPassword(pass);
            
            SoapObject verify = soapWebServiceCalls.verifyUser(this.user);
            String verifyUserResult = soapWebServiceCalls.soapCall(verify, VERIFY_USER_METHOD);
            // Unless the response names verifyUser2Result and contains "0~OK", this path ends here
            // with nothing sent.
            if (verifyUserResult.contains("verifyUser2Result")) {
                if (verifyUserResult.contains("0~OK")) {

                    //update new players for the team
                    playerRepository = PlayerRepo.getInstance(Hockey.getContext());
                    List<Player> sentPlayerList = new ArrayList<>();
                    // The new players of both teams in the game are merged into one list. Only
                    // players the server answers with "0~OK" are collected for local marking, and
                    // any other answer is skipped without an error log.
                    List<Player> playerList = playerRepository.getNewPlayersforTeam(currentGame.getTeamID());
                    playerList.addAll(playerRepository.getNewPlayersforTeam(currentGame.getTeam2ID()));
                    for (Player player : playerList) {
                        SoapObject update = soapWebServiceCalls.updatePlayer3(player, deviceID, userName);
                        String updatePlayerResult = soapWebServiceCalls.soapCall(update, UPDATE_PLAYER_4);
                        if (updatePlayerResult.contains("updatePlayer4Result")) {
                            if (updatePlayerResult.contains("0~OK")) {
                                sentPlayerList.add(player);
                                Log.d("UPDATE EVENTS - PERIOD", "SENT PLAYER");
                            }
                        }
                    }
                    // The repository call is skipped when nothing went through.
                    if (sentPlayerList.size() > 0) {
                        playerRepository.updatePlayerAfterUpload(sentPlayerList);
                    }

                    playersOnIceRepository = PlayersOnIceRepo.getInstance(Hockey.getContext());
                    eventRepository = GameEventRepo.getInstance(Hockey.getContext());
                    // Every on-ice record of the game is sent. The response is only written to the
                    // debug log, and no on-ice record is marked locally.
                    List<PlayersOnIce> pList = playersOnIceRepository.getPlayersOnIceOForGame(currentGame.getGameID());
                    for (PlayersOnIce playersOnIce : pList) {
                        SoapObject update = soapWebServiceCalls.updatePlayerOnIce5(playersOnIce, deviceID, userName);
                        String updatePlayerOnIceResult = soapWebServiceCalls.soapCall(update, UPDATE_PLAYERS_ONICE_6);
                        if (updatePlayerOnIceResult.contains("updateOnIce6Result")) {
                            if (updatePlayerOnIceResult.contains("0~OK")) {
                                Log.d("UPDATE EVENTS - PERIOD", "SENT PLAYER ON ICE");
                            }
                        }
                    }
                    List<Event> etList = eventRepository.getEvents(currentGame.getGameID());
                    List<Event> sentEventsList = new ArrayList<>();

                    // Events go through soapCallDate rather than soapCall, and any of three result
                    // names is accepted. Only an event answered with "0~OK" is marked uploaded.
                    for (Event event : etList) {

                        SoapObject update = soapWebServiceCalls.updateEvents(event, deviceID, userName);
                        String updateEventResult = soapWebServiceCalls.soapCallDate(update, UPDATE_EVENT6B);
                        if (updateEventResult.contains("updateGameEvent5Result") || updateEventResult.contains("updateGameEvent5bResult")|| updateEventResult.contains("updateGameEvent6bResult")) {
                            if (updateEventResult.contains("0~OK")) {
                                sentEventsList.add(event);
                                Log.d("UPDATE EVENTS - PERIOD", "SENT EVENT");
                            }
                        }
                    }
                    if(sentEventsList.size()>0){
                        eventRepository.updateGameEventsAfterUpload(sentEventsList);
                    }
                }
            }
        } else {

            // A false result means verifyUser has already posted a user-failure alert, so no other
            // step of the sync runs.
            if (verifyUser()) {
                // Token exchange and the purchase resend run before any upload. Their failures
                // only update errorNumber and the server log; they do not stop the stages below.
                getInAPPTokens();
                checkErrorLog();

                teamRepository = TeamRepo.getInstance(Hockey.getContext());
                // Teams to upload are looked up by userName. The full team list uses the user
                // object's name, which getInAPPTokens has just set to userName.
                List<Team> teamsForUploadList = teamRepository.getTeamsForUpload(userName);
                allTeamsList = teamRepository.getAllTeams(this.user.getUserName());

                // Each stage reads what the previous one left. updatePlayers needs allTeamsList,
                // updateGame returns when a player failed, and the last stage needs sentGamesList
                // and both flags. A team failure does not stop the later stages; it only blocks
                // the completion callback below.
                updateTeams(teamsForUploadList);
                updatePlayers();
                updateGame();
                // True when any accepted game failed at its on-ice, event or game-sent step.
                boolean finished = updatePlayersOnIceAndEvents();

                // This block reads the error and errorNumber fields when it runs on the main
                // thread. It therefore reports the values left by the latest failure, normally the
                // REPORT_DATA_ERROR or REPORT_GENERATION_ERROR set in updatePlayersOnIceAndEvents.
                if (finished) {
                    mainThread.post(() -> {
                        if (mainActivityCallBack != null) {
                            if (isEmailStats) {
                                mainActivityCallBack.onReportUpdateCompleteStatsFailure(error, errorNumber);
                            } else {
                                mainActivityCallBack.onReportUpdateError(error, errorNumber);
                            }
                        } else if (teamActivityCallBack != null) {
                            teamActivityCallBack.onReportUpdateErrorTeam(error, errorNumber);
                        } else if (gameActivityCallBack != null) {
                            gameActivityCallBack.onReportUpdateErrorGame(error, errorNumber);
                        } else if (accountActivityCallBack != null) {
                            accountActivityCallBack.onReportUpdateErrorAccount(error, errorNumber);
                        } else if (corsiActivityCallBack != null) {
                            corsiActivityCallBack.onReportUpdateErrorCorsi(error, errorNumber);
                        }

                    });

                } else if (allTeamSent && allPlayersSent && allGameSent) {
                    // Completion is posted only when no game step failed and all three flags
                    // stayed true. A failed team, player or game upload has already posted its own
                    // error from its stage, and the block above can add a second error if a game
                    // step also failed.
                    mainThread.post(() -> {
                        if (mainActivityCallBack != null) {
                            if (isEmailStats) {
                                mainActivityCallBack.onReportUpdateCompleteStats();
                            } else {
                                mainActivityCallBack.onReportUpdateComplete();
                            }
                        } else if (teamActivityCallBack != null) {
                            teamActivityCallBack.onReportUpdateCompleteTeam();
                        } else if (gameActivityCallBack != null) {
                            gameActivityCallBack.onReportUpdateCompleteGame();
                        } else if (accountActivityCallBack != null) {
                            accountActivityCallBack.onReportUpdateCompleteAccount();
                        } else if (corsiActivityCallBack != null) {
                            corsiActivityCallBack.onReportUpdateCompleteCorsi();
                        }

                    });
                    //check for any messages to display to user
                    verifyMessageFromServer();
                }
            }

        }
    }

    /**
     * Error kind passed to the failure callbacks. It stays null until a stage sets it, and each
     * later failure overwrites it.
     */
    private Constants.Error error;

    /**
     * Uploads teams one at a time and stops at the first one the server does not accept, clearing
     * allTeamSent. Local records are marked finished only when every team succeeded, and progress
     * then moves to 10%. On failure, the error callback is posted from here and run still goes on
     * to the player stage.
     */
    private void updateTeams(List<Team> teamsForUploadList) {

        // With no teams to upload, the method returns before posting any progress and leaves
        // allTeamSent true.
        if (teamsForUploadList.size() == 0) {
            return;
        }

        List<Team> sentTeamList = new ArrayList<>();
        for (Team team : teamsForUploadList) {
            byte[] imageBytes = null;
            // getTeamImage must not return null. An empty path sends null image bytes; any other
            // path is read from that file.
            if(!team.getTeamImage().equalsIgnoreCase("")){

                File path = new File(team.getTeamImage());
                imageBytes = ImageUtil.convertImageToByte(path);
            }
            SoapObject update = soapWebServiceCalls.updateTeam(team, deviceID, imageBytes);
            String updateTeamResult = soapWebServiceCalls.soapCall(update, UPDATE_TEAM_4);
            if (updateTeamResult.contains("updateTeam4Result")) {
                // This local errorNumber holds the server's code and hides the field of the same
                // name. appendErrorNumber writes the field.
                String errorNumber = parsedErrorNumber(updateTeamResult, "updateTeam4Result=");
                String errorMessage = parsedError(updateTeamResult, "updateTeam4Result=");
                // Success is tested on the whole response first, so each numbered branch only
                // handles a failure. The failure branches do the same work and differ only in the
                // suffix: code "3" records "12/3", and an unlisted code records just "12".
                if (updateTeamResult.contains("0~OK")) {
                    sentTeamList.add(team);
                } else if (errorNumber.equalsIgnoreCase("1")){
                    appendErrorNumber("1", Constants.Webservice.UPDATE_TEAM);
                    sendErrorLogWithRequest("updateTeam4", errorMessage, update, updateTeamResult, Constants.MobileErrorType.SERVER_ERROR);
                    allTeamSent = false;
                } else if (errorNumber.equalsIgnoreCase("2")){
                    appendErrorNumber("2", Constants.Webservice.UPDATE_TEAM);
                    sendErrorLogWithRequest("updateTeam4", errorMessage, update, updateTeamResult, Constants.MobileErrorType.SERVER_ERROR);
                    allTeamSent = false;
                } else if (errorNumber.equalsIgnoreCase("3")){
                    appendErrorNumber("3", Constants.Webservice.UPDATE_TEAM);
                    sendErrorLogWithRequest("updateTeam4", errorMessage, update, updateTeamResult, Constants.MobileErrorType.SERVER_ERROR);
                    allTeamSent = false;
                } else if (errorNumber.equalsIgnoreCase("4")){
                    appendErrorNumber("4", Constants.Webservice.UPDATE_TEAM);
                    sendErrorLogWithRequest("updateTeam4", errorMessage, update, updateTeamResult, Constants.MobileErrorType.SERVER_ERROR);
                    allTeamSent = false;
                } else if (errorNumber.equalsIgnoreCase("9999")){
                    appendErrorNumber("9999", Constants.Webservice.UPDATE_TEAM);
                    sendErrorLogWithRequest("updateTeam4", errorMessage, update, updateTeamResult, Constants.MobileErrorType.SERVER_ERROR);
                    allTeamSent = false;
                } else {
                    appendErrorNumber(null, Constants.Webservice.UPDATE_TEAM);
                    sendErrorLogWithRequest("updateTeam4", errorMessage, update, updateTeamResult, Constants.MobileErrorType.SERVER_ERROR);
                    allTeamSent = false;
                }
            } else {
                // A response without the result name is logged as a server exception, and the log
                // carries the raw response.
                appendErrorNumber(null, Constants.Webservice.UPDATE_TEAM);
                sendErrorLogWithRequest("updateTeam4", "", update, updateTeamResult, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                allTeamSent = false;
            }
            // Teams after the first failure are not attempted in this run.
            if(!allTeamSent){
                break;
            }
        }

        // Reaching here with allTeamSent true means sentTeamList holds every team in the upload
        // list.
        if(allTeamSent){

            //update team records only after sent successfully
            teamRepository.updateTeamsUploadFinished(sentTeamList);

            mainThread.post(() -> {
                if (mainActivityCallBack != null) {
                    mainActivityCallBack.onProgressUpdate("10%");
                } else if (teamActivityCallBack != null) {
                    teamActivityCallBack.onProgressUpdateTeam("10%");
                } else if (gameActivityCallBack != null) {
                    gameActivityCallBack.onProgressUpdateGame("10%");
                } else if (accountActivityCallBack != null) {
                    accountActivityCallBack.onProgressUpdateAccount("10%");
                } else if (corsiActivityCallBack != null) {
                    corsiActivityCallBack.onProgressUpdateCorsi("10%");
                }

            });
        } else{
            error = Constants.Error.REPORT_DATA_ERROR;
            // Copies are taken so the posted block reports this failure even if later stages
            // change the fields before it runs on the main thread.
            final Constants.Error teamError = error;
            final String teamErrorNumber = errorNumber;
            mainThread.post(() -> {
                if (mainActivityCallBack != null) {
                    if (isEmailStats) {
                        mainActivityCallBack.onReportUpdateCompleteStatsFailure(teamError, teamErrorNumber);
                    } else {
                        mainActivityCallBack.onReportUpdateError(teamError, teamErrorNumber);
                    }
                } else if (teamActivityCallBack != null) {
                    teamActivityCallBack.onReportUpdateErrorTeam(teamError, teamErrorNumber);
                } else if (gameActivityCallBack != null) {
                    gameActivityCallBack.onReportUpdateErrorGame(teamError, teamErrorNumber);
                } else if (accountActivityCallBack != null) {
                    accountActivityCallBack.onReportUpdateErrorAccount(teamError, teamErrorNumber);
                } else if (corsiActivityCallBack != null) {
                    corsiActivityCallBack.onReportUpdateErrorCorsi(teamError, teamErrorNumber);

                }

            });
        }
    }

    /**
     * Uploads the new players of every team in allTeamsList, including teams that were not part of
     * this run's team upload, and stops at the first failure. The inner break leaves the current
     * team's loop, and the flag check below then leaves the outer loop.
     */
    private void updatePlayers() {
        if (allTeamsList == null) {
            return;
        }

        List<Player> sentPlayerList = new ArrayList<>();
        // A fresh repository instance is fetched here; the short path in run fetches it
        // separately.
        playerRepository = PlayerRepo.getInstance(Hockey.getContext());
        for (Team t : allTeamsList) {
            List<Player> playerList = playerRepository.getNewPlayersforTeam(t.getTeamID());

            for (Player player : playerList) {

                SoapObject update = soapWebServiceCalls.updatePlayer3(player, deviceID, userName);
                String updatePlayerResult = soapWebServiceCalls.soapCall(update, UPDATE_PLAYER_4);
                if (updatePlayerResult.contains("updatePlayer4Result")) {
                    String errorNumber = parsedErrorNumber(updatePlayerResult, "updatePlayer4Result=");
                    String errorMessage = parsedError(updatePlayerResult, "updatePlayer4Result=");
                    // Only "0~OK" counts as success. Each listed or unlisted code clears
                    // allPlayersSent and records a code such as "13/5".
                    if (updatePlayerResult.contains("0~OK")) {
                        sentPlayerList.add(player);
                    } else if (errorNumber.equalsIgnoreCase("1")) {
                        appendErrorNumber("1", Constants.Webservice.UPDATE_PLAYER);
                        sendErrorLogWithRequest("updatePlayer4", errorMessage, update, updatePlayerResult, Constants.MobileErrorType.SERVER_ERROR);
                        allPlayersSent = false;
                        break;
                    } else if (errorNumber.equalsIgnoreCase("2")) {
                        appendErrorNumber("2", Constants.Webservice.UPDATE_PLAYER);
                        sendErrorLogWithRequest("updatePlayer4", errorMessage, update, updatePlayerResult, Constants.MobileErrorType.SERVER_ERROR);
                        allPlayersSent = false;
                        break;
                    } else if (errorNumber.equalsIgnoreCase("3")) {
                        appendErrorNumber("3", Constants.Webservice.UPDATE_PLAYER);
                        sendErrorLogWithRequest("updatePlayer4", errorMessage, update, updatePlayerResult, Constants.MobileErrorType.SERVER_ERROR);
                        allPlayersSent = false;
                        break;
                    } else if (errorNumber.equalsIgnoreCase("4")) {
                        appendErrorNumber("4", Constants.Webservice.UPDATE_PLAYER);
                        sendErrorLogWithRequest("updatePlayer4", errorMessage, update, updatePlayerResult, Constants.MobileErrorType.SERVER_ERROR);
                        allPlayersSent = false;
                        break;
                    } else if (errorNumber.equalsIgnoreCase("5")) {
                        appendErrorNumber("5", Constants.Webservice.UPDATE_PLAYER);
                        sendErrorLogWithRequest("updatePlayer4", errorMessage, update, updatePlayerResult, Constants.MobileErrorType.SERVER_ERROR);
                        allPlayersSent = false;
                        break;
                    } else if (errorNumber.equalsIgnoreCase("9999")) {
                        appendErrorNumber("9999", Constants.Webservice.UPDATE_PLAYER);
                        sendErrorLogWithRequest("updatePlayer4", errorMessage, update, updatePlayerResult, Constants.MobileErrorType.SERVER_ERROR);
                        allPlayersSent = false;
                        break;
                    } else {
                        appendErrorNumber(null, Constants.Webservice.UPDATE_PLAYER);
                        sendErrorLogWithRequest("updatePlayer4", errorMessage, update, updatePlayerResult, Constants.MobileErrorType.SERVER_ERROR);
                        allPlayersSent = false;
                        break;
                    }
                } else {
                    // A missing result name is logged as a server exception, and the code has no
                    // suffix ("13").
                    appendErrorNumber(null, Constants.Webservice.UPDATE_PLAYER);
                    sendErrorLogWithRequest("updatePlayer4", "", update, updatePlayerResult, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                    allPlayersSent = false;
                    break;
                }
            }
            if(!allPlayersSent){
                break;
            }
        }

        // Players accepted before a failure are not marked locally, because the marking happens
        // only when allPlayersSent stays true.
        if(allPlayersSent) {

            //confirm sent for those players that were sent
            if (sentPlayerList.size() > 0) {
                playerRepository.updatePlayerAfterUpload(sentPlayerList);
            }
            // Progress reaches 20% only after a clean player stage, even when no team had new
            // players.
            mainThread.post(() -> {
                if (mainActivityCallBack != null) {
                    mainActivityCallBack.onProgressUpdate("20%");
                } else if (teamActivityCallBack != null) {
                    teamActivityCallBack.onProgressUpdateTeam("20%");
                } else if (gameActivityCallBack != null) {
                    gameActivityCallBack.onProgressUpdateGame("20%");
                } else if (accountActivityCallBack != null) {
                    accountActivityCallBack.onProgressUpdateAccount("20%");
                } else if (corsiActivityCallBack != null) {
                    corsiActivityCallBack.onProgressUpdateCorsi("20%");
                }

            });
        } else {
            error = Constants.Error.REPORT_DATA_ERROR;
            // Unlike updateTeams, this block reads the error and errorNumber fields when it runs,
            // instead of copies taken now.
            mainThread.post(() -> {
                if (mainActivityCallBack != null) {
                    if (isEmailStats) {
                        mainActivityCallBack.onReportUpdateCompleteStatsFailure(error, errorNumber);
                    } else {
                        mainActivityCallBack.onReportUpdateError(error, errorNumber);
                    }
                } else if (teamActivityCallBack != null) {
                    teamActivityCallBack.onReportUpdateErrorTeam(error, errorNumber);
                } else if (gameActivityCallBack != null) {
                    gameActivityCallBack.onReportUpdateErrorGame(error, errorNumber);
                } else if (accountActivityCallBack != null) {
                    accountActivityCallBack.onReportUpdateErrorAccount(error, errorNumber);
                } else if (corsiActivityCallBack != null) {
                    corsiActivityCallBack.onReportUpdateErrorCorsi(error, errorNumber);
                }

            });
        }
    }

    /**
     * Sends each game returned for the user's teams and collects the accepted ones in
     * sentGamesList for the on-ice and event stage. It does nothing if the team list is missing or
     * a player upload failed. If there are no games, the list is left empty and no 30% progress is
     * posted.
     */
    private void updateGame() {
        if (allTeamsList == null) {
            return;
        }

        if (!allPlayersSent) {
            return;
        }

        sentGamesList = new ArrayList<>(); //list of games sent
        String response;
        // This is the only place that sets gameRepository. updatePlayersOnIceAndEvents relies on
        // it, and can do so because it also needs sentGamesList, which is created only here.
        gameRepository = GameRepo.getInstance(Hockey.getContext());
        List<Game> gameList = gameRepository.getGamesForUpdate(allTeamsList);
        if (gameList.size() > 0) {

            for (Game game : gameList) {

                SoapObject update = soapWebServiceCalls.updateGame(game, deviceID,userName);
                // Games are sent with soapCallDate, and the request and response are printed to
                // standard output.
                response = soapWebServiceCalls.soapCallDate(update, UPDATE_GAME6);
                System.out.println(update.toString());
                System.out.println(response);

                String errorNumber = "";
                String errorMessage = "";

                // Four result names are accepted, and the first one present decides which prefix
                // is stripped while parsing. For example, a response containing updateGame6Result
                // is parsed with "updateGame6Result=".
                if (response.contains("updateGame3Result") ||
                        response.contains("updateGame4Result") ||
                        response.contains("updateGame5Result") ||
                        response.contains("updateGame6Result") ) {
                    if (response.contains("updateGame3Result")) {
                        errorNumber = parsedErrorNumber(response, "updateGame3Result=");
                    } else if (response.contains("updateGame4Result")) {
                        errorNumber = parsedErrorNumber(response, "updateGame4Result=");
                    } else if (response.contains("updateGame5Result")) {
                        errorNumber = parsedErrorNumber(response, "updateGame5Result=");
                    } else if (response.contains("updateGame6Result")) {
                        errorNumber = parsedErrorNumber(response, "updateGame6Result=");
                    }
                } else {
                    // A response with none of the names ends the loop without reading any code.
                    appendErrorNumber(null, Constants.Webservice.UPDATE_GAME);
                    sendErrorLogWithRequest("updateGame6", "", update, response, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                    allGameSent = false;
                    break;
                }

                // The message is parsed with the same name order as the code above, so both use
                // the same prefix.
                if (response.contains("updateGame3Result")) {
                    errorMessage = parsedError(response, "updateGame3Result=");
                } else if (response.contains("updateGame4Result")) {
                    errorMessage = parsedError(response, "updateGame4Result=");
                } else if (response.contains("updateGame5Result")) {
                    errorMessage = parsedError(response, "updateGame5Result=");
                } else if (response.contains("updateGame6Result")) {
                    errorMessage = parsedError(response, "updateGame6Result=");
                }
                // A game counts as sent only on "0~OK". Any other code, listed or not, clears
                // allGameSent and ends the loop, so later games in the list are not tried in this
                // run; for code "5" the field becomes "14/5".
                if (response.contains("0~OK")) {
                    sentGamesList.add(game);
                } else if (errorNumber.equalsIgnoreCase("1")) {
                    appendErrorNumber("1", Constants.Webservice.UPDATE_GAME);
                    sendErrorLogWithRequest("updateGame6", errorMessage, update, response, Constants.MobileErrorType.SERVER_ERROR);
                    allGameSent = false;
                    break;
                } else if (errorNumber.equalsIgnoreCase("2")) {
                    appendErrorNumber("2", Constants.Webservice.UPDATE_GAME);
                    sendErrorLogWithRequest("updateGame6", errorMessage, update, response, Constants.MobileErrorType.SERVER_ERROR);
                    allGameSent = false;
                    break;
                } else if (errorNumber.equalsIgnoreCase("3")) {
                    appendErrorNumber("3", Constants.Webservice.UPDATE_GAME);
                    sendErrorLogWithRequest("updateGame6", errorMessage, update, response, Constants.MobileErrorType.SERVER_ERROR);
                    allGameSent = false;
                    break;
                } else if (errorNumber.equalsIgnoreCase("4")) {
                    appendErrorNumber("4", Constants.Webservice.UPDATE_GAME);
                    sendErrorLogWithRequest("updateGame6", errorMessage, update, response, Constants.MobileErrorType.SERVER_ERROR);
                    allGameSent = false;
                    break;
                } else if (errorNumber.equalsIgnoreCase("5")) {
                    appendErrorNumber("5", Constants.Webservice.UPDATE_GAME);
                    sendErrorLogWithRequest("updateGame6", errorMessage, update, response, Constants.MobileErrorType.SERVER_ERROR);
                    allGameSent = false;
                    break;
                } else if (errorNumber.equalsIgnoreCase("6")) {
                    appendErrorNumber("6", Constants.Webservice.UPDATE_GAME);
                    sendErrorLogWithRequest("updateGame6", errorMessage, update, response, Constants.MobileErrorType.SERVER_ERROR);
                    allGameSent = false;
                    break;
                } else if (errorNumber.equalsIgnoreCase("9999")) {
                    appendErrorNumber("9999", Constants.Webservice.UPDATE_GAME);
                    sendErrorLogWithRequest("updateGame6", errorMessage, update, response, Constants.MobileErrorType.SERVER_ERROR);
                    allGameSent = false;
                    break;
                } else {
                    appendErrorNumber(null, Constants.Webservice.UPDATE_GAME);
                    sendErrorLogWithRequest("updateGame6", errorMessage, update, response, Constants.MobileErrorType.SERVER_ERROR);
                    allGameSent = false;
                    break;
                }
            }

            // The progress or error post happens only when the game list was non-empty.
            if (allGameSent) {
                mainThread.post(() -> {
                    if (mainActivityCallBack != null) {
                        mainActivityCallBack.onProgressUpdate("30%");
                    } else if (teamActivityCallBack != null) {
                        teamActivityCallBack.onProgressUpdateTeam("30%");
                    } else if (gameActivityCallBack != null) {
                        gameActivityCallBack.onProgressUpdateGame("30%");
                    } else if (accountActivityCallBack != null) {
                        accountActivityCallBack.onProgressUpdateAccount("30%");
                    } else if (corsiActivityCallBack != null) {
                        corsiActivityCallBack.onProgressUpdateCorsi("30%");
                    }

                });
            } else {
                error = Constants.Error.REPORT_DATA_ERROR;
                mainThread.post(() -> {
                    if (mainActivityCallBack != null) {
                        if (isEmailStats) {
                            mainActivityCallBack.onReportUpdateCompleteStatsFailure(error, errorNumber);
                        } else {
                            mainActivityCallBack.onReportUpdateError(error, errorNumber);
                        }
                    } else if (teamActivityCallBack != null) {
                        teamActivityCallBack.onReportUpdateErrorTeam(error, errorNumber);
                    } else if (gameActivityCallBack != null) {
                        gameActivityCallBack.onReportUpdateErrorGame(error, errorNumber);
                    } else if (accountActivityCallBack != null) {
                        accountActivityCallBack.onReportUpdateErrorAccount(error, errorNumber);
                    } else if (corsiActivityCallBack != null) {
                        corsiActivityCallBack.onReportUpdateErrorCorsi(error, errorNumber);
                    }

                });
            }
        }
    }

    /**
     * For each accepted game, sends its on-ice records, then its events, then tells the server
     * whether all of the game's data arrived. Returns true if any game failed at any of these
     * steps. A failure in one game does not stop the next game from being tried. Progress moves
     * from 30% toward 100% as games finish.
     */
    private boolean updatePlayersOnIceAndEvents() {

        boolean errorOccurred = false;
        // Both repositories are fetched even when the guard below skips the loop.
        playersOnIceRepository = PlayersOnIceRepo.getInstance(Hockey.getContext());
        eventRepository = GameEventRepo.getInstance(Hockey.getContext());

        //only runs if all games were sent
        if (sentGamesList != null && allPlayersSent && allGameSent) {
            for (int i = 0; i < sentGamesList.size(); i++) {

                Game game = sentGamesList.get(i);
                // Events are read before the on-ice upload, so the list reflects the store at that
                // moment.
                List<Event> etList = eventRepository.getEvents(game.getGameID());
                List<Event> sentEventsList = new ArrayList<>();

                boolean updatePlayersOnIceFailed = false;
                boolean updateEventsFailed = false;
                //update players on ice first
                for (PlayersOnIce playersOnIce : playersOnIceRepository.getPlayersOnIceOForGame(game.getGameID())) {

                    // On-ice records go through plain soapCall; only the events and the game
                    // itself use soapCallDate.
                    SoapObject update = soapWebServiceCalls.updatePlayerOnIce5(playersOnIce, deviceID, userName);
                    String updatePlayerOnIceResult = soapWebServiceCalls.soapCall(update, UPDATE_PLAYERS_ONICE_6);
                    if (updatePlayerOnIceResult.contains("updateOnIce6Result")) {
                        String errorNumber = parsedErrorNumber(updatePlayerOnIceResult, "updateOnIce6Result=");
                        String errorMessage = parsedError(updatePlayerOnIceResult, "updateOnIce6Result=");
                        // A successful on-ice record needs no local update. The first failure
                        // marks the game failed and skips its events.
                        if (updatePlayerOnIceResult.contains("0~OK")) {
                        } else if (errorNumber.equalsIgnoreCase("1")) {
                            appendErrorNumber("1", Constants.Webservice.UPDATE_ONICE);
                            sendErrorLogWithRequest("updateOnIce6", errorMessage, update, updatePlayerOnIceResult, Constants.MobileErrorType.SERVER_ERROR);
                            updatePlayersOnIceFailed = true;
                            break;
                        } else if (errorNumber.equalsIgnoreCase("2")) {
                            appendErrorNumber("2", Constants.Webservice.UPDATE_ONICE);
                            sendErrorLogWithRequest("updateOnIce6", errorMessage, update, updatePlayerOnIceResult, Constants.MobileErrorType.SERVER_ERROR);
                            updatePlayersOnIceFailed = true;
                            break;
                        } else if (errorNumber.equalsIgnoreCase("3")) {
                            appendErrorNumber("3", Constants.Webservice.UPDATE_ONICE);
                            sendErrorLogWithRequest("updateOnIce6", errorMessage, update, updatePlayerOnIceResult, Constants.MobileErrorType.SERVER_ERROR);
                            updatePlayersOnIceFailed = true;
                            break;
                        } else if (errorNumber.equalsIgnoreCase("4")) {
                            appendErrorNumber("4", Constants.Webservice.UPDATE_ONICE);
                            sendErrorLogWithRequest("updateOnIce6", errorMessage, update, updatePlayerOnIceResult, Constants.MobileErrorType.SERVER_ERROR);
                            updatePlayersOnIceFailed = true;
                            break;
                        } else if (errorNumber.equalsIgnoreCase("5")) {
                            appendErrorNumber("5", Constants.Webservice.UPDATE_ONICE);
                            sendErrorLogWithRequest("updateOnIce6", errorMessage, update, updatePlayerOnIceResult, Constants.MobileErrorType.SERVER_ERROR);
                            updatePlayersOnIceFailed = true;
                            break;
                        } else if (errorNumber.equalsIgnoreCase("6")) {
                            appendErrorNumber("6", Constants.Webservice.UPDATE_ONICE);
                            sendErrorLogWithRequest("updateOnIce6", errorMessage, update, updatePlayerOnIceResult, Constants.MobileErrorType.SERVER_ERROR);
                            updatePlayersOnIceFailed = true;
                            break;
                        } else if (errorNumber.equalsIgnoreCase("9999")) {
                            appendErrorNumber("9999", Constants.Webservice.UPDATE_ONICE);
                            sendErrorLogWithRequest("updateOnIce6", errorMessage, update, updatePlayerOnIceResult, Constants.MobileErrorType.SERVER_ERROR);
                            updatePlayersOnIceFailed = true;
                            break;
                        } else {
                            appendErrorNumber(null, Constants.Webservice.UPDATE_ONICE);
                            sendErrorLogWithRequest("updateOnIce6", errorMessage, update, updatePlayerOnIceResult, Constants.MobileErrorType.SERVER_ERROR);
                            updatePlayersOnIceFailed = true;
                            break;
                        }
                    } else {
                        appendErrorNumber(null, Constants.Webservice.UPDATE_ONICE);
                        sendErrorLogWithRequest("updateOnIce6", "", update, updatePlayerOnIceResult, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                        updatePlayersOnIceFailed = true;
                        break;
                    }
                }

                // Events are tried only when every on-ice record went through. Each accepted event
                // is added to sentEventsList, the first failure ends the loop, and the events
                // accepted before that failure are still marked uploaded right after the loop.
                if (!updatePlayersOnIceFailed) {
                    for (Event event : etList) {

                        SoapObject update = soapWebServiceCalls.updateEvents(event, deviceID, userName);
                        String updateEventResult = soapWebServiceCalls.soapCallDate(update, UPDATE_EVENT6B);
                        if (updateEventResult.contains("updateGameEvent5Result") || updateEventResult.contains("updateGameEvent5bResult") || updateEventResult.contains("updateGameEvent6bResult")) {
                            String errorNumber = "";
                            String errorMessage = "";
                            // The first result name present decides the prefix, and the same order
                            // is repeated for the message so both parse the same way.
                            if(updateEventResult.contains("updateGameEvent5Result")){
                                errorNumber = parsedErrorNumber(updateEventResult, "updateGameEvent5Result=");
                            } else if(updateEventResult.contains("updateGameEvent5bResult")){
                                errorNumber = parsedErrorNumber(updateEventResult, "updateGameEvent5bResult=");
                            } else if(updateEventResult.contains("updateGameEvent6bResult")){
                                errorNumber = parsedErrorNumber(updateEventResult, "updateGameEvent6bResult=");
                            }
                            if(updateEventResult.contains("updateGameEvent5Result")){
                                errorMessage = parsedError(updateEventResult, "updateGameEvent5Result=");
                            } else if(updateEventResult.contains("updateGameEvent5bResult")){
                                errorMessage = parsedError(updateEventResult, "updateGameEvent5bResult=");
                            } else if(updateEventResult.contains("updateGameEvent6bResult")){
                                errorMessage = parsedError(updateEventResult, "updateGameEvent6bResult=");
                            }
                            // Only "0~OK" counts. Any other code sets updateEventsFailed and
                            // records a code such as "16/4".
                            if (updateEventResult.contains("0~OK")) {
                                sentEventsList.add(event);
                            } else if (errorNumber.equalsIgnoreCase("1")) {
                                appendErrorNumber("1", Constants.Webservice.UPDATE_GAMEEVENT);
                                sendErrorLogWithRequest("updateGameEvent6b", errorMessage, update, updateEventResult, Constants.MobileErrorType.SERVER_ERROR);
                                updateEventsFailed = true;
                                break;
                            } else if (errorNumber.equalsIgnoreCase("2")) {
                                appendErrorNumber("2", Constants.Webservice.UPDATE_GAMEEVENT);
                                sendErrorLogWithRequest("updateGameEvent6b", errorMessage, update, updateEventResult, Constants.MobileErrorType.SERVER_ERROR);
                                updateEventsFailed = true;
                                break;
                            } else if (errorNumber.equalsIgnoreCase("3")) {
                                appendErrorNumber("3", Constants.Webservice.UPDATE_GAMEEVENT);
                                sendErrorLogWithRequest("updateGameEvent6b", errorMessage, update, updateEventResult, Constants.MobileErrorType.SERVER_ERROR);
                                updateEventsFailed = true;
                                break;
                            } else if (errorNumber.equalsIgnoreCase("4")) {
                                appendErrorNumber("4", Constants.Webservice.UPDATE_GAMEEVENT);
                                sendErrorLogWithRequest("updateGameEvent6b", errorMessage, update, updateEventResult, Constants.MobileErrorType.SERVER_ERROR);
                                updateEventsFailed = true;
                                break;
                            } else if (errorNumber.equalsIgnoreCase("5")) {
                                appendErrorNumber("5", Constants.Webservice.UPDATE_GAMEEVENT);
                                sendErrorLogWithRequest("updateGameEvent6b", errorMessage, update, updateEventResult, Constants.MobileErrorType.SERVER_ERROR);
                                updateEventsFailed = true;
                                break;
                            } else if (errorNumber.equalsIgnoreCase("9999")) {
                                appendErrorNumber("9999", Constants.Webservice.UPDATE_GAMEEVENT);
                                sendErrorLogWithRequest("updateGameEvent6b", errorMessage, update, updateEventResult, Constants.MobileErrorType.SERVER_ERROR);
                                updateEventsFailed = true;
                                break;
                            } else {
                                appendErrorNumber(null, Constants.Webservice.UPDATE_GAMEEVENT);
                                sendErrorLogWithRequest("updateGameEvent6b", errorMessage, update, updateEventResult, Constants.MobileErrorType.SERVER_ERROR);
                                updateEventsFailed = true;
                                break;
                            }

                        } else {
                            appendErrorNumber(null, Constants.Webservice.UPDATE_GAMEEVENT);
                            sendErrorLogWithRequest("updateGameEvent6b", "", update, updateEventResult, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                            updateEventsFailed = true;
                            break;
                        }
                    }
                    //confirm sent for events that were sent
                    eventRepository.updateGameEventsAfterUpload(sentEventsList);
                }

                //confirm the game was sent - all players sent, all playersOnIce sent and all events sent

                if (!updatePlayersOnIceFailed && !updateEventsFailed) {
                    // The game is marked uploaded locally before the server is told, using a
                    // one-element view of sentGamesList at index i. This marking is kept even if
                    // the call below fails.
                    gameRepository.updateGameAfterUpload(sentGamesList.subList(i, i + 1));

                    // The first argument is 1 here and 0 in the failure branch below. This
                    // operation goes through soapCallFinal.
                    SoapObject update = soapWebServiceCalls.updateGameDataSent(1, game.getGameID(), deviceID, userName);
                    String updateFinalResult = soapWebServiceCalls.soapCallFinal(update, UPDATE_GAME_DATASENT_3);
                    if (updateFinalResult.contains("updateGameDataSent3Result")) {
                        String errorNumber = parsedErrorNumber(updateFinalResult, "updateGameDataSent3Result=");
                        String errorMessage = parsedError(updateFinalResult, "updateGameDataSent3Result=");
                        // Every failure of this call sets REPORT_GENERATION_ERROR rather than
                        // REPORT_DATA_ERROR. The listed codes only change the suffix; for example,
                        // "44" gives "17/44".
                        if (updateFinalResult.contains("0~OK")) {
                        } else if (errorNumber.equalsIgnoreCase("1")) {
                            error = Constants.Error.REPORT_GENERATION_ERROR;
                            appendErrorNumber("1", Constants.Webservice.UPDATE_GAME_DATASENT);
                            sendErrorLogWithRequest("updateGameDataSent3", errorMessage, update, updateFinalResult, Constants.MobileErrorType.SERVER_ERROR);
                            errorOccurred = true;
                        } else if (errorNumber.equalsIgnoreCase("2")) {
                            error = Constants.Error.REPORT_GENERATION_ERROR;
                            appendErrorNumber("2", Constants.Webservice.UPDATE_GAME_DATASENT);
                            sendErrorLogWithRequest("updateGameDataSent3", errorMessage, update, updateFinalResult, Constants.MobileErrorType.SERVER_ERROR);
                            errorOccurred = true;
                        } else if (errorNumber.equalsIgnoreCase("3")) {
                            error = Constants.Error.REPORT_GENERATION_ERROR;
                            appendErrorNumber("3", Constants.Webservice.UPDATE_GAME_DATASENT);
                            sendErrorLogWithRequest("updateGameDataSent3", errorMessage, update, updateFinalResult, Constants.MobileErrorType.SERVER_ERROR);
                            errorOccurred = true;
                        } else if (errorNumber.equalsIgnoreCase("4")) {
                            error = Constants.Error.REPORT_GENERATION_ERROR;
                            appendErrorNumber("4", Constants.Webservice.UPDATE_GAME_DATASENT);
                            sendErrorLogWithRequest("updateGameDataSent3", errorMessage, update, updateFinalResult, Constants.MobileErrorType.SERVER_ERROR);
                            errorOccurred = true;
                        } else if (errorNumber.equalsIgnoreCase("5")) {
                            error = Constants.Error.REPORT_GENERATION_ERROR;
                            appendErrorNumber("5", Constants.Webservice.UPDATE_GAME_DATASENT);
                            sendErrorLogWithRequest("updateGameDataSent3", errorMessage, update, updateFinalResult, Constants.MobileErrorType.SERVER_ERROR);
                            errorOccurred = true;
                        } else if (errorNumber.equalsIgnoreCase("6")) {
                            error = Constants.Error.REPORT_GENERATION_ERROR;
                            appendErrorNumber("6", Constants.Webservice.UPDATE_GAME_DATASENT);
                            sendErrorLogWithRequest("updateGameDataSent3", errorMessage, update, updateFinalResult, Constants.MobileErrorType.SERVER_ERROR);
                            errorOccurred = true;
                        } else if (errorNumber.equalsIgnoreCase("44")) {
                            error = Constants.Error.REPORT_GENERATION_ERROR;
                            appendErrorNumber("44", Constants.Webservice.UPDATE_GAME_DATASENT);
                            sendErrorLogWithRequest("updateGameDataSent3", errorMessage, update, updateFinalResult, Constants.MobileErrorType.SERVER_ERROR);
                            errorOccurred = true;
                        } else if (errorNumber.equalsIgnoreCase("45")) {
                            error = Constants.Error.REPORT_GENERATION_ERROR;
                            appendErrorNumber("45", Constants.Webservice.UPDATE_GAME_DATASENT);
                            sendErrorLogWithRequest("updateGameDataSent3", errorMessage, update, updateFinalResult, Constants.MobileErrorType.SERVER_ERROR);
                            errorOccurred = true;
                        } else if (errorNumber.equalsIgnoreCase("999")) {
                            error = Constants.Error.REPORT_GENERATION_ERROR;
                            appendErrorNumber("999", Constants.Webservice.UPDATE_GAME_DATASENT);
                            sendErrorLogWithRequest("updateGameDataSent3", errorMessage, update, updateFinalResult, Constants.MobileErrorType.SERVER_ERROR);
                            errorOccurred = true;
                        } else if (errorNumber.equalsIgnoreCase("9999")) {
                            error = Constants.Error.REPORT_GENERATION_ERROR;
                            appendErrorNumber("9999", Constants.Webservice.UPDATE_GAME_DATASENT);
                            sendErrorLogWithRequest("updateGameDataSent3", errorMessage, update, updateFinalResult, Constants.MobileErrorType.SERVER_ERROR);
                            errorOccurred = true;
                        } else {
                            error = Constants.Error.REPORT_GENERATION_ERROR;
                            appendErrorNumber(null, Constants.Webservice.UPDATE_GAME_DATASENT);
                            sendErrorLogWithRequest("updateGameDataSent3", errorMessage, update, updateFinalResult, Constants.MobileErrorType.SERVER_ERROR);
                            errorOccurred = true;
                        }

                    } else {
                        // Without the result name this is logged as SERVER_ERROR with an empty
                        // message, and the code is just "17".
                        error = Constants.Error.REPORT_GENERATION_ERROR;
                        appendErrorNumber(null, Constants.Webservice.UPDATE_GAME_DATASENT);
                        sendErrorLogWithRequest("updateGameDataSent3", "", update, updateFinalResult, Constants.MobileErrorType.SERVER_ERROR);
                        errorOccurred = true;
                    }
                } else {
                    // When the on-ice or event upload failed, the server is sent a 0 and its
                    // response is ignored. The game is not marked locally, and the failing step
                    // has already recorded its code.
                    error = Constants.Error.REPORT_DATA_ERROR;
                    SoapObject update = soapWebServiceCalls.updateGameDataSent(0, game.getGameID(), deviceID, userName);
                    soapWebServiceCalls.soapCallFinal(update, UPDATE_GAME_DATASENT_3);
                    errorOccurred = true;
                }

                // Integer division spreads 70 points across the games. With 3 games each step is
                // 23, giving 53%, 76% and 99%; with 1 game the step is 70, giving 100%. With more
                // than 70 games the step is 0 and progress stays at 30%. The loop does not run for
                // an empty list, so the division never sees zero.
                int progressPercent = 70 / sentGamesList.size();
                int progress = (progressPercent * (i + 1)) + 30;
                String percent = String.valueOf(progress).concat("%");
                // percent is a fresh local for each game, so each posted block shows its own
                // value.
                mainThread.post(() -> {
                    if (mainActivityCallBack != null) {
                        mainActivityCallBack.onProgressUpdate(percent);
                    } else if (teamActivityCallBack != null) {
                        teamActivityCallBack.onProgressUpdateTeam(percent);
                    } else if (gameActivityCallBack != null) {
                        gameActivityCallBack.onProgressUpdateGame(percent);
                    } else if (accountActivityCallBack != null) {
                        accountActivityCallBack.onProgressUpdateAccount(percent);
                    } else if (corsiActivityCallBack != null) {
                        corsiActivityCallBack.onProgressUpdateCorsi(percent);
                    }
                });
            }

        }
        try {
            // The pause runs whether or not the loop did anything; an interrupt only shortens it.
            Thread.sleep(500);      //sleep for 1/2 second
        } catch (InterruptedException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return errorOccurred;
    }

    /**
     * Encodes the password into the shared user, checks the credentials, and on success sends
     * version updates and posts 5% progress. Every failure posts a user-failure alert carrying the
     * error code and returns false, which ends run's full path.
     */
    private boolean verifyUser() {
        String pass = PasswordEncoding.encryptPassword(user.getPassword());
        user.setPassword(pass);

        SoapObject verify = soapWebServiceCalls.verifyUser(this.user);
        String verifyUserResult = soapWebServiceCalls.soapCall(verify, VERIFY_USER_METHOD);
        if (verifyUserResult.contains("verifyUser2Result")) {
            String errorNumber = parsedErrorNumber(verifyUserResult, "verifyUser2Result=");
            String errorMessage = parsedError(verifyUserResult, "verifyUser2Result=");
            if (verifyUserResult.contains("0~OK")) {
                // The reply to the version update is not read, so its failure cannot affect the
                // login result.
                sendVersionUpdates(); //add updates if needed for this user
                mainThread.post(() -> {
                    if (mainActivityCallBack != null) {
                        mainActivityCallBack.onProgressUpdate("5%");
                    } else if (teamActivityCallBack != null) {
                        teamActivityCallBack.onProgressUpdateTeam("5%");
                    } else if (gameActivityCallBack != null) {
                        gameActivityCallBack.onProgressUpdateGame("5%");
                    } else if (accountActivityCallBack != null) {
                        accountActivityCallBack.onProgressUpdateAccount("5%");
                    }else if (corsiActivityCallBack != null) {
                        corsiActivityCallBack.onProgressUpdateCorsi("5%");
                    }

                });
                return true;
            } else if (errorNumber.equalsIgnoreCase("1")) {
                appendErrorNumber("1", Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest("verifyUser2/Login", errorMessage, verify, verifyUserResult, Constants.MobileErrorType.SERVER_ERROR);
                sendErrorMessage(Constants.Error.CONTACT_SUPPORT, this.errorNumber);
            } else if (errorNumber.equalsIgnoreCase("2")) {

                appendErrorNumber("2", Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest("verifyUser2/Login", errorMessage, verify, verifyUserResult, Constants.MobileErrorType.SERVER_ERROR);
                sendErrorMessage(Constants.Error.PASSWORD_MISMATCH, this.errorNumber);
            } else if (errorNumber.equalsIgnoreCase("3")) {
                appendErrorNumber("3", Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest("verifyUser2/Login", errorMessage, verify, verifyUserResult, Constants.MobileErrorType.SERVER_ERROR);
                sendErrorMessage(Constants.Error.CONTACT_SUPPORT, this.errorNumber);
            } else if (errorNumber.equalsIgnoreCase("8")) {
                appendErrorNumber("8", Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest("verifyUser2/Login", errorMessage, verify, verifyUserResult, Constants.MobileErrorType.SERVER_ERROR);
                sendErrorMessage(Constants.Error.CONTACT_SUPPORT, this.errorNumber);
            } else if (errorNumber.equalsIgnoreCase("999")) {
                appendErrorNumber("999", Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest("verifyUser2/Login", errorMessage, verify, verifyUserResult, Constants.MobileErrorType.SERVER_ERROR);
                sendErrorMessage(Constants.Error.CONTACT_SUPPORT, this.errorNumber);
            } else {
                appendErrorNumber(null, Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest("verifyUser2/Login", errorMessage, verify, verifyUserResult, Constants.MobileErrorType.SERVER_ERROR);
                sendErrorMessage(Constants.Error.CONTACT_SUPPORT, this.errorNumber);

            }
        } else {
            // Without the result name the flag is null, so the alert carries "11".
            appendErrorNumber(null, Constants.Webservice.VERIFYUSER_LOGIN);
            sendErrorLogWithRequest("verifyUser2/Login", "", verify, verifyUserResult, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            sendErrorMessage(Constants.Error.CONTACT_SUPPORT, errorNumber);
        }
        return false;
    }

    /**
     * Delivers a login failure to the one callback in use, on the main thread. The message and
     * code are passed as parameters, not read from fields.
     */
    private void sendErrorMessage(Constants.Error message, String errorFlag){
        mainThread.post(() -> {
            if (mainActivityCallBack != null) {
                mainActivityCallBack.onUserFailureAlert(message, errorFlag);
            } else if (teamActivityCallBack != null) {
                teamActivityCallBack.onUserFailureAlertTeam(message, errorFlag);
            } else if (gameActivityCallBack != null) {
                gameActivityCallBack.onUserFailureAlertGame(message, errorFlag);
            } else if (accountActivityCallBack != null) {
                accountActivityCallBack.onUserFailureAlertAccount(message, errorFlag);
            } else if (corsiActivityCallBack != null) {
                corsiActivityCallBack.onUserFailureAlertCorsi(message, errorFlag);
            }

        });
    }

    /**
     * Sets the user's name, asks the server for an in-app token, and on success hands the response
     * to parseGetInAppToken. updateInAppTokens runs afterwards whatever the outcome, so the stored
     * tokens are reported even when the fetch failed.
     */
    private void getInAPPTokens(){

        user.setUserName(userName);
        SoapObject verify = soapWebServiceCalls.getInAppTokens(this.user);
        String result = soapWebServiceCalls.soapCall(verify, GET_IN_APP_TOKENS_METHOD);
        if(result.contains("getInAppTokens2Result")) {
            String errorNumber = parsedErrorNumber(result,"getInAppTokens2Result=");
            String errorMessage = parsedError(result,"getInAppTokens2Result=");
            // Failures here only record a GET_INAPPTOKENS code such as "4/2" and log it; no
            // callback is posted.
            if (result.contains("0~OK")) {
                parseGetInAppToken(result);
            } else if (errorNumber.equalsIgnoreCase("1")){
                appendErrorNumber("1",Constants.Webservice.GET_INAPPTOKENS);
                sendErrorLogWithRequest("getInAppTokens2", errorMessage, verify, result, Constants.MobileErrorType.SERVER_ERROR);
            } else if (errorNumber.equalsIgnoreCase("2")){
                appendErrorNumber("2",Constants.Webservice.GET_INAPPTOKENS);
                sendErrorLogWithRequest("getInAppTokens2", errorMessage, verify, result, Constants.MobileErrorType.SERVER_ERROR);
            }  else if (errorNumber.equalsIgnoreCase("9999")){
                appendErrorNumber("9999",Constants.Webservice.GET_INAPPTOKENS);
                sendErrorLogWithRequest("getInAppTokens2", errorMessage, verify, result, Constants.MobileErrorType.SERVER_ERROR);
            } else {
                appendErrorNumber(null,Constants.Webservice.GET_INAPPTOKENS);
                sendErrorLogWithRequest("getInAppTokens2", errorMessage, verify, result, Constants.MobileErrorType.SERVER_ERROR);
            }

        } else {
            appendErrorNumber(null,Constants.Webservice.GET_INAPPTOKENS);
            sendErrorLogWithRequest("getInAppTokens2", "", verify, result, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
        }

        updateInAppTokens();
    }

    /**
     * Takes the text between the first "{" and the last "}", drops semicolons, splits on "~" and
     * treats the third piece as the token. For a body "getInAppTokens2Result=0~OK~123", the pieces
     * are the prefixed code, "OK" and "123", so the token is "123". A body with fewer than three
     * pieces throws ArrayIndexOutOfBoundsException, which is not caught here.
     */
    private void parseGetInAppToken(String result) {
        String instance = "";
        int beginInstanceIndex = result.indexOf("{");
        int lastInstanceIndex = result.lastIndexOf("}");
        instance = result.substring(beginInstanceIndex + 1, lastInstanceIndex).trim();
        instance = instance.replace(";", "");

        String[] valueString = instance.split("~");
        String inAppToken = valueString[2];
        int tokenID = 0;
        boolean verify = true;
        try {
            // The parsed int is used only for the confirmation request; the string form is what
            // gets stored.
            tokenID = Integer.parseInt(inAppToken);
        } catch (NumberFormatException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            sendErrorLogWithRequest("getInAppTokens2", e.toString(), null, instance, Constants.MobileErrorType.PARSE_ERROR);
            verify = false;
        }

        if (verify) {
            // The token is stored only after the server confirms receipt, so a failed confirmation
            // leaves storage unchanged.
            SoapObject confirm = soapWebServiceCalls.confirmGetInAppTokens(user, tokenID);
            String result2 = soapWebServiceCalls.soapCall(confirm, CONFIRM_GET_IN_APP_TOKENS_METHOD);
            if (result2.contains("confirmGetInAppTokens2Result")) {
                String errorNumber = parsedErrorNumber(result2, "confirmGetInAppTokens2Result=");
                String errorMessage = parsedError(result2, "confirmGetInAppTokens2Result=");
                if (result2.contains("0~OK")) {
                    //successfully confirmed receipt of GetInAppToken, store the token on device
                    try {
                        // A storage failure is recorded and swallowed; the server has already
                        // confirmed the token by this point.
                        TokenStorage mTokenStorage = new TokenStorage(Hockey.getContext());
                        mTokenStorage.addCurrentToken(inAppToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (errorNumber.equalsIgnoreCase("1")){
                    appendErrorNumber("1",Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest("confirmGetInAppTokens2", errorMessage, confirm, result2, Constants.MobileErrorType.SERVER_ERROR);
                } else if (errorNumber.equalsIgnoreCase("2")){
                    appendErrorNumber("2",Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest("confirmGetInAppTokens2", errorMessage, confirm, result2, Constants.MobileErrorType.SERVER_ERROR);
                }  else if (errorNumber.equalsIgnoreCase("4")){
                    appendErrorNumber("4",Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest("confirmGetInAppTokens2", errorMessage, confirm, result2, Constants.MobileErrorType.SERVER_ERROR);
                }  else if (errorNumber.equalsIgnoreCase("9999")){
                    appendErrorNumber("9999",Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest("confirmGetInAppTokens2", errorMessage, confirm, result2, Constants.MobileErrorType.SERVER_ERROR);
                } else {
                    appendErrorNumber(null,Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest("confirmGetInAppTokens2", errorMessage, confirm, result2, Constants.MobileErrorType.SERVER_ERROR);
                }

            } else {
                appendErrorNumber(null,Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                sendErrorLogWithRequest("confirmGetInAppTokens2", "", confirm, result2, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            }
        } else {
            // A token that is not a number records "5" with no suffix. The parse error was logged
            // above, and no confirmation is sent.
            appendErrorNumber(null,Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
        }
    }

    /**
     * Sends every token in TokenStorage to the server. If reading the storage throws, list stays
     * null and is still passed to the request builder.
     */
    private void updateInAppTokens(){
        String [] list = null;

        try {
            TokenStorage mTokenStorage = new TokenStorage(Hockey.getContext());
            list = mTokenStorage.getAllTokens();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        SoapObject confirm = soapWebServiceCalls.updateInAppTokens(user, list);
        String result2 = soapWebServiceCalls.soapCall(confirm, UPDATE_IN_APP_TOKENS_METHOD);
        if (result2.contains("updateInAppTokens2Result")) {
            String errorNumber = parsedErrorNumber(result2, "updateInAppTokens2Result=");
            String errorMessage = parsedError(result2, "updateInAppTokens2Result=");
            // Success needs no local change. Failures record an UPDATE_INAPPTOKENS code such as
            // "6/3" and are logged.
            if (result2.contains("0~OK")) {
            } else if (errorNumber.equalsIgnoreCase("1")) {
                appendErrorNumber("1", Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest("updateInAppTokens2", errorMessage, confirm, result2, Constants.MobileErrorType.SERVER_ERROR);
            } else if (errorNumber.equalsIgnoreCase("2")) {
                appendErrorNumber("2", Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest("updateInAppTokens2", errorMessage, confirm, result2, Constants.MobileErrorType.SERVER_ERROR);
            } else if (errorNumber.equalsIgnoreCase("3")) {
                appendErrorNumber("3", Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest("updateInAppTokens2", errorMessage, confirm, result2, Constants.MobileErrorType.SERVER_ERROR);
            } else if (errorNumber.equalsIgnoreCase("9999")){
                appendErrorNumber("9999",Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest("updateInAppTokens2", errorMessage, confirm, result2, Constants.MobileErrorType.SERVER_ERROR);
            } else {
                appendErrorNumber(null,Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest("updateInAppTokens2", errorMessage, confirm, result2, Constants.MobileErrorType.SERVER_ERROR);
            }

        } else {
            appendErrorNumber(null,Constants.Webservice.UPDATE_INAPPTOKENS);
            sendErrorLogWithRequest("updateInAppTokens2", "", confirm, result2, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
        }
    }

    /**
     * For a response "result{updateTeam4Result=2~Name taken; }", the text inside the braces
     * becomes "updateTeam4Result=2~Name taken"; removing the prefix and adding parentheses gives
     * "(2~Name taken)". Without a "{" the start index becomes 0. Without a "}", substring gets -1
     * as its end and throws StringIndexOutOfBoundsException.
     */
    private String parsedError(String result, String stringToRemove) {
        String instance = "";
        int beginInstanceIndex = result.indexOf("{");
        int lastInstanceIndex = result.lastIndexOf("}");
        instance = result.substring(beginInstanceIndex + 1, lastInstanceIndex).trim();
        instance = instance.replace(";", "");
        String replacementString = instance.replace(stringToRemove, "");
        replacementString = "(" + replacementString + ")";

        return replacementString;
    }

    /**
     * Uses the same extraction as parsedError, then keeps only the text before the first "~", so
     * "updateTeam4Result=2~Name taken" gives "2" and a success body gives "0". If the prefix
     * passed in does not match, it stays in the result, no numbered branch matches, and callers
     * fall through to their generic branch.
     */
    private String parsedErrorNumber(String result, String stringToRemove) {
        String instance = "";
        int beginInstanceIndex = result.indexOf("{");
        int lastInstanceIndex = result.lastIndexOf("}");
        instance = result.substring(beginInstanceIndex + 1, lastInstanceIndex).trim();
        instance = instance.replace(";", "");
        String[] errorNumberArray = instance.split("~");
        String replacementString = errorNumberArray[0].replace(stringToRemove, "");

        return replacementString;
    }

    /**
     * Resends purchases recorded in the purchase log, but only while the preference flag is set.
     * The flag is cleared only when every entry was accepted, and an empty log also clears it.
     */
    private void checkErrorLog(){
        SharedPreferences mPrefs = Hockey.getContext().getSharedPreferences(USERSETTINGS, Context.MODE_PRIVATE);
        boolean purchaseLogError = mPrefs.getBoolean(PURCHASE_ERROR, false); //set initial value to false
        if (purchaseLogError) {
            PurchasesRepository purchasesRepository = PurchasesRepo.getInstance(Hockey.getContext());
            List<Purchases> purchaseErrorLogList = purchasesRepository.getPurchaseLog();
            boolean errorCleared = true; //initialize a flag to clear the error log
            // Each purchase is resent on its own; one that succeeds is deleted from the log even
            // if others fail.
            for (Purchases purchaseError : purchaseErrorLogList) {
                boolean resendError = resendErrorLog(purchaseError);
                if (resendError) {
                    purchasesRepository.deletePurchase(purchaseError);
                } else {
                    errorCleared = false;
                }
            }

            if (errorCleared) { //reset purchaseError flag once all backlog errors were sent
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putBoolean(PURCHASE_ERROR, false);
                editor.apply();
            }
        }
    }

    /**
     * Returns true only for "0~OK". Every other response records a RECORD_PURCHASES code, such as
     * "19/3", and logs it.
     */
    private boolean resendErrorLog(Purchases purchase) {

        boolean errorSent = false;
        SoapObject confirmPurchase = soapWebServiceCalls.recordPurchasedTokens(user, purchase);
        String purchaseResult = soapWebServiceCalls.soapCall(confirmPurchase, RECORD_PURCHASED_TOKENS);
        if (purchaseResult.contains("recordPurchasedTokens2Result")) {
            String errorNumber = parsedErrorNumber(purchaseResult, "recordPurchasedTokens2Result=");
            String errorMessage = parsedError(purchaseResult, "recordPurchasedTokens2Result=");
            if (purchaseResult.contains("0~OK")) {

                errorSent = true;
            } else if (errorNumber.equalsIgnoreCase("1")){
                appendErrorNumber("1",Constants.Webservice.RECORD_PURCHASES);
                sendErrorLogWithRequest("recordPurchasedTokens2", errorMessage, confirmPurchase, purchaseResult, Constants.MobileErrorType.SERVER_ERROR);
            } else if (errorNumber.equalsIgnoreCase("2")){
                appendErrorNumber("2",Constants.Webservice.RECORD_PURCHASES);
                sendErrorLogWithRequest("recordPurchasedTokens2", errorMessage, confirmPurchase, purchaseResult, Constants.MobileErrorType.SERVER_ERROR);
            } else if (errorNumber.equalsIgnoreCase("3")){
                appendErrorNumber("3",Constants.Webservice.RECORD_PURCHASES);
                sendErrorLogWithRequest("recordPurchasedTokens2", errorMessage, confirmPurchase, purchaseResult, Constants.MobileErrorType.SERVER_ERROR);
            } else {
                appendErrorNumber(null,Constants.Webservice.RECORD_PURCHASES);
                sendErrorLogWithRequest("recordPurchasedTokens2", errorMessage, confirmPurchase, purchaseResult, Constants.MobileErrorType.SERVER_ERROR);
            }

        } else {
            appendErrorNumber(null,Constants.Webservice.RECORD_PURCHASES);
            sendErrorLogWithRequest("recordPurchasedTokens2", "", confirmPurchase, purchaseResult, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
        }
        return errorSent;
    }

    /**
     * Sends the values from CommonUtili.checkForVersionUpdate only when that returns non-null. The
     * server's reply is not read.
     */
    private void sendVersionUpdates(){

        String[] updates = CommonUtili.checkForVersionUpdate();
        if(updates != null){
            SoapObject verify = soapWebServiceCalls.updateUserAppVersion(user, updates);
            soapWebServiceCalls.soapCall(verify, UPDATE_APP_VERSIONS);
        }
    }

    /**
     * Builds a timestamped text and sends it through the mobileErrorLog operation, ignoring the
     * reply. SERVER_ERROR logs the parsed message, method and request; SERVER_EXCEPTION_ERROR logs
     * the raw response and request; PARSE_ERROR logs the message and response; OTHER_ERROR logs
     * the message and method. Any other reason leaves the text empty, and it is still sent.
     */
    private void sendErrorLogWithRequest(String methodCalled, String parsedError, SoapObject request, String receivedResponse, Constants.MobileErrorType reason) {

        // A fixed English locale keeps the timestamp text in the same form whatever the device
        // locale is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String currentTimeStamp = simpleDateFormat.format(new Timestamp(System.currentTimeMillis()));
        String errorToLog = "";
        switch (reason) {
            case SERVER_ERROR:
                // The request is joined in through its toString, so the whole SOAP parameter set
                // appears in the log.
                errorToLog = "Date:" + currentTimeStamp+"\n" + "ERROR: " + parsedError + " - " + "METHOD: " + methodCalled + " - " + "PARAMETER SENT: " + request;
                break;
            case SERVER_EXCEPTION_ERROR:
                errorToLog = "Date:" + currentTimeStamp+"\n" + "ERROR FROM SERVER: " + receivedResponse + " - " + "PARAMETER SENT: " + request;
                break;
            case PARSE_ERROR:
                errorToLog = "Date:" + currentTimeStamp+"\n" + "PARSED ERROR : " + parsedError + " - " + "RESPONSE RECEIVED: " + receivedResponse;
                break;
            case OTHER_ERROR:
                errorToLog = "Date:" + currentTimeStamp+"\n" + "ERROR: " + parsedError + " - " + "METHOD: " + methodCalled;
                break;

        }

        // Uses the same shared user object as the failed call, including its encoded password.
        SoapObject errorLog = soapWebServiceCalls.mobileErrorLog(this.user, errorToLog);
        soapWebServiceCalls.soapCall(errorLog, MOBILE_ERROR_LOGS);
    }

    /**
     * Asks the server for a message for this user and posts it to the callback when one is found.
     * For a body "getUserDeviceMessageResult=0~Update ready", the split gives two pieces and the
     * message becomes "Update ready". A body with no "~" yields one piece and no message.
     */
    private void verifyMessageFromServer(){
        // The name is set again because this method can be reached without getInAPPTokens having
        // run first on this object.
        user.setUserName(userName);

        SoapObject verify = soapWebServiceCalls.getUserDeviceMessage(user);
        String errorResult = soapWebServiceCalls.soapCall(verify, GET_USER_DEVICE_MESSAGE);

        String messageFromServer = "";
        if(errorResult.contains("getUserDeviceMessageResult")){
            int beginInstanceIndex = errorResult.indexOf("{");
            int lastInstanceIndex = errorResult.lastIndexOf("}");
            messageFromServer = errorResult.substring(beginInstanceIndex + 1, lastInstanceIndex).trim();
            messageFromServer = messageFromServer.replace(";", "");

            String[] valueString = messageFromServer.split("~");
            try {
                // Only the second piece is used, so any text after a further "~" is dropped.
                if(valueString.length>1 && valueString[1] != null) {
                    messageFromServer = valueString[1];
                    messageFromServer = messageFromServer.replace("getUserDeviceMessageResult=", "");
                } else {
                    messageFromServer="";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty message, or a response without the result name, posts nothing.
        if(!messageFromServer.equalsIgnoreCase("")) {
            // A final copy lets the posted lambda capture the message, since messageFromServer is
            // reassigned above.
            final String serverMessageHolder = messageFromServer;
            mainThread.post(() -> {
                if (mainActivityCallBack != null) {
                    mainActivityCallBack.onServerMessage(serverMessageHolder);
                } else if (teamActivityCallBack != null) {
                    teamActivityCallBack.onServerMessageTeam(serverMessageHolder);
                } else if (gameActivityCallBack != null) {
                    gameActivityCallBack.onServerMessageGame(serverMessageHolder);
                } else if (accountActivityCallBack != null) {
                    accountActivityCallBack.onServerMessageAccount(serverMessageHolder);
                } else if (corsiActivityCallBack != null) {
                    corsiActivityCallBack.onServerMessageCorsi(serverMessageHolder);
                }

            });

        }
    }

 }
