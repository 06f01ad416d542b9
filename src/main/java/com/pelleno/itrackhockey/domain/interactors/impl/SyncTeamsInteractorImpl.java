/*
 * Runs a background sync between the local database and a SOAP web service. It verifies the user
 * and handles in-app tokens and logged purchases, then uploads new teams, players, games, on-ice
 * rows and events, and downloads teams, players and games. run starts it: an instance holding an
 * AccountActivityCallback uploads first through sendReport, and any other instance only downloads
 * through syncTeams. sendReport and syncTeams can lead into each other through VerifyTeams.
 * Progress, failures and server messages go to the one callback the constructor stored, and every
 * callback call is posted on the main thread. The upload flags and errorNumber carry results from
 * one step to the next.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import android.content.Context;
import android.content.SharedPreferences;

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
import com.pelleno.itrackhockey.domain.interactors.SyncTeamsInteractor;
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
 * One instance keeps its state for all the steps it runs. The three upload flags start true and
 * the code here only ever sets them to false, so a failure in any step stays visible to sendReport
 * and to the steps after it.
 */
public class SyncTeamsInteractorImpl extends AbstractInteractor implements SyncTeamsInteractor {

    /**
     * Each constructor sets one of these six callback fields and leaves the others null. Every
     * dispatch block tests them in the same order: account, loginRegister, main, gamePlay, corsi.
     * If none of those is set, it falls through to teamCallback.
     */
    private AccountActivityCallback accountActivityCallback;
    /**
     * Sent with every request. Both the request builders and the error logs read it. It must be
     * set through setParameters before run.
     */
    private SOAPWebServicesUser user;
    private LoginRegisterCallback loginRegisterCallback;
    private MainCallback mainCallback;
    private TeamCallback teamCallback;
    private GamePlayCallback gamePlayCallback;
    private CorsiPlayCallback corsiCallback;
    private TeamRepository teamRepository;
    private PlayerRepository playerRepository;
    /**
     * Holds the games that updateGame sent and got back with 0~OK. updatePlayersOnIceAndEvents
     * walks this list to send each game's on-ice rows, events and completion call, and it does
     * nothing while the list is null.
     */
    private List<Game> sentGamesList;
    /**
     * The player flag is cleared by updatePlayers, the game flag by updateGame and the team flag
     * by updateTeams. updateGame returns early once allPlayersSent is false.
     * updatePlayersOnIceAndEvents needs both allPlayersSent and allGameSent. sendReport checks all
     * three before it allows the download.
     */
    private boolean allPlayersSent = true;
    private boolean allGameSent = true;
    private boolean allTeamSent = true;
    private GameRepository gameRepository;
    /**
     * This holds only the most recent failure code, in the form set by appendErrorNumber. Each new
     * failure overwrites it, and the failure callbacks read it when they run on the main thread,
     * except the team upload failure, which posts a copy taken when the failure was recorded.
     */
    private String errorNumber = "";
    /**
     * All of the user's local teams, loaded by sendReport. updatePlayers walks this list to find
     * new players, and updateGame passes it to getGamesForUpdate. Both methods return at once
     * while it is null.
     */
    private List<Team> allTeamsList;
    /**
     * Failure kind that updatePlayersOnIceAndEvents leaves for the failure callback in sendReport.
     * It is REPORT_GENERATION_FAILED when a completion call fails, and REPORT_FAILED when a game's
     * on-ice or event upload fails. A later failing game overwrites the value set by an earlier
     * one.
     */
    private Constants.SyncTeams error;

    /**
     * SOAP operation names passed to soapCall. The replies are recognised by literal strings made
     * of the value plus Result, such as verifyUser2Result. Changing a value here means changing
     * those literals as well. The constant names and their values do not always share a number;
     * UPDATE_GAME5 holds updateGame6, and the value is what gets sent.
     */
    private static final String UPDATE_APP_VERSIONS = "updateUserAppVersion";
    private static final String GET_GAMES_BY_USER_TK = "getGamesByUserTK";
    private static final String GET_PLAYERS_BY_TEAM = "getPlayersByTeam";
    private static final String GET_TEAMS_BY_USER = "getTeamsByUser";
    private static final String GET_TEAMS_BY_USER_TK = "getTeamsByUserTK";
    private static final String UPDATE_TEAM = "updateTeam2";
    private static final String UPDATE_TEAM_4 = "updateTeam4";
    private static final String UPDATE_PLAYER_4 = "updatePlayer4";
    private static final String UPDATE_GAME5 = "updateGame6";
    private static final String UPDATE_PLAYERS_ONICE_6 = "updateOnIce6";
    private static final String UPDATE_EVENT5B = "updateGameEvent6b";
    private static final String UPDATE_GAME_DATASENT_3 = "updateGameDataSent3";
    private static final String GET_USER_DEVICE_MESSAGE = "getUserDeviceMessage";
    /**
     * Key of a boolean in the USERSETTINGS preferences. While it is true, checkErrorLog resends
     * every purchase in the purchase log, and it clears the key only once all of them are
     * accepted.
     */
    public static String PURCHASE_ERROR = "purchaseErrorFlag";
    private static final String GET_IN_APP_TOKENS_METHOD = "getInAppTokens2";
    private static final String UPDATE_IN_APP_TOKENS_METHOD = "updateInAppTokens2";
    private static final String VERIFY_USER_METHOD = "verifyUser2";
    private static final String RECORD_PURCHASED_TOKENS = "recordPurchasedTokens2";
    private static final String CONFIRM_GET_IN_APP_TOKENS_METHOD = "confirmGetInAppTokens2";
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";
    /**
     * Guards the one-time encryption of the password in verifyUser. run and sendReport both call
     * verifyUser. Without this flag, the second call would encrypt a password that is already
     * encrypted, and the server would receive a different value.
     */
    boolean passwordEncrypted = false;
    /**
     * Name of the private SharedPreferences file that holds the PURCHASE_ERROR flag.
     */
    public static String USERSETTINGS = "UserSettings";

    /**
     * The object is kept by reference. On its first run, verifyUser replaces the object's password
     * with the encrypted form, so the caller's instance changes as well.
     */
    @Override
    public void setParameters(SOAPWebServicesUser user) {
        this.user = user;
    }

    /**
     * The six constructors differ only in the callback type they accept. Each one hands the
     * executor and main thread to AbstractInteractor and stores its single callback, which then
     * receives every progress, failure and server-message report from this instance.
     */
    public SyncTeamsInteractorImpl(Executor threadExecutor, MainThread mainThread,
                                   LoginRegisterCallback loginRegisterCallback) {
        super(threadExecutor, mainThread);
        this.loginRegisterCallback = loginRegisterCallback;
    }

    public SyncTeamsInteractorImpl(Executor threadExecutor, MainThread mainThread,
                                   TeamCallback teamCallback) {
        super(threadExecutor, mainThread);
        this.teamCallback = teamCallback;
    }

    public SyncTeamsInteractorImpl(Executor threadExecutor, MainThread mainThread,
                                   MainCallback mainCallback) {
        super(threadExecutor, mainThread);
        this.mainCallback = mainCallback;
    }

    public SyncTeamsInteractorImpl(Executor threadExecutor, MainThread mainThread,
                                   GamePlayCallback gamePlayCallback) {
        super(threadExecutor, mainThread);
        this.gamePlayCallback = gamePlayCallback;
    }

    public SyncTeamsInteractorImpl(Executor threadExecutor, MainThread mainThread,
                                   CorsiPlayCallback corsiCallback) {
        super(threadExecutor, mainThread);
        this.corsiCallback = corsiCallback;
    }

    public SyncTeamsInteractorImpl(Executor threadExecutor, MainThread mainThread,
                                   AccountActivityCallback accountActivityCallback) {
        super(threadExecutor, mainThread);
        this.accountActivityCallback = accountActivityCallback;
    }

    /**
     * Builds every request and performs every call in this class. It must be set through
     * setParameters before run, because the first request (user verification) already uses it.
     */
    private SOAPWebServiceCalls soapWebServiceCalls = null;

    @Override
    public void setParameters(SOAPWebServiceCalls soapWebServiceCalls) {
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

    /************** checks for version update changes and send it to sever **************/
    private void sendVersionUpdates() {
        // A null result from checkForVersionUpdate means there is nothing to send, so no request
        // is built. Otherwise the returned strings go into the updateUserAppVersion request.
        String[] info = CommonUtili.checkForVersionUpdate();
        if (info != null) {
            SoapObject requestForUpdatingUserAppversion = soapWebServiceCalls.updateUserAppVersion(user, info);
            soapWebServiceCalls.soapCall(requestForUpdatingUserAppversion, UPDATE_APP_VERSIONS);
        }
    }

    /*************************** verify user **********************************/
    private boolean verifyUser() {

        // Returns true only when the verifyUser2 reply contains 0~OK. Every other outcome records
        // an error number under operation 11, sends an error log and posts a failure callback
        // before returning false. This first post reports the VERIFYING_TEAM stage at "0" before
        // the request is made.
        mainThread.post(() -> {
            if (accountActivityCallback != null) {
                accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.VERIFYING_TEAM, "0");
            } else if (loginRegisterCallback != null) {
                loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.VERIFYING_TEAM, "0");
            } else if (mainCallback != null) {
                mainCallback.onSyncProgressMainUpdate(Constants.SyncTeams.VERIFYING_TEAM, "0");
            } else if (gamePlayCallback != null) {
                gamePlayCallback.onSyncProgressGamePlayUpdate(Constants.SyncTeams.VERIFYING_TEAM, "0");
            } else if (corsiCallback != null) {
                corsiCallback.onSyncProgressCorsiPlayUpdate(Constants.SyncTeams.VERIFYING_TEAM, "0");
            } else {
                teamCallback.onSyncProgressTeamUpdate(Constants.SyncTeams.VERIFYING_TEAM, "0");
            }
        });

        // encrypt password
        boolean isVerified;
        // Encryption happens before the request is built, so the server always receives the
        // encrypted password, including on a repeated call.
        if (!passwordEncrypted) {
            String password = user.getPassword();
            String encryptedPassword = PasswordEncoding.encryptPassword(password);
            user.setPassword(encryptedPassword);
            passwordEncrypted = true;
        }

        SoapObject requestForverifyingUser = soapWebServiceCalls.verifyUser(user);
        String verifyUserResult = soapWebServiceCalls.soapCall(requestForverifyingUser, VERIFY_USER_METHOD);
        if (verifyUserResult.contains("verifyUser2Result")) {

            // Both values come from the text between the braces of the reply. For content
            // verifyUser2Result=2~text, verifyErrorNumber is "2" and errorLog is "(2~text)".
            String verifyErrorNumber = parsedErrorNumber(verifyUserResult, "verifyUser2Result=");
            String errorLog = parsedError(verifyUserResult, "verifyUser2Result=");

            // 0~OK is searched for anywhere in the reply, and it is tested before the parsed
            // number, so a reply containing it counts as verified whatever number it starts with.
            if (verifyUserResult.contains("0~OK")) {
                isVerified = true;
                sendVersionUpdates();    // result is ignored

                // SENDING at 5% is the first upload progress step. updateTeams follows with 10%,
                // updatePlayers with 20% and updateGame with 30%.
                mainThread.post(() -> {
                    if (accountActivityCallback != null) {
                        accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.SENDING, "5%");

                    } else if (loginRegisterCallback != null) {
                        loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.SENDING, "5%");

                    } else if (mainCallback != null) {
                        mainCallback.onSyncProgressMainUpdate(Constants.SyncTeams.SENDING, "5%");

                    } else if (gamePlayCallback != null) {
                        gamePlayCallback.onSyncProgressGamePlayUpdate(Constants.SyncTeams.SENDING, "5%");

                    } else if (corsiCallback != null) {
                        corsiCallback.onSyncProgressCorsiPlayUpdate(Constants.SyncTeams.SENDING, "5%");

                    } else {
                        teamCallback.onSyncProgressTeamUpdate(Constants.SyncTeams.SENDING, "5%");

                    }
                });
            } else {
                isVerified = false;
                // Only server error 2 maps to PASSWORD_MISMATCH. The numbers 1, 3, 8 and 999 all
                // report USER_NOT_VERIFIED and differ only in the recorded code; for example, 8
                // gives errorNumber "11/8".
                if (verifyErrorNumber.equalsIgnoreCase("1")) {
                    appendErrorNumber("1", Constants.Webservice.VERIFYUSER_LOGIN);
                    sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", errorLog, requestForverifyingUser, verifyUserResult, Constants.MobileErrorType.SERVER_ERROR);

                    mainThread.post(() -> {
                        if (accountActivityCallback != null) {
                            accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (loginRegisterCallback != null) {
                            loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (mainCallback != null) {
                            mainCallback.onSyncTeamsMainFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (gamePlayCallback != null) {
                            gamePlayCallback.onSyncTeamsGamePlayFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (corsiCallback != null) {
                            corsiCallback.onSyncTeamsCorsiPlayFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else {
                            teamCallback.onSyncTeamsTeamFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        }
                    });
                } else if (verifyErrorNumber.equalsIgnoreCase("2")) {

                    appendErrorNumber("2", Constants.Webservice.VERIFYUSER_LOGIN);
                    sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", errorLog, requestForverifyingUser, verifyUserResult, Constants.MobileErrorType.SERVER_ERROR);

                    mainThread.post(() -> {
                        if (accountActivityCallback != null) {
                            accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.PASSWORD_MISMATCH, errorNumber);
                        } else if (loginRegisterCallback != null) {
                            loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.PASSWORD_MISMATCH, errorNumber);
                        } else if (mainCallback != null) {
                            mainCallback.onSyncTeamsMainFailure(Constants.SyncTeams.PASSWORD_MISMATCH, errorNumber);
                        } else if (gamePlayCallback != null) {
                            gamePlayCallback.onSyncTeamsGamePlayFailure(Constants.SyncTeams.PASSWORD_MISMATCH, errorNumber);
                        } else if (corsiCallback != null) {
                            corsiCallback.onSyncTeamsCorsiPlayFailure(Constants.SyncTeams.PASSWORD_MISMATCH, errorNumber);
                        } else {
                            teamCallback.onSyncTeamsTeamFailure(Constants.SyncTeams.PASSWORD_MISMATCH, errorNumber);
                        }
                    });
                } else if (verifyErrorNumber.equalsIgnoreCase("3")) {

                    appendErrorNumber("3", Constants.Webservice.VERIFYUSER_LOGIN);
                    sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", errorLog, requestForverifyingUser, verifyUserResult, Constants.MobileErrorType.SERVER_ERROR);

                    mainThread.post(() -> {
                        if (accountActivityCallback != null) {
                            accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (loginRegisterCallback != null) {
                            loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (mainCallback != null) {
                            mainCallback.onSyncTeamsMainFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (gamePlayCallback != null) {
                            gamePlayCallback.onSyncTeamsGamePlayFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (corsiCallback != null) {
                            corsiCallback.onSyncTeamsCorsiPlayFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else {
                            teamCallback.onSyncTeamsTeamFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        }
                    });
                } else if (verifyErrorNumber.equalsIgnoreCase("8")) {
                    appendErrorNumber("8", Constants.Webservice.VERIFYUSER_LOGIN);
                    sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", errorLog, requestForverifyingUser, verifyUserResult, Constants.MobileErrorType.SERVER_ERROR);

                    mainThread.post(() -> {
                        if (accountActivityCallback != null) {
                            accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (loginRegisterCallback != null) {
                            loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (mainCallback != null) {
                            mainCallback.onSyncTeamsMainFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (gamePlayCallback != null) {
                            gamePlayCallback.onSyncTeamsGamePlayFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (corsiCallback != null) {
                            corsiCallback.onSyncTeamsCorsiPlayFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else {
                            teamCallback.onSyncTeamsTeamFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        }
                    });
                } else if (verifyErrorNumber.equalsIgnoreCase("999")) {

                    appendErrorNumber("999", Constants.Webservice.VERIFYUSER_LOGIN);
                    sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", errorLog, requestForverifyingUser, verifyUserResult, Constants.MobileErrorType.SERVER_ERROR);

                    mainThread.post(() -> {
                        if (accountActivityCallback != null) {
                            accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (loginRegisterCallback != null) {
                            loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (mainCallback != null) {
                            mainCallback.onSyncTeamsMainFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (gamePlayCallback != null) {
                            gamePlayCallback.onSyncTeamsGamePlayFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (corsiCallback != null) {
                            corsiCallback.onSyncTeamsCorsiPlayFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else {
                            teamCallback.onSyncTeamsTeamFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        }
                    });
                } else {
                    isVerified = false;
                    // An unlisted number records the operation alone, so errorNumber becomes "11"
                    // with no slash part. The parsed error text still goes into the log.
                    appendErrorNumber(null, Constants.Webservice.VERIFYUSER_LOGIN);
                    sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", errorLog, requestForverifyingUser, verifyUserResult, Constants.MobileErrorType.SERVER_ERROR);

                    mainThread.post(() -> {
                        if (accountActivityCallback != null) {
                            accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (loginRegisterCallback != null) {
                            loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (mainCallback != null) {
                            mainCallback.onSyncTeamsMainFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (gamePlayCallback != null) {
                            gamePlayCallback.onSyncTeamsGamePlayFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else if (corsiCallback != null) {
                            corsiCallback.onSyncTeamsCorsiPlayFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        } else {
                            teamCallback.onSyncTeamsTeamFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                        }
                    });
                }
            }
        } else {
            // A reply without verifyUser2Result cannot be parsed. It is logged as
            // SERVER_EXCEPTION_ERROR with the raw reply, and reported as USER_NOT_VERIFIED with
            // code "11".
            isVerified = false;

            appendErrorNumber(null, Constants.Webservice.VERIFYUSER_LOGIN);
            sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", "", requestForverifyingUser, verifyUserResult, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

            mainThread.post(() -> {
                if (accountActivityCallback != null) {
                    accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                } else if (loginRegisterCallback != null) {
                    loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                } else if (mainCallback != null) {
                    mainCallback.onSyncTeamsMainFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                } else if (gamePlayCallback != null) {
                    gamePlayCallback.onSyncTeamsGamePlayFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                } else if (corsiCallback != null) {
                    corsiCallback.onSyncTeamsCorsiPlayFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                } else {
                    teamCallback.onSyncTeamsTeamFailure(Constants.SyncTeams.USER_NOT_VERIFIED, errorNumber);
                }
            });
        }

        return isVerified;
    }

    /*************** sync teams ************************/
    public void syncTeams() {
        // Downloads the user's teams through two calls, then stores them, deletes the image files
        // the repository returns, fetches each team's players and downloads games. DOWNLOAD
        // progress is posted from 10% to 100% along the way. foundErrorwhileLoading is set when
        // the first team list or any player list fails. Only when it stays false and a team list
        // exists does the method go on to VerifyTeams, or report success for an empty list. It
        // uses the three repositories that run assigns.
        boolean foundErrorwhileLoading = false;

        SoapObject requestForgettingTeams = soapWebServiceCalls.getTeamsByUser(user);
        List<Team> teamsFromServer = null;
        try {
            // If this call throws, teamsFromServer stays null. The download steps below still run,
            // but the sync ends with SYNC_FAILED.
            teamsFromServer = soapWebServiceCalls.soapCallTeam(requestForgettingTeams, GET_TEAMS_BY_USER, user.getUserName());
        } catch (Exception e) {
            e.printStackTrace();

            sendErrorLogWithRequest(GET_TEAMS_BY_USER, "", requestForgettingTeams, e.toString(), Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
        }

        SoapObject requestForgettingTeamsTK = soapWebServiceCalls.getTeamsByUserTK(user);
        try {
            List<Team> tempTeamsFromServerTK = soapWebServiceCalls.soapCallTeam(requestForgettingTeamsTK, GET_TEAMS_BY_USER_TK, user.getUserName());
            // The TK list is merged only into a first list that loaded; if getTeamsByUser failed,
            // this list is dropped. An exception here is logged but does not set
            // foundErrorwhileLoading, so the sync can still succeed with the first list alone.
            if (teamsFromServer != null) teamsFromServer.addAll(tempTeamsFromServerTK);
        } catch (Exception e) {
            e.printStackTrace();

            sendErrorLogWithRequest(GET_TEAMS_BY_USER_TK, "", requestForgettingTeamsTK, e.toString(), Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
        }

        List<String> deletedImages;
        if (teamsFromServer == null) {
            foundErrorwhileLoading = true;

            // Records operation 9 with no server number. The SYNC_FAILED callback is posted at the
            // end, after the remaining download steps.
            appendErrorNumber(null, Constants.Webservice.GET_TEAM_BYUSER);
        }

        mainThread.post(() -> {
            if (accountActivityCallback != null) {
                accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.DOWNLOAD, "10%");

            } else if (loginRegisterCallback != null) {
                loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.DOWNLOAD, "10%");

            } else if (mainCallback != null) {
                mainCallback.onSyncProgressMainUpdate(Constants.SyncTeams.DOWNLOAD, "10%");

            } else if (gamePlayCallback != null) {
                gamePlayCallback.onSyncProgressGamePlayUpdate(Constants.SyncTeams.DOWNLOAD, "10%");

            } else if (corsiCallback != null) {
                corsiCallback.onSyncProgressCorsiPlayUpdate(Constants.SyncTeams.DOWNLOAD, "10%");

            } else {
                teamCallback.onSyncProgressTeamUpdate(Constants.SyncTeams.DOWNLOAD, "10%");

            }
        });

        // updating teams in local DB
        if (teamsFromServer != null && teamsFromServer.size() > 0) {
            // The repository returns a list of picture paths, which are deleted below only after
            // the database update. An empty or missing team list skips both steps.
            deletedImages = teamRepository.addTeamFromServer(teamsFromServer);
        } else {
            deletedImages = null;
        }

        mainThread.post(() -> {
            if (accountActivityCallback != null) {
                accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.DOWNLOAD, "30%");

            } else if (loginRegisterCallback != null) {
                loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.DOWNLOAD, "30%");

            } else if (mainCallback != null) {
                mainCallback.onSyncProgressMainUpdate(Constants.SyncTeams.DOWNLOAD, "30%");

            } else if (gamePlayCallback != null) {
                gamePlayCallback.onSyncProgressGamePlayUpdate(Constants.SyncTeams.DOWNLOAD, "30%");

            } else if (corsiCallback != null) {
                corsiCallback.onSyncProgressCorsiPlayUpdate(Constants.SyncTeams.DOWNLOAD, "30%");

            } else {
                teamCallback.onSyncProgressTeamUpdate(Constants.SyncTeams.DOWNLOAD, "30%");

            }
        });

        // deleting teams pictures from local app folder
        if (deletedImages != null && deletedImages.size() > 0) {
            // Picture files are removed after the database work. A failure to delete a file is
            // handled inside ImageUtil, and this method does not check it.
            ImageUtil.deleteMultiplePicture(deletedImages);
        }

        mainThread.post(() -> {
            if (accountActivityCallback != null) {
                accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.DOWNLOAD, "40%");

            } else if (loginRegisterCallback != null) {
                loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.DOWNLOAD, "40%");

            } else if (mainCallback != null) {
                mainCallback.onSyncProgressMainUpdate(Constants.SyncTeams.DOWNLOAD, "40%");

            } else if (gamePlayCallback != null) {
                gamePlayCallback.onSyncProgressGamePlayUpdate(Constants.SyncTeams.DOWNLOAD, "40%");

            } else if (corsiCallback != null) {
                corsiCallback.onSyncProgressCorsiPlayUpdate(Constants.SyncTeams.DOWNLOAD, "40%");

            } else {
                teamCallback.onSyncProgressTeamUpdate(Constants.SyncTeams.DOWNLOAD, "40%");

            }
        });

        List<Player> playersFromServer;
        if (teamsFromServer != null) {
            // Runs only for a non-empty list, so totalTeams is at least 1 and the division is
            // safe.
            for (int i = 0; i < teamsFromServer.size(); i++) {
                int fInt = i;
                int totalTeams = teamsFromServer.size();
                // Spreads 60 points across the teams using integer division. Three teams give a
                // gap of 20 and posts of 60, 80 and 100%. Seven teams give a gap of 8 and posts
                // from 48 to 96%. The fixed 90% post follows the loop.
                int gap = 60 / totalTeams;
                // percentage is a new local in each iteration, so each posted lambda keeps its own
                // value even though the loop goes on before the lambda runs.
                String percentage = String.valueOf(40 + (gap * (fInt + 1)));

                SoapObject forPlayersbyTeams = soapWebServiceCalls.getPlayersByTeam(user, teamsFromServer.get(i).getTeamID());
                try {
                    // An exception is logged with the request, and the player list is treated as
                    // missing.
                    playersFromServer = soapWebServiceCalls.soapCallPlayers(forPlayersbyTeams, GET_PLAYERS_BY_TEAM, teamsFromServer.get(i).getTeamID());
                } catch (Exception e) {
                    e.printStackTrace();

                    sendErrorLogWithRequest(GET_PLAYERS_BY_TEAM, "", forPlayersbyTeams, e.toString(), Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                    playersFromServer = null;
                }

                // A null list records operation 10 and fails the sync at the end. An empty list is
                // accepted and stores nothing. Later teams are still fetched after a failure, so
                // errorNumber keeps "10" from the last failing team.
                if (playersFromServer == null) {
                    foundErrorwhileLoading = true;

                    appendErrorNumber(null, Constants.Webservice.GET_PLAYERS_BYUSER);
                } else if (playersFromServer.size() > 0) {
                    playerRepository.addPlayerFromServer(playersFromServer);
                }

                mainThread.post(() -> {
                    if (accountActivityCallback != null) {
                        accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.DOWNLOAD, percentage + "%");

                    } else if (loginRegisterCallback != null) {
                        loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.DOWNLOAD, percentage + "%");

                    } else if (mainCallback != null) {
                        mainCallback.onSyncProgressMainUpdate(Constants.SyncTeams.DOWNLOAD, percentage + "%");

                    } else if (gamePlayCallback != null) {
                        gamePlayCallback.onSyncProgressGamePlayUpdate(Constants.SyncTeams.DOWNLOAD, percentage + "%");

                    } else if (corsiCallback != null) {
                        corsiCallback.onSyncProgressCorsiPlayUpdate(Constants.SyncTeams.DOWNLOAD, percentage + "%");

                    } else {
                        teamCallback.onSyncProgressTeamUpdate(Constants.SyncTeams.DOWNLOAD, percentage + "%");

                    }
                });
            }
        }

        mainThread.post(() -> {
            if (accountActivityCallback != null) {
                accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.DOWNLOAD, "90%");

            } else if (loginRegisterCallback != null) {
                loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.DOWNLOAD, "90%");

            } else if (mainCallback != null) {
                mainCallback.onSyncProgressMainUpdate(Constants.SyncTeams.DOWNLOAD, "90%");

            } else if (gamePlayCallback != null) {
                gamePlayCallback.onSyncProgressGamePlayUpdate(Constants.SyncTeams.DOWNLOAD, "90%");

            } else if (corsiCallback != null) {
                corsiCallback.onSyncProgressCorsiPlayUpdate(Constants.SyncTeams.DOWNLOAD, "90%");

            } else {
                teamCallback.onSyncProgressTeamUpdate(Constants.SyncTeams.DOWNLOAD, "90%");

            }
        });

        // ========= starting TK part ========
        List<Game> gamesFromServer = null;
        SoapObject getGameUserRequestNew = soapWebServiceCalls.getGamesByUserTK(user);
        try {
            // Games come only from the TK call. An exception is logged and leaves gamesFromServer
            // null, which stores no games but does not fail the sync.
            gamesFromServer = soapWebServiceCalls.soapCallGameTK(getGameUserRequestNew, GET_GAMES_BY_USER_TK, user.getUserName());
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorLogWithRequest(GET_GAMES_BY_USER_TK, "", getGameUserRequestNew, e.toString(), Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
        }

        if (gamesFromServer != null && gamesFromServer.size() > 0) {
            gameRepository.addGameFromServer(gamesFromServer);
        }

        mainThread.post(() -> {
            if (accountActivityCallback != null) {
                accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.DOWNLOAD, "100%");

            } else if (loginRegisterCallback != null) {
                loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.DOWNLOAD, "100%");

            } else if (mainCallback != null) {
                mainCallback.onSyncProgressMainUpdate(Constants.SyncTeams.DOWNLOAD, "100%");

            } else if (gamePlayCallback != null) {
                gamePlayCallback.onSyncProgressGamePlayUpdate(Constants.SyncTeams.DOWNLOAD, "100%");

            } else if (corsiCallback != null) {
                corsiCallback.onSyncProgressCorsiPlayUpdate(Constants.SyncTeams.DOWNLOAD, "100%");

            } else {
                teamCallback.onSyncProgressTeamUpdate(Constants.SyncTeams.DOWNLOAD, "100%");

            }
        });


        // Success needs the first team list and every player list. An empty team list skips
        // VerifyTeams and reports success directly, since there is nothing to compare.
        if (teamsFromServer != null && !foundErrorwhileLoading) {
            if (teamsFromServer.size() > 0) {
                VerifyTeams(teamsFromServer);
            } else {
                mainThread.post(() -> {
                    if (accountActivityCallback != null) {
                        accountActivityCallback.onSyncTeamsSuccessful();

                    } else if (loginRegisterCallback != null) {
                        loginRegisterCallback.onSyncTeamsLoginSuccessful();

                    } else if (mainCallback != null) {
                        mainCallback.onSyncTeamsMainSuccessful();

                    } else if (gamePlayCallback != null) {
                        gamePlayCallback.onSyncTeamsGamePlaySuccessful();

                    } else if (corsiCallback != null) {
                        corsiCallback.onSyncTeamsCorsiPlaySuccessful();

                    } else {
                        teamCallback.onSyncTeamsTeamSuccessful();

                    }
                });

                // looking for the message from the server
                verifyMessageFromServer();
            }
        } else {
            // Reached when the first team list is missing or any player list failed. SYNC_FAILED
            // carries the code recorded above, "9" or "10".
            mainThread.post(() -> {
                if (accountActivityCallback != null) {
                    accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.SYNC_FAILED, errorNumber);
                } else if (loginRegisterCallback != null) {
                    loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.SYNC_FAILED, errorNumber);
                } else if (mainCallback != null) {
                    mainCallback.onSyncTeamsMainFailure(Constants.SyncTeams.SYNC_FAILED, errorNumber);
                } else if (gamePlayCallback != null) {
                    gamePlayCallback.onSyncTeamsGamePlayFailure(Constants.SyncTeams.SYNC_FAILED, errorNumber);
                } else if (corsiCallback != null) {
                    corsiCallback.onSyncTeamsCorsiPlayFailure(Constants.SyncTeams.SYNC_FAILED, errorNumber);
                } else {
                    teamCallback.onSyncTeamsTeamFailure(Constants.SyncTeams.SYNC_FAILED, errorNumber);
                }
            });
        }

    }

    /**
     * Compares the local teams from getTeamsWithNoPlayer with the downloaded list by team ID,
     * ignoring case. A local team that is missing from the server is deleted together with its
     * picture, unless it is marked new. A new team stops the scan and hands over to sendReport,
     * which after a complete upload downloads again. Teams before the new one have already been
     * deleted, and those after it are not checked.
     */
    public void VerifyTeams(List<Team> teamsFromServer) {
        List<Team> currentTeams = teamRepository.getTeamsWithNoPlayer(user.getUserName());
        boolean newTeamFound = false;
        // Counts finished iterations. The loop breaks only when a new team is found, so go equals
        // the list size whenever newTeamFound is false, including for an empty local list.
        int go = 0;
        for (Team team : currentTeams) {

            boolean foundIt = false;
            // A linear search for each local team, so the check costs the local count times the
            // server count in comparisons.
            for (Team serverTeam : teamsFromServer)
                if (serverTeam.getTeamID().equalsIgnoreCase(team.getTeamID())) {
                    foundIt = true;
                    break;
                }

            if (!foundIt) {
                // if the team is not found on the server, that means the team has been deleted!

                // a new local team stops the check
                if (team.isNew()) {
                    newTeamFound = true;
                    break;
                }

                // The team is deleted before its picture, and the path is read from the Team
                // object already loaded, so deleting the row does not lose the file name.
                teamRepository.deleteTeamDetails(team.getTeamID());

                // deleting team picture from the local folder
                ImageUtil.deleteSinglePicture(team.getTeamImage());
            }
            go = go + 1;
        }

        // For a missing new team, sendReport uploads it first. Success and the server message are
        // then left to the syncTeams call that sendReport makes after a full upload.
        if (newTeamFound)
            sendReport();
        else if (go == currentTeams.size()) {
            mainThread.post(() -> {
                if (accountActivityCallback != null) {
                    accountActivityCallback.onSyncTeamsSuccessful();

                } else if (loginRegisterCallback != null) {
                    loginRegisterCallback.onSyncTeamsLoginSuccessful();

                } else if (mainCallback != null) {
                    mainCallback.onSyncTeamsMainSuccessful();

                } else if (gamePlayCallback != null) {
                    gamePlayCallback.onSyncTeamsGamePlaySuccessful();

                } else if (corsiCallback != null) {
                    corsiCallback.onSyncTeamsCorsiPlaySuccessful();

                } else {
                    teamCallback.onSyncTeamsTeamSuccessful();

                }
            });

            // looking for the message from the server
            verifyMessageFromServer();
        }

    }

    /*************** send report **************************/
    public void sendReport() {

        // Uploads in a fixed order: verify, tokens, teams, players, games, then on-ice rows and
        // events. updateGame needs allPlayersSent, and updatePlayersOnIceAndEvents needs the games
        // that updateGame collected. Team, player and game failures post their own callbacks; here
        // only the on-ice and event failure posts one, using the error field. The download through
        // syncTeams follows only when everything went through.
        boolean theTeamSentCompletely = true;
        if (verifyUser()) {

            getInAPPTokens();

            teamRepository = TeamRepo.getInstance(Hockey.getContext());
            // The teams returned here are the ones uploaded. allTeamsList, with every team of the
            // user, is what updatePlayers and updateGame scan, so new players and games of teams
            // uploaded earlier are still sent.
            List<Team> addTeams = teamRepository.getTeamsForUpload(user.getUserName());
            allTeamsList = teamRepository.getAllTeams(user.getUserName());

            // updating teams
            updateTeams(addTeams);

            // updating players
            updatePlayers();

            // update game
            updateGame();

            // True means at least one game failed. error and errorNumber then describe the last
            // failure seen across all games.
            if (updatePlayersOnIceAndEvents()) {
                theTeamSentCompletely = false;

                mainThread.post(() -> {
                    if (accountActivityCallback != null) {
                        accountActivityCallback.onSyncTeamsFailure(error, errorNumber);
                    } else if (loginRegisterCallback != null) {
                        loginRegisterCallback.onSyncTeamsLoginFailure(error, errorNumber);
                    } else if (mainCallback != null) {
                        mainCallback.onSyncTeamsMainFailure(error, errorNumber);
                    } else if (gamePlayCallback != null) {
                        gamePlayCallback.onSyncTeamsGamePlayFailure(error, errorNumber);
                    } else if (corsiCallback != null) {
                        corsiCallback.onSyncTeamsCorsiPlayFailure(error, errorNumber);
                    } else {
                        teamCallback.onSyncTeamsTeamFailure(error, errorNumber);
                    }
                });
            } else if (!allTeamSent || !allPlayersSent || !allGameSent) {
                theTeamSentCompletely = false;
            }
        } else
            theTeamSentCompletely = false;

        // The download follows only a complete upload. syncTeams can reach sendReport again
        // through VerifyTeams if another new local team is missing from the server.
        if (theTeamSentCompletely)
            syncTeams();

    }

    /*********************** Confirming Get In APP Tokens *************************/
    private void getInAPPTokens() {

        // Fetches tokens from the server. On 0~OK, parseGetInAppToken confirms the returned token
        // and stores it. Any other reply records operation 4, with 1, 2 or 9999 as the number or
        // none at all, and logs the reply. No callback is posted, so these failures show only in
        // errorNumber and in the error log.
        SoapObject requestForGettingToken = soapWebServiceCalls.getInAppTokens(user);
        String getTokenResult = soapWebServiceCalls.soapCall(requestForGettingToken, GET_IN_APP_TOKENS_METHOD);

        if (getTokenResult.contains("getInAppTokens2Result")) {

            String gtErrorNumber = parsedErrorNumber(getTokenResult, "getInAppTokens2Result=");
            String gtErrorLog = parsedError(getTokenResult, "getInAppTokens2Result=");

            if (getTokenResult.contains("0~OK")) {
                parseGetInAppToken(getTokenResult);
            } else if (gtErrorNumber.equalsIgnoreCase("1")) {
                appendErrorNumber("1", Constants.Webservice.GET_INAPPTOKENS);
                sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, gtErrorLog, requestForGettingToken, getTokenResult, Constants.MobileErrorType.SERVER_ERROR);
            } else if (gtErrorNumber.equalsIgnoreCase("2")) {
                appendErrorNumber("2", Constants.Webservice.GET_INAPPTOKENS);
                sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, gtErrorLog, requestForGettingToken, getTokenResult, Constants.MobileErrorType.SERVER_ERROR);
            } else if (gtErrorNumber.equalsIgnoreCase("9999")) {
                appendErrorNumber("9999", Constants.Webservice.GET_INAPPTOKENS);
                sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, gtErrorLog, requestForGettingToken, getTokenResult, Constants.MobileErrorType.SERVER_ERROR);
            } else {
                appendErrorNumber(null, Constants.Webservice.GET_INAPPTOKENS);
                sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, gtErrorLog, requestForGettingToken, getTokenResult, Constants.MobileErrorType.SERVER_ERROR);
            }
        } else {
            appendErrorNumber(null, Constants.Webservice.GET_INAPPTOKENS);
            sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, "", requestForGettingToken, getTokenResult, Constants.MobileErrorType.SERVER_ERROR);
        }

        // Runs on every outcome, so the tokens already held in TokenStorage are still reported
        // when the fetch or confirm fails.
        updateInAppTokens();
    }

    /**
     * Takes the text between the first { and the last }, removes every ;, and reads the third ~
     * part as the token. For content getInAppTokens2Result=0~OK~42, the token is "42": the int 42
     * goes to confirmGetInAppTokens and the string "42" goes to TokenStorage. The content must
     * have at least three parts, or indexing [2] throws ArrayIndexOutOfBoundsException out of this
     * method.
     */
    private void parseGetInAppToken(String result) {

        // Starts true and is cleared only by a NumberFormatException. The confirm call runs only
        // while it stays true.
        boolean isrErrorFound = true;
        int a = result.indexOf("{");
        int b = result.lastIndexOf("}");
        String tokenResult = result.substring(a + 1, b).trim().replace(";", "");

        String token = tokenResult.split("~")[2];

        // converting tokens to integer for the confirm method
        int trackingId = 0;
        try {
            trackingId = Integer.parseInt(token);
        } catch (NumberFormatException e) {
            // A non-numeric token is recorded in Crashlytics and logged as PARSE_ERROR with the
            // token text as the received response. No request exists for this log, so null is
            // passed.
            FirebaseCrashlytics.getInstance().recordException(e);
            isrErrorFound = false;
            sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, e.toString(), null, tokenResult, Constants.MobileErrorType.PARSE_ERROR);
        }

        if (isrErrorFound) {
            SoapObject requestForconfirmGettingToken = soapWebServiceCalls.confirmGetInAppTokens(user, trackingId);
            String confirmGetTokenResult = soapWebServiceCalls.soapCall(requestForconfirmGettingToken, CONFIRM_GET_IN_APP_TOKENS_METHOD);

            if (confirmGetTokenResult.contains("confirmGetInAppTokens2Result")) {

                String cgtErrorNumber = parsedErrorNumber(confirmGetTokenResult, "confirmGetInAppTokens2Result=");
                String cgtErrorLog = parsedError(confirmGetTokenResult, "confirmGetInAppTokens2Result=");

                // The token is stored only after the server confirms it. A storage exception is
                // recorded in Crashlytics but leaves errorNumber unchanged.
                if (confirmGetTokenResult.contains("0~OK")) {
                    try {
                        TokenStorage storage = new TokenStorage(Hockey.getContext());
                        storage.addCurrentToken(token);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (cgtErrorNumber.equalsIgnoreCase("1")) {
                    // Confirm failures use operation 5; for example, number 4 gives "5/4". All of
                    // them log the reply as SERVER_ERROR.
                    appendErrorNumber("1", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, cgtErrorLog, requestForconfirmGettingToken, confirmGetTokenResult, Constants.MobileErrorType.SERVER_ERROR);
                } else if (cgtErrorNumber.equalsIgnoreCase("2")) {
                    appendErrorNumber("2", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, cgtErrorLog, requestForconfirmGettingToken, confirmGetTokenResult, Constants.MobileErrorType.SERVER_ERROR);
                } else if (cgtErrorNumber.equalsIgnoreCase("4")) {
                    appendErrorNumber("4", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, cgtErrorLog, requestForconfirmGettingToken, confirmGetTokenResult, Constants.MobileErrorType.SERVER_ERROR);
                } else if (cgtErrorNumber.equalsIgnoreCase("9999")) {
                    appendErrorNumber("9999", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, cgtErrorLog, requestForconfirmGettingToken, confirmGetTokenResult, Constants.MobileErrorType.SERVER_ERROR);
                } else {
                    appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                    sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, cgtErrorLog, requestForconfirmGettingToken, confirmGetTokenResult, Constants.MobileErrorType.SERVER_ERROR);
                }
            } else {
                appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, "", requestForconfirmGettingToken, confirmGetTokenResult, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            }

        } else {
            // A token that did not parse still records operation 5 alone, so the skipped
            // confirmation shows in errorNumber.
            appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
        }
    }

    /**
     * Sends one logged purchase through recordPurchasedTokens2 and returns true only on 0~OK.
     * Failures record operation 19, such as "19/3", and send an error log. The caller uses the
     * return value to decide whether to delete the purchase.
     */
    private boolean resendErrorLog(Purchases purchases) {

        boolean resendSuccessful = false;

        SoapObject requestForRecordingPurchase = soapWebServiceCalls.recordPurchasedTokens(user, purchases);
        String requestForRecordingPurchaseResult = soapWebServiceCalls.soapCall(requestForRecordingPurchase, RECORD_PURCHASED_TOKENS);

        if (requestForRecordingPurchaseResult.contains("recordPurchasedTokens2Result")) {

            String RPErrorNumber = parsedErrorNumber(requestForRecordingPurchaseResult, "recordPurchasedTokens2Result=");
            String RPErrorLog = parsedError(requestForRecordingPurchaseResult, "recordPurchasedTokens2Result=");

            if (requestForRecordingPurchaseResult.contains("0~OK")) {
                resendSuccessful = true;
            } else if (RPErrorNumber.equalsIgnoreCase("1")) {
                appendErrorNumber("1", Constants.Webservice.RECORD_PURCHASES);
                sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, RPErrorLog, requestForRecordingPurchase, requestForRecordingPurchaseResult, Constants.MobileErrorType.SERVER_ERROR);
            } else if (RPErrorNumber.equalsIgnoreCase("2")) {
                appendErrorNumber("2", Constants.Webservice.RECORD_PURCHASES);
                sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, RPErrorLog, requestForRecordingPurchase, requestForRecordingPurchaseResult, Constants.MobileErrorType.SERVER_ERROR);
            } else if (RPErrorNumber.equalsIgnoreCase("3")) {
                appendErrorNumber("3", Constants.Webservice.RECORD_PURCHASES);
                sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, RPErrorLog, requestForRecordingPurchase, requestForRecordingPurchaseResult, Constants.MobileErrorType.SERVER_ERROR);
            } else {
                appendErrorNumber(null, Constants.Webservice.RECORD_PURCHASES);
                sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, RPErrorLog, requestForRecordingPurchase, requestForRecordingPurchaseResult, Constants.MobileErrorType.SERVER_ERROR);
            }
        } else {
            appendErrorNumber(null, Constants.Webservice.RECORD_PURCHASES);
            sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, "", requestForRecordingPurchase, requestForRecordingPurchaseResult, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
        }

        return resendSuccessful;
    }

    /**
     * Retries purchases that an earlier run logged as failed, but only while the PURCHASE_ERROR
     * preference is true. Each accepted purchase is deleted at once, and one rejection keeps the
     * flag set so the rest are retried on a later run. An empty log leaves allooked true and
     * clears the flag. apply updates the preference in memory right away and writes it to disk in
     * the background.
     */
    private void checkErrorLog() {
        Context context = Hockey.getContext();
        SharedPreferences sharedError = context.getSharedPreferences(USERSETTINGS, Context.MODE_PRIVATE);
        boolean setORnot = sharedError.getBoolean(SyncTeamsInteractorImpl.PURCHASE_ERROR, false);

        if(setORnot) {
            PurchasesRepository purchasesRepository = PurchasesRepo.getInstance(Hockey.getContext());
            List<Purchases> purchasesList = purchasesRepository.getPurchaseLog();
            boolean allooked = true;
            for(Purchases purchases : purchasesList) {
                boolean status = resendErrorLog(purchases);
                if(status) {
                    purchasesRepository.deletePurchase(purchases);
                }else
                    allooked = false;
            }
            if(allooked) {
                SharedPreferences.Editor editor = sharedError.edit();
                editor.putBoolean(SyncTeamsInteractorImpl.PURCHASE_ERROR, false);
                editor.apply();
            }
        }
    }

    /**
     * Sends every token in TokenStorage, including one that parseGetInAppToken may have just
     * stored. If the storage cannot be read, the exception is recorded and null is passed to the
     * request builder. Failures record operation 6, and a 0~OK reply changes nothing locally.
     */
    private void updateInAppTokens() {

        String[] unConfirmedTokens;
        try {
            TokenStorage tokenStorage = new TokenStorage(Hockey.getContext());
            unConfirmedTokens = tokenStorage.getAllTokens();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            unConfirmedTokens = null;
        }

        SoapObject requestForUpdatingToken = soapWebServiceCalls.updateInAppTokens(user, unConfirmedTokens);
        String updateTokenResult = soapWebServiceCalls.soapCall(requestForUpdatingToken, UPDATE_IN_APP_TOKENS_METHOD);

        if (updateTokenResult.contains("updateInAppTokens2Result")) {

            String utErrorNumber = parsedErrorNumber(updateTokenResult, "updateInAppTokens2Result=");
            String utErrorLog = parsedError(updateTokenResult, "updateInAppTokens2Result=");

            if (updateTokenResult.contains("0~OK")) {
                // do nothing
            } else if (utErrorNumber.equalsIgnoreCase("1")) {
                appendErrorNumber("1", Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, utErrorLog, requestForUpdatingToken, updateTokenResult, Constants.MobileErrorType.SERVER_ERROR);
            } else if (utErrorNumber.equalsIgnoreCase("2")) {
                appendErrorNumber("2", Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, utErrorLog, requestForUpdatingToken, updateTokenResult, Constants.MobileErrorType.SERVER_ERROR);
            } else if (utErrorNumber.equalsIgnoreCase("3")) {
                appendErrorNumber("3", Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, utErrorLog, requestForUpdatingToken, updateTokenResult, Constants.MobileErrorType.SERVER_ERROR);
            } else if (utErrorNumber.equalsIgnoreCase("9999")) {
                appendErrorNumber("9999", Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, utErrorLog, requestForUpdatingToken, updateTokenResult, Constants.MobileErrorType.SERVER_ERROR);
            } else {
                appendErrorNumber(null, Constants.Webservice.UPDATE_INAPPTOKENS);
                sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, utErrorLog, requestForUpdatingToken, updateTokenResult, Constants.MobileErrorType.SERVER_ERROR);
            }
        } else {
            appendErrorNumber(null, Constants.Webservice.UPDATE_INAPPTOKENS);
            sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, "", requestForUpdatingToken, updateTokenResult, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
        }

    }

    /***************** update team **********************/
    private void updateTeams(List<Team> teamsForUpload) {

        // Uploads the teams one at a time and stops at the first one not accepted. That failure
        // clears allTeamSent and posts REPORT_FAILED. Teams are marked uploaded only when every
        // one was accepted, so after a failure none of this batch is marked, including those the
        // server took. An empty list returns at once without posting progress.
        if (teamsForUpload.size() == 0)
            return;

        List<Team> completedTeams = new ArrayList<>();
        for (Team team : teamsForUpload) {

            byte[] imageData;
            // An empty image path sends null image data. Any other path is read from disk into
            // bytes and sent with the team.
            if (!team.getTeamImage().equalsIgnoreCase(""))
                imageData = ImageUtil.convertImageToByte(new File(team.getTeamImage()));
            else
                imageData = null;

            SoapObject requestForUpdatingTeam = soapWebServiceCalls.updateTeam(team, user.getDeviceGUID(), imageData);
            String updatingResult = soapWebServiceCalls.soapCall(requestForUpdatingTeam, UPDATE_TEAM_4);

            // A reply without updateTeam4Result is logged as a server exception with the raw
            // reply, and records operation 12 alone.
            if (!updatingResult.contains("updateTeam4Result")) {
                allTeamSent = false;

                appendErrorNumber(null, Constants.Webservice.UPDATE_TEAM);
                sendErrorLogWithRequest(UPDATE_TEAM, "", requestForUpdatingTeam, updatingResult, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

                break;
            } else {
                // This local errorNumber hides the field inside this block, while
                // appendErrorNumber still writes the field; for example, number 3 sets the field
                // to "12/3".
                String errorNumber = parsedErrorNumber(updatingResult, "updateTeam4Result=");
                String errorLog = parsedError(updatingResult, "updateTeam4Result=");
                if (updatingResult.contains("0~OK")) {
                    // add to the successfully sent list
                    completedTeams.add(team);
                    // continue skips the break at the end of the else. Every non-OK branch reaches
                    // that break, so only an accepted team lets the loop go on.
                    continue;
                } else if (errorNumber.equalsIgnoreCase("1")) {
                    appendErrorNumber("1", Constants.Webservice.UPDATE_TEAM);
                    allTeamSent = false;
                    sendErrorLogWithRequest(UPDATE_TEAM, errorLog, requestForUpdatingTeam, updatingResult, Constants.MobileErrorType.SERVER_ERROR);
                } else if (errorNumber.equalsIgnoreCase("2")) {
                    appendErrorNumber("2", Constants.Webservice.UPDATE_TEAM);
                    allTeamSent = false;
                    sendErrorLogWithRequest(UPDATE_TEAM, errorLog, requestForUpdatingTeam, updatingResult, Constants.MobileErrorType.SERVER_ERROR);
                } else if (errorNumber.equalsIgnoreCase("3")) {
                    appendErrorNumber("3", Constants.Webservice.UPDATE_TEAM);
                    allTeamSent = false;
                    sendErrorLogWithRequest(UPDATE_TEAM, errorLog, requestForUpdatingTeam, updatingResult, Constants.MobileErrorType.SERVER_ERROR);
                } else if (errorNumber.equalsIgnoreCase("4")) {
                    appendErrorNumber("4", Constants.Webservice.UPDATE_TEAM);
                    allTeamSent = false;
                    sendErrorLogWithRequest(UPDATE_TEAM, errorLog, requestForUpdatingTeam, updatingResult, Constants.MobileErrorType.SERVER_ERROR);
                } else if (errorNumber.equalsIgnoreCase("9999")) {
                    appendErrorNumber("9999", Constants.Webservice.UPDATE_TEAM);
                    allTeamSent = false;
                    sendErrorLogWithRequest(UPDATE_TEAM, errorLog, requestForUpdatingTeam, updatingResult, Constants.MobileErrorType.SERVER_ERROR);
                } else {
                    appendErrorNumber(null, Constants.Webservice.UPDATE_TEAM);
                    allTeamSent = false;
                    sendErrorLogWithRequest(UPDATE_TEAM, errorLog, requestForUpdatingTeam, updatingResult, Constants.MobileErrorType.SERVER_ERROR);
                }

                break;
            }
        }

        // marking all the sent ones uploaded on the local db.
        if (allTeamSent) {
            // Reached when every team in the batch was accepted, so completedTeams holds the whole
            // batch.
            teamRepository.updateTeamsUploadFinished(completedTeams);

            // Upload progress in SENDING runs 5% after verification, 10% here, 20% after players
            // and 30% after games, then 40% to 90% across the sent games.
            mainThread.post(() -> {
                if (accountActivityCallback != null) {
                    accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.SENDING, "10%");

                } else if (loginRegisterCallback != null) {
                    loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.SENDING, "10%");

                } else if (mainCallback != null) {
                    mainCallback.onSyncProgressMainUpdate(Constants.SyncTeams.SENDING, "10%");

                } else if (gamePlayCallback != null) {
                    gamePlayCallback.onSyncProgressGamePlayUpdate(Constants.SyncTeams.SENDING, "10%");

                } else if (corsiCallback != null) {
                    corsiCallback.onSyncProgressCorsiPlayUpdate(Constants.SyncTeams.SENDING, "10%");

                } else {
                    teamCallback.onSyncProgressTeamUpdate(Constants.SyncTeams.SENDING, "10%");

                }
            });

        } else {
            String teamErrorNumber = errorNumber;
            mainThread.post(() -> {
                if (accountActivityCallback != null) {
                    accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.REPORT_FAILED, teamErrorNumber);
                } else if (loginRegisterCallback != null) {
                    loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.REPORT_FAILED, teamErrorNumber);
                } else if (mainCallback != null) {
                    mainCallback.onSyncTeamsMainFailure(Constants.SyncTeams.REPORT_FAILED, teamErrorNumber);
                } else if (gamePlayCallback != null) {
                    gamePlayCallback.onSyncTeamsGamePlayFailure(Constants.SyncTeams.REPORT_FAILED, teamErrorNumber);
                } else if (corsiCallback != null) {
                    corsiCallback.onSyncTeamsCorsiPlayFailure(Constants.SyncTeams.REPORT_FAILED, teamErrorNumber);
                } else {
                    teamCallback.onSyncTeamsTeamFailure(Constants.SyncTeams.REPORT_FAILED, teamErrorNumber);
                }
            });
        }
    }

    /************ update game ***********************/
    private void updateGame() {

        // Runs only after allTeamsList is loaded and every player was accepted. Each game from
        // getGamesForUpdate is sent with soapCallDate. Accepted games go into sentGamesList, and
        // the first rejection stops the loop, clears allGameSent and posts REPORT_FAILED. Games
        // are not marked uploaded here; updatePlayersOnIceAndEvents marks each one after its
        // on-ice rows and events go through.
        if (allTeamsList == null)
            return;

        if (!allPlayersSent)
            return;

        // Replaced on every call that gets this far. After an early return, the list keeps its
        // earlier value, which is null on a fresh instance.
        sentGamesList = new ArrayList<>();
        List<Game> gameForBackup = gameRepository.getGamesForUpdate(allTeamsList);
        // With no games to send, neither progress nor a failure is posted, and sentGamesList stays
        // empty.
        if (gameForBackup.size() > 0) {
            for (Game game : gameForBackup) {
                SoapObject requestForUpdatingGame = soapWebServiceCalls.updateGame(game, user.getDeviceGUID(), user.getUserName());
                String updatingGameResult = soapWebServiceCalls.soapCallDate(requestForUpdatingGame, UPDATE_GAME5);

                // A reply without updateGame6Result records operation 14 alone and is logged with
                // the raw reply.
                if (!updatingGameResult.contains("updateGame6Result")) {
                    allGameSent = false;

                    appendErrorNumber(null, Constants.Webservice.UPDATE_GAME);
                    sendErrorLogWithRequest(UPDATE_GAME5, "", requestForUpdatingGame, updatingGameResult, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

                    break;
                } else {

                    // Numbers 1 to 6 and 9999 differ only in the code recorded; for example, 5
                    // gives "14/5", and an unlisted number gives "14".
                    String UGerrorNumber = parsedErrorNumber(updatingGameResult, "updateGame6Result=");
                    String UGerrorLog = parsedError(updatingGameResult, "updateGame6Result=");

                    if (updatingGameResult.contains("0~OK")) {
                        sentGamesList.add(game);
                        continue;
                    } else if (UGerrorNumber.equalsIgnoreCase("1")) {
                        appendErrorNumber("1", Constants.Webservice.UPDATE_GAME);
                        allGameSent = false;
                        sendErrorLogWithRequest(UPDATE_GAME5, UGerrorLog, requestForUpdatingGame, updatingGameResult, Constants.MobileErrorType.SERVER_ERROR);
                    } else if (UGerrorNumber.equalsIgnoreCase("2")) {
                        appendErrorNumber("2", Constants.Webservice.UPDATE_GAME);
                        allGameSent = false;
                        sendErrorLogWithRequest(UPDATE_GAME5, UGerrorLog, requestForUpdatingGame, updatingGameResult, Constants.MobileErrorType.SERVER_ERROR);
                    } else if (UGerrorNumber.equalsIgnoreCase("3")) {
                        appendErrorNumber("3", Constants.Webservice.UPDATE_GAME);
                        sendErrorLogWithRequest(UPDATE_GAME5, UGerrorLog, requestForUpdatingGame, updatingGameResult, Constants.MobileErrorType.SERVER_ERROR);
                        allGameSent = false;
                    } else if (UGerrorNumber.equalsIgnoreCase("4")) {
                        appendErrorNumber("4", Constants.Webservice.UPDATE_GAME);
                        sendErrorLogWithRequest(UPDATE_GAME5, UGerrorLog, requestForUpdatingGame, updatingGameResult, Constants.MobileErrorType.SERVER_ERROR);
                        allGameSent = false;
                    } else if (UGerrorNumber.equalsIgnoreCase("5")) {
                        appendErrorNumber("5", Constants.Webservice.UPDATE_GAME);
                        sendErrorLogWithRequest(UPDATE_GAME5, UGerrorLog, requestForUpdatingGame, updatingGameResult, Constants.MobileErrorType.SERVER_ERROR);
                        allGameSent = false;
                    } else if (UGerrorNumber.equalsIgnoreCase("6")) {
                        appendErrorNumber("6", Constants.Webservice.UPDATE_GAME);
                        sendErrorLogWithRequest(UPDATE_GAME5, UGerrorLog, requestForUpdatingGame, updatingGameResult, Constants.MobileErrorType.SERVER_ERROR);
                        allGameSent = false;
                    } else if (UGerrorNumber.equalsIgnoreCase("9999")) {
                        appendErrorNumber("9999", Constants.Webservice.UPDATE_GAME);
                        sendErrorLogWithRequest(UPDATE_GAME5, UGerrorLog, requestForUpdatingGame, updatingGameResult, Constants.MobileErrorType.SERVER_ERROR);
                        allGameSent = false;
                    } else {
                        appendErrorNumber(null, Constants.Webservice.UPDATE_GAME);
                        sendErrorLogWithRequest(UPDATE_GAME5, UGerrorLog, requestForUpdatingGame, updatingGameResult, Constants.MobileErrorType.SERVER_ERROR);
                        allGameSent = false;
                    }

                    break;
                }
            }

            if (allGameSent) {
                mainThread.post(() -> {
                    if (accountActivityCallback != null) {
                        accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.SENDING, "30%");

                    } else if (loginRegisterCallback != null) {
                        loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.SENDING, "30%");

                    } else if (mainCallback != null) {
                        mainCallback.onSyncProgressMainUpdate(Constants.SyncTeams.SENDING, "30%");

                    } else if (gamePlayCallback != null) {
                        gamePlayCallback.onSyncProgressGamePlayUpdate(Constants.SyncTeams.SENDING, "30%");

                    } else if (corsiCallback != null) {
                        corsiCallback.onSyncProgressCorsiPlayUpdate(Constants.SyncTeams.SENDING, "30%");

                    } else {
                        teamCallback.onSyncProgressTeamUpdate(Constants.SyncTeams.SENDING, "30%");

                    }
                });

            } else {
                mainThread.post(() -> {
                    if (accountActivityCallback != null) {
                        accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                    } else if (loginRegisterCallback != null) {
                        loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                    } else if (mainCallback != null) {
                        mainCallback.onSyncTeamsMainFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                    } else if (gamePlayCallback != null) {
                        gamePlayCallback.onSyncTeamsGamePlayFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                    } else if (corsiCallback != null) {
                        corsiCallback.onSyncTeamsCorsiPlayFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                    } else {
                        teamCallback.onSyncTeamsTeamFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                    }
                });
            }
        }
    }

    /*************** updating players on ice and events ************************/
    private boolean updatePlayersOnIceAndEvents() {

        String moeErrorNumber;
        String moeErrorLog;
        // Becomes true when any game fails, and is returned to sendReport. For each sent game, its
        // on-ice rows go first, then its events, then a completion call with 1. A failure in
        // either upload skips the rest of that game and sends the completion call with 0 instead.
        // The loop then moves on to the next game, so one failing game does not stop the others.
        boolean errorHappened = false;
        PlayersOnIceRepository playersOnIceRepository = PlayersOnIceRepo.getInstance(Hockey.getContext());
        GameEventRepository eventRepository = GameEventRepo.getInstance(Hockey.getContext());

        // Nothing is sent unless players and games all went through. A null sentGamesList means
        // updateGame returned before building it.
        if (sentGamesList != null && allPlayersSent && allGameSent) {

            // players on ice and events of every sent game
            for (int x = 0; x < sentGamesList.size(); x++) {

                Game game = sentGamesList.get(x);

                // Events are read before the on-ice upload, but they are sent only if every on-ice
                // row is accepted.
                List<Event> clientGameEvents = eventRepository.getEvents(game.getGameID());
                List<Event> sentEvents = new ArrayList<>();

                boolean errorWithPlayersOnIce = false;
                List<PlayersOnIce> playersOnIce = playersOnIceRepository.getPlayersOnIceOForGame(game.getGameID());
                // Rows are sent in order. 0~OK continues to the next row. Any other reply records
                // operation 15 and reaches the flag and the break at the end, which only the
                // non-OK paths can reach.
                for (PlayersOnIce oniceObj : playersOnIce) {
                    SoapObject requestForUpdatingPlayersOnIce = soapWebServiceCalls.updatePlayerOnIce5(oniceObj, user.getDeviceGUID(), user.getUserName());
                    String updatingOnIceResult = soapWebServiceCalls.soapCall(requestForUpdatingPlayersOnIce, UPDATE_PLAYERS_ONICE_6);

                    if (updatingOnIceResult.contains("updateOnIce6Result")) {

                        moeErrorNumber = parsedErrorNumber(updatingOnIceResult, "updateOnIce6Result=");
                        moeErrorLog = parsedError(updatingOnIceResult, "updateOnIce6Result=");

                        if (updatingOnIceResult.contains("0~OK")) {
                            continue;
                        } else if (moeErrorNumber.equalsIgnoreCase("1")) {
                            appendErrorNumber("1", Constants.Webservice.UPDATE_ONICE);
                            sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_6, moeErrorLog, requestForUpdatingPlayersOnIce, updatingOnIceResult, Constants.MobileErrorType.SERVER_ERROR);
                        } else if (moeErrorNumber.equalsIgnoreCase("2")) {
                            appendErrorNumber("2", Constants.Webservice.UPDATE_ONICE);
                            sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_6, moeErrorLog, requestForUpdatingPlayersOnIce, updatingOnIceResult, Constants.MobileErrorType.SERVER_ERROR);
                        } else if (moeErrorNumber.equalsIgnoreCase("3")) {
                            appendErrorNumber("3", Constants.Webservice.UPDATE_ONICE);
                            sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_6, moeErrorLog, requestForUpdatingPlayersOnIce, updatingOnIceResult, Constants.MobileErrorType.SERVER_ERROR);
                        } else if (moeErrorNumber.equalsIgnoreCase("4")) {
                            appendErrorNumber("4", Constants.Webservice.UPDATE_ONICE);
                            sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_6, moeErrorLog, requestForUpdatingPlayersOnIce, updatingOnIceResult, Constants.MobileErrorType.SERVER_ERROR);
                        } else if (moeErrorNumber.equalsIgnoreCase("5")) {
                            appendErrorNumber("5", Constants.Webservice.UPDATE_ONICE);
                            sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_6, moeErrorLog, requestForUpdatingPlayersOnIce, updatingOnIceResult, Constants.MobileErrorType.SERVER_ERROR);
                        } else if (moeErrorNumber.equalsIgnoreCase("6")) {
                            appendErrorNumber("6", Constants.Webservice.UPDATE_ONICE);
                            sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_6, moeErrorLog, requestForUpdatingPlayersOnIce, updatingOnIceResult, Constants.MobileErrorType.SERVER_ERROR);
                        } else if (moeErrorNumber.equalsIgnoreCase("9999")) {
                            appendErrorNumber("9999", Constants.Webservice.UPDATE_ONICE);
                            sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_6, moeErrorLog, requestForUpdatingPlayersOnIce, updatingOnIceResult, Constants.MobileErrorType.SERVER_ERROR);
                        } else {
                            appendErrorNumber(null, Constants.Webservice.UPDATE_ONICE);
                            sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_6, moeErrorLog, requestForUpdatingPlayersOnIce, updatingOnIceResult, Constants.MobileErrorType.SERVER_ERROR);
                        }
                    } else {
                        appendErrorNumber(null, Constants.Webservice.UPDATE_ONICE);
                        sendErrorLogWithRequest(UPDATE_PLAYERS_ONICE_6, "", requestForUpdatingPlayersOnIce, updatingOnIceResult, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                    }
                    errorWithPlayersOnIce = true;
                    break;
                }

                // events of the game
                if (!errorWithPlayersOnIce) {
                    // Follows the same pattern as the on-ice loop, using operation 16; for
                    // example, number 2 gives "16/2". Accepted events collect in sentEvents, and
                    // the shared flag now means that either upload failed. The call after the loop
                    // still marks the events accepted before a failure.
                    for (Event events : clientGameEvents) {
                        String meErrorNumber = "";
                        String meErrorLog = "";
                        SoapObject requestForUpdatingGameEvents = soapWebServiceCalls.updateEvents(events, user.getDeviceGUID(), user.getUserName());
                        String updatingEventResult = soapWebServiceCalls.soapCallDate(requestForUpdatingGameEvents, UPDATE_EVENT5B);

                        // The response is accepted under either result name, the older 5 or the
                        // current 6b. The number and log below are parsed with whichever prefix is
                        // present.
                        if (updatingEventResult.contains("updateGameEvent5Result") || updatingEventResult.contains("updateGameEvent6bResult")) {

                            if (updatingEventResult.contains("updateGameEvent5Result"))
                                meErrorNumber = parsedErrorNumber(updatingEventResult, "updateGameEvent5Result=");
                            else if (updatingEventResult.contains("updateGameEvent6bResult"))
                                meErrorNumber = parsedErrorNumber(updatingEventResult, "updateGameEvent6bResult=");

                            if (updatingEventResult.contains("updateGameEvent5Result"))
                                meErrorLog = parsedError(updatingEventResult, "updateGameEvent5Result=");
                            else if (updatingEventResult.contains("updateGameEvent6bResult"))
                                meErrorLog = parsedError(updatingEventResult, "updateGameEvent6bResult=");

                            if (updatingEventResult.contains("0~OK")) {
                                sentEvents.add(events);
                                continue;
                            } else if (meErrorNumber.equalsIgnoreCase("1")) {
                                appendErrorNumber("1", Constants.Webservice.UPDATE_GAMEEVENT);
                                sendErrorLogWithRequest(UPDATE_EVENT5B, meErrorLog, requestForUpdatingGameEvents, updatingEventResult, Constants.MobileErrorType.SERVER_ERROR);
                            } else if (meErrorNumber.equalsIgnoreCase("2")) {
                                appendErrorNumber("2", Constants.Webservice.UPDATE_GAMEEVENT);
                                sendErrorLogWithRequest(UPDATE_EVENT5B, meErrorLog, requestForUpdatingGameEvents, updatingEventResult, Constants.MobileErrorType.SERVER_ERROR);
                            } else if (meErrorNumber.equalsIgnoreCase("3")) {
                                appendErrorNumber("3", Constants.Webservice.UPDATE_GAMEEVENT);
                                sendErrorLogWithRequest(UPDATE_EVENT5B, meErrorLog, requestForUpdatingGameEvents, updatingEventResult, Constants.MobileErrorType.SERVER_ERROR);
                            } else if (meErrorNumber.equalsIgnoreCase("4")) {
                                appendErrorNumber("4", Constants.Webservice.UPDATE_GAMEEVENT);
                                sendErrorLogWithRequest(UPDATE_EVENT5B, meErrorLog, requestForUpdatingGameEvents, updatingEventResult, Constants.MobileErrorType.SERVER_ERROR);
                            } else if (meErrorNumber.equalsIgnoreCase("5")) {
                                appendErrorNumber("5", Constants.Webservice.UPDATE_GAMEEVENT);
                                sendErrorLogWithRequest(UPDATE_EVENT5B, meErrorLog, requestForUpdatingGameEvents, updatingEventResult, Constants.MobileErrorType.SERVER_ERROR);
                            } else if (meErrorNumber.equalsIgnoreCase("9999")) {
                                appendErrorNumber("9999", Constants.Webservice.UPDATE_GAMEEVENT);
                                sendErrorLogWithRequest(UPDATE_EVENT5B, meErrorLog, requestForUpdatingGameEvents, updatingEventResult, Constants.MobileErrorType.SERVER_ERROR);
                            } else {
                                appendErrorNumber(null, Constants.Webservice.UPDATE_GAMEEVENT);
                                sendErrorLogWithRequest(UPDATE_EVENT5B, meErrorLog, requestForUpdatingGameEvents, updatingEventResult, Constants.MobileErrorType.SERVER_ERROR);
                            }
                        } else {
                            appendErrorNumber(null, Constants.Webservice.UPDATE_GAMEEVENT);
                            sendErrorLogWithRequest(UPDATE_EVENT5B, "", requestForUpdatingGameEvents, updatingEventResult, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                        }
                        errorWithPlayersOnIce = true;
                        break;
                    }

                    // updating only the sent ones as uploaded.
                    eventRepository.updateGameEventsAfterUpload(sentEvents);
                }

                // The completion call is sent once per game, and only this game is marked uploaded.
                if (!errorWithPlayersOnIce) {

                    // subList(x, x + 1) passes only the current game. It is marked before the
                    // completion call, so a failed completion does not undo the mark.
                    gameRepository.updateGameAfterUpload(sentGamesList.subList(x, x + 1));

                    // =========== considering game is completely sent: 1, include all the playersOnIce and events
                    SoapObject requestForSendingConfirmation = soapWebServiceCalls.updateGameDataSent(1, game.getGameID(), user.getDeviceGUID(), user.getUserName());
                    // Success needs updateGame6's completion reply to contain
                    // updateGameDataSent3Result and 0~OK. Every failing number sets
                    // REPORT_GENERATION_FAILED and records operation 17; for example, 44 gives
                    // "17/44".
                    String sentConfirmationResult = soapWebServiceCalls.soapCallFinal(requestForSendingConfirmation, UPDATE_GAME_DATASENT_3);
                    if (sentConfirmationResult.contains("updateGameDataSent3Result")) {

                        String rgErrorNumber = parsedErrorNumber(sentConfirmationResult, "updateGameDataSent3Result=");
                        String rgErrorLog = parsedError(sentConfirmationResult, "updateGameDataSent3Result=");

                        if (!sentConfirmationResult.contains("0~OK")) {
                            if (rgErrorNumber.equalsIgnoreCase("1")) {
                                error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("1", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3, rgErrorLog, requestForSendingConfirmation, sentConfirmationResult, Constants.MobileErrorType.SERVER_ERROR);
                            } else if (rgErrorNumber.equalsIgnoreCase("2")) {
                                error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("2", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3, rgErrorLog, requestForSendingConfirmation, sentConfirmationResult, Constants.MobileErrorType.SERVER_ERROR);
                            } else if (rgErrorNumber.equalsIgnoreCase("3")) {
                                error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("3", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3, rgErrorLog, requestForSendingConfirmation, sentConfirmationResult, Constants.MobileErrorType.SERVER_ERROR);
                            } else if (rgErrorNumber.equalsIgnoreCase("4")) {
                                error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("4", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3, rgErrorLog, requestForSendingConfirmation, sentConfirmationResult, Constants.MobileErrorType.SERVER_ERROR);
                            } else if (rgErrorNumber.equalsIgnoreCase("5")) {
                                error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("5", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3, rgErrorLog, requestForSendingConfirmation, sentConfirmationResult, Constants.MobileErrorType.SERVER_ERROR);
                            } else if (rgErrorNumber.equalsIgnoreCase("6")) {
                                error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("6", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3, rgErrorLog, requestForSendingConfirmation, sentConfirmationResult, Constants.MobileErrorType.SERVER_ERROR);
                            } else if (rgErrorNumber.equalsIgnoreCase("44")) {
                                error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("44", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3, rgErrorLog, requestForSendingConfirmation, sentConfirmationResult, Constants.MobileErrorType.SERVER_ERROR);
                            } else if (rgErrorNumber.equalsIgnoreCase("45")) {
                                error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("45", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3, rgErrorLog, requestForSendingConfirmation, sentConfirmationResult, Constants.MobileErrorType.SERVER_ERROR);
                            } else if (rgErrorNumber.equalsIgnoreCase("999")) {
                                error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("999", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3, rgErrorLog, requestForSendingConfirmation, sentConfirmationResult, Constants.MobileErrorType.SERVER_ERROR);
                            } else if (rgErrorNumber.equalsIgnoreCase("9999")) {
                                error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber("9999", Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3, rgErrorLog, requestForSendingConfirmation, sentConfirmationResult, Constants.MobileErrorType.SERVER_ERROR);
                            } else {
                                error = Constants.SyncTeams.REPORT_GENERATION_FAILED;
                                appendErrorNumber(null, Constants.Webservice.UPDATE_GAME_DATASENT);
                                sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3, rgErrorLog, requestForSendingConfirmation, sentConfirmationResult, Constants.MobileErrorType.SERVER_ERROR);
                            }

                            errorHappened = true;
                        }
                    } else {
                        error = Constants.SyncTeams.REPORT_GENERATION_FAILED;

                        appendErrorNumber(null, Constants.Webservice.UPDATE_GAME_DATASENT);
                        sendErrorLogWithRequest(UPDATE_GAME_DATASENT_3, "", requestForSendingConfirmation, sentConfirmationResult, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

                        errorHappened = true;
                    }
                } else {
                    // REPORT_FAILED here means an on-ice or event upload failed. The reply of the
                    // completion call with 0 is not read.
                    error = Constants.SyncTeams.REPORT_FAILED;
                    // 0 tells the server that this game was not sent completely
                    soapWebServiceCalls.soapCallFinal(soapWebServiceCalls.updateGameDataSent(0, game.getGameID(), user.getDeviceGUID(), user.getUserName()), UPDATE_GAME_DATASENT_3);
                    errorHappened = true;
                }

                // Spreads 50 points across the sent games using integer division. Three games give
                // 16 per game and posts of 56, 72 and 88%. More than 50 games give 0 per game, so
                // every post reads 40%. An empty list never reaches this line, so there is no
                // division by zero.
                int currentProgress = 40 + ((50 / sentGamesList.size()) * (x + 1));
                String percentage = String.valueOf(currentProgress);
                mainThread.post(() -> {
                    if (accountActivityCallback != null) {
                        accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.SENDING, percentage + "%");

                    } else if (loginRegisterCallback != null) {
                        loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.SENDING, percentage + "%");

                    } else if (mainCallback != null) {
                        mainCallback.onSyncProgressMainUpdate(Constants.SyncTeams.SENDING, percentage + "%");

                    } else if (gamePlayCallback != null) {
                        gamePlayCallback.onSyncProgressGamePlayUpdate(Constants.SyncTeams.SENDING, percentage + "%");

                    } else if (corsiCallback != null) {
                        corsiCallback.onSyncProgressCorsiPlayUpdate(Constants.SyncTeams.SENDING, percentage + "%");

                    } else {
                        teamCallback.onSyncProgressTeamUpdate(Constants.SyncTeams.SENDING, percentage + "%");

                    }
                });
            }
        }

        try {
            // The half-second wait happens on every path, including when nothing was sent. An
            // interruption is only recorded, and the return value does not change.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return errorHappened;
    }

    /*************** update players **************************/
    private void updatePlayers() {

        // For each of the user's teams, sends its new players, and the first rejected player
        // clears allPlayersSent. The break leaves only the inner loop, so the check at the top of
        // the outer loop is what stops the remaining teams. Players are marked uploaded and 20% is
        // posted only when all went through. Otherwise REPORT_FAILED is posted and none of the
        // accepted players are marked.
        if (allTeamsList == null)
            return;

        List<Player> addPlayer = null;

        List<Player> searilizedPlayer = new ArrayList<>();
        playerRepository = PlayerRepo.getInstance(Hockey.getContext());

        for (Team team : allTeamsList) {
            if (!allPlayersSent)
                break;

            addPlayer = playerRepository.getNewPlayersforTeam(team.getTeamID());
            for (Player player : addPlayer) {
                // The request is built with updatePlayer3 but sent as updatePlayer4, and the reply
                // is checked for updatePlayer4Result.
                SoapObject requestForUpdatingPlayer = soapWebServiceCalls.updatePlayer3(player, user.getDeviceGUID(), user.getUserName());
                String updatingResult = soapWebServiceCalls.soapCall(requestForUpdatingPlayer, UPDATE_PLAYER_4);

                if (updatingResult.contains("updatePlayer4Result")) {
                    // This local errorNumber hides the field. Failures record operation 13 in the
                    // field; for example, number 5 gives "13/5".
                    String errorNumber = parsedErrorNumber(updatingResult, "updatePlayer4Result=");
                    String errorLog = parsedError(updatingResult, "updatePlayer4Result=");
                    if (updatingResult.contains("0~OK")) {
                        searilizedPlayer.add(player);
                    } else if (errorNumber.equalsIgnoreCase("1")) {
                        appendErrorNumber("1", Constants.Webservice.UPDATE_PLAYER);
                        allPlayersSent = false;
                        sendErrorLogWithRequest(UPDATE_PLAYER_4, errorLog, requestForUpdatingPlayer, updatingResult, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    } else if (errorNumber.equalsIgnoreCase("2")) {
                        appendErrorNumber("2", Constants.Webservice.UPDATE_PLAYER);
                        allPlayersSent = false;
                        sendErrorLogWithRequest(UPDATE_PLAYER_4, errorLog, requestForUpdatingPlayer, updatingResult, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    } else if (errorNumber.equalsIgnoreCase("3")) {
                        appendErrorNumber("3", Constants.Webservice.UPDATE_PLAYER);
                        allPlayersSent = false;
                        sendErrorLogWithRequest(UPDATE_PLAYER_4, errorLog, requestForUpdatingPlayer, updatingResult, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    } else if (errorNumber.equalsIgnoreCase("4")) {
                        appendErrorNumber("4", Constants.Webservice.UPDATE_PLAYER);
                        allPlayersSent = false;
                        sendErrorLogWithRequest(UPDATE_PLAYER_4, errorLog, requestForUpdatingPlayer, updatingResult, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    } else if (errorNumber.equalsIgnoreCase("5")) {
                        appendErrorNumber("5", Constants.Webservice.UPDATE_PLAYER);
                        allPlayersSent = false;
                        sendErrorLogWithRequest(UPDATE_PLAYER_4, errorLog, requestForUpdatingPlayer, updatingResult, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    } else if (errorNumber.equalsIgnoreCase("9999")) {
                        appendErrorNumber("9999", Constants.Webservice.UPDATE_PLAYER);
                        allPlayersSent = false;
                        sendErrorLogWithRequest(UPDATE_PLAYER_4, errorLog, requestForUpdatingPlayer, updatingResult, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    } else {
                        appendErrorNumber(null, Constants.Webservice.UPDATE_PLAYER);
                        allPlayersSent = false;
                        sendErrorLogWithRequest(UPDATE_PLAYER_4, errorLog, requestForUpdatingPlayer, updatingResult, Constants.MobileErrorType.SERVER_ERROR);
                        break;
                    }
                } else {
                    appendErrorNumber(null, Constants.Webservice.UPDATE_PLAYER);
                    allPlayersSent = false;
                    sendErrorLogWithRequest(UPDATE_PLAYER_4, "", requestForUpdatingPlayer, updatingResult, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                    break;
                }
            }
        }

        // updating all the sent as uploaded.
        if (allPlayersSent) {
            // Skipping an empty list leaves the repository untouched when no team had new players,
            // while progress is still posted.
            if (searilizedPlayer.size() > 0)
                playerRepository.updatePlayerAfterUpload(searilizedPlayer);

            mainThread.post(() -> {
                if (accountActivityCallback != null) {
                    accountActivityCallback.onSyncProgressUpdate(Constants.SyncTeams.SENDING, "20%");

                } else if (loginRegisterCallback != null) {
                    loginRegisterCallback.onSyncProgressLoginUpdate(Constants.SyncTeams.SENDING, "20%");

                } else if (mainCallback != null) {
                    mainCallback.onSyncProgressMainUpdate(Constants.SyncTeams.SENDING, "20%");

                } else if (gamePlayCallback != null) {
                    gamePlayCallback.onSyncProgressGamePlayUpdate(Constants.SyncTeams.SENDING, "20%");

                } else if (corsiCallback != null) {
                    corsiCallback.onSyncProgressCorsiPlayUpdate(Constants.SyncTeams.SENDING, "20%");

                } else {
                    teamCallback.onSyncProgressTeamUpdate(Constants.SyncTeams.SENDING, "20%");

                }
            });

        } else {
            mainThread.post(() -> {
                if (accountActivityCallback != null) {
                    accountActivityCallback.onSyncTeamsFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                } else if (loginRegisterCallback != null) {
                    loginRegisterCallback.onSyncTeamsLoginFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                } else if (mainCallback != null) {
                    mainCallback.onSyncTeamsMainFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                } else if (gamePlayCallback != null) {
                    gamePlayCallback.onSyncTeamsGamePlayFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                } else if (corsiCallback != null) {
                    corsiCallback.onSyncTeamsCorsiPlayFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                } else {
                    teamCallback.onSyncTeamsTeamFailure(Constants.SyncTeams.REPORT_FAILED, errorNumber);
                }
            });
        }
    }

    /**
     * Asks the server for a message for this user and device. The message is posted only when the
     * result name is present and the text after the first ~ is not empty. For content
     * 0~getUserDeviceMessageResult=Hello, the message is "Hello". Anything after a second ~ is
     * dropped, and a reply without a ~ gives no post. No error code or log is recorded on any
     * path.
     */
    private void verifyMessageFromServer() {

        String message = "";
        SoapObject getMessageFromServerRequest = soapWebServiceCalls.getUserDeviceMessage(user);
        String getUserDeviceMessageResult = soapWebServiceCalls.soapCall(getMessageFromServerRequest, GET_USER_DEVICE_MESSAGE);
        if (getUserDeviceMessageResult.contains("getUserDeviceMessageResult")) {

            int a = getUserDeviceMessageResult.indexOf("{");
            int b = getUserDeviceMessageResult.lastIndexOf("}");
            String errorLog = getUserDeviceMessageResult.substring(a + 1, b).trim().replace(";", "");

            /*
            1-getUserDeviceMessageResult=theMessage
            */

            String[] errorLogArray = errorLog.split("~");

            try {
                if (errorLogArray.length > 1 && errorLogArray[1] != null) {
                    message = errorLogArray[1];
                    // Only the result-name prefix is removed, so the message text reaches the
                    // callback exactly as the server sent it, apart from the ; characters stripped
                    // above.
                    message = message.replace("getUserDeviceMessageResult=", "");
                } else
                    message = "";
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!message.equalsIgnoreCase("")) {
                String finalMessage = message;
                mainThread.post(() -> {
                    if (accountActivityCallback != null) {
                        accountActivityCallback.onServerMessageAccount(finalMessage);
                    } else if (loginRegisterCallback != null) {
                        loginRegisterCallback.onServerMessageLogin(finalMessage);
                    } else if (mainCallback != null) {
                        mainCallback.onServerMessageMain(finalMessage);
                    } else if (gamePlayCallback != null) {
                        gamePlayCallback.onServerMessageGamePlay(finalMessage);
                    } else if (corsiCallback != null) {
                        corsiCallback.onServerMessageCorsiPlay(finalMessage);
                    } else {
                        teamCallback.onServerMessageTeam(finalMessage);
                    }
                });
            }
        }
    }

    /**
     * Entry point. It waits one second on the executing thread, assigns the repositories and stops
     * after verifyUser's failure callback if verification fails. Next come token handling and the
     * purchase retry. An account instance then uploads through sendReport, which verifies and
     * fetches tokens once more; any other instance only downloads.
     */
    @Override
    public void run() {

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // These must be set before syncTeams, VerifyTeams or updateGame run, because none of them
        // assigns its repository itself.
        teamRepository = TeamRepo.getInstance(Hockey.getContext());
        playerRepository = PlayerRepo.getInstance(Hockey.getContext());
        gameRepository = GameRepo.getInstance(Hockey.getContext());

        if(verifyUser()) {
            getInAPPTokens();
            checkErrorLog();

            if (accountActivityCallback != null) {
                sendReport();
            } else {
                syncTeams();
            }
        }
    }

    /******************** appending error number ****************************/
    private String appendErrorNumber(String errorNo, Constants.Webservice webservice) {

        // Builds the error code as the operation number, a slash and the server number, stores it
        // in errorNumber and returns it. Each operation has a fixed number: UPDATE_GAME is 14, so
        // server error 2 gives "14/2" and a null number gives "14". A Webservice value with no
        // case here leaves the operation empty, giving "/2" or an empty string.
        String operationNumber = "";

        switch (webservice) {
            case VERIFYUSER_LOGIN:
                operationNumber = "11";
                break;
            case GETUSER_INAPPTOKENS:
                operationNumber = "3";
                break;
            case GET_INAPPTOKENS:
                operationNumber = "4";
                break;
            case CONFIRM_GET_INAPPTOKENS:
                operationNumber = "5";
                break;
            case UPDATE_INAPPTOKENS:
                operationNumber = "6";
                break;
            case UPDATE_TEAM:
                operationNumber = "12";
                break;
            case UPDATE_PLAYER:
                operationNumber = "13";
                break;
            case UPDATE_GAME:
                operationNumber = "14";
                break;
            case UPDATE_ONICE:
                operationNumber = "15";
                break;
            case UPDATE_GAMEEVENT:
                operationNumber = "16";
                break;
            case UPDATE_GAME_DATASENT:
                operationNumber = "17";
                break;
            case GET_TEAM_BYUSER:
                operationNumber = "9";
                break;
            case GET_PLAYERS_BYUSER:
                operationNumber = "10";
                break;
            case RECORD_PURCHASES:
                operationNumber = "19";
                break;
        }

        // errorNumber = operationNumber  + "/" + errorNo
        if (errorNo != null) {
            errorNumber = operationNumber + "/" + errorNo;
        } else {
            errorNumber = operationNumber;
        }

        return errorNumber;
    }

    /**
     * Expects a { before the last } in the reply. Without a }, lastIndexOf gives -1 and substring
     * throws StringIndexOutOfBoundsException. For {updateGame6Result=3~text;}, the content becomes
     * updateGame6Result=3~text, its first part updateGame6Result=3, and removing the prefix leaves
     * "3". A reply with no ~ returns its whole content minus the prefix.
     */
    private String parsedErrorNumber(String result, String remove) {

        int a = result.indexOf("{");
        int b = result.lastIndexOf("}");
        String errorLog = result.substring(a + 1, b).trim().replace(";", "");
        // the error number is the first "~" separated part

        String[] errorLogArray = errorLog.split("~");
        return errorLogArray[0].replace(remove, "");
    }

    /**
     * Uses the same extraction as parsedErrorNumber but keeps every ~ part and wraps the result in
     * parentheses, so {updateGame6Result=3~text;} gives "(3~text)". The result becomes the ERROR
     * part of SERVER_ERROR logs.
     */
    private String parsedError(String result, String remove) {

        int a = result.indexOf("{");
        int b = result.lastIndexOf("}");
        String errorLog = result.substring(a + 1, b).trim().replace(";", "");
        errorLog = "(" + errorLog.replace(remove, "") + ")";
        return errorLog;
    }

    /******************* error log to send to server **************************/
    private void sendErrorLog(String method, String errorLog) {

        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        String formatedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(timestamp);
        String emailStringBody = "Date:" + formatedDate +
                "\nError:" + method + " (Error:" + errorLog + ")";

        SoapObject requestForSendingErrorLog = soapWebServiceCalls.mobileErrorLog(user, emailStringBody);
        soapWebServiceCalls.soapCall(requestForSendingErrorLog, MOBILE_ERROR_LOGS);
    }

    /**
     * Formats a log body and sends it through mobileErrorLog; the reply is not read. SERVER_ERROR
     * carries the parsed error, the method and the request. SERVER_EXCEPTION_ERROR uses the raw
     * reply or exception text, passed as exceptions, in place of the parsed error. PARSE_ERROR
     * pairs the parse error with the received text. The request is appended through its string
     * form, so a null request appears as the text null.
     */
    private void sendErrorLogWithRequest(String method, String errorLog, SoapObject request, String exceptions, Constants.MobileErrorType errorType) {

        String emailStringBody;
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        // Formatted in local time as year-month-day with 24-hour time, using the English locale so
        // the digits and separators do not change with the device language.
        String formatedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(timestamp);

        switch (errorType) {

            case SERVER_ERROR:
                emailStringBody =
                        "Date:" + formatedDate +
                                "\nERROR: " + errorLog + " - METHOD: " + method + " - PARAMETER SENT: " + request;
                break;
            case SERVER_EXCEPTION_ERROR:
                emailStringBody =
                        "Date:" + formatedDate +
                                "\nERROR FROM SERVER: " + exceptions + " - PARAMETER SENT: " + request;
                break;
            case PARSE_ERROR:
                emailStringBody =
                        "Date:" + formatedDate +
                                "\nPARSED ERROR : " + errorLog + " - RESPONSE RECEIVED: " + exceptions;
                break;
            case OTHER_ERROR:
                emailStringBody =
                        "Date:" + formatedDate +
                                "\nERROR: " + errorLog + " - METHOD: " + method;
                break;
            // Any other error type sends an empty body, but the log call is still made.
            default:
                emailStringBody = "";
                break;
        }

        SoapObject requestForSendingErrorLog = soapWebServiceCalls.mobileErrorLog(user, emailStringBody);
        soapWebServiceCalls.soapCall(requestForSendingErrorLog, MOBILE_ERROR_LOGS);

    }
}
