/*
 * Collects the app's fixed choices as enums nested in one holder class, so web service calls,
 * database queries, result messages, help screens and purchase sizes travel as typed values
 * instead of strings or numbers. Callers pick a constant and hand it on with the work to be done:
 * presenters take a GameEventQuery next to a repository to name an operation, and view callbacks
 * receive ChangePasswordMessages, ForgotMessages or PurchasedToken values to report an outcome.
 * The class holds no state and serves only as a namespace.
 */
package com.pelleno.itrackhockey.Enum;

/**
 * Has no fields or methods; nested enums are implicitly static, so callers write
 * Constants.Webservice.UPDATE_TEAM without creating a Constants instance.
 */
public class Constants {

    /**
     * Sorts a failure by where it arose: an error the server reports, an exception on the server
     * side, a reply that could not be parsed, or anything else.
     */
    public enum MobileErrorType {
        SERVER_ERROR,
        SERVER_EXCEPTION_ERROR,
        PARSE_ERROR,
        OTHER_ERROR;
    }

    /**
     * Names one remote operation per constant; LoginWebCalls and SOAPUserMethods below list
     * narrower, partly overlapping sets of the user and token calls.
     */
    public enum Webservice {
        VERIFYUSER_REGISTER,
        VERIFYUSER_LOGIN,
        GETUSER_INAPPTOKENS,
        GET_INAPPTOKENS,
        CONFIRM_GET_INAPPTOKENS,
        UPDATE_INAPPTOKENS,
        UPDATE_TEAM,
        UPDATE_PLAYER,
        UPDATE_GAME,
        UPDATE_ONICE,
        UPDATE_GAMEEVENT,
        UPDATE_GAME_DATASENT,
        GET_TEAM_BYUSER,
        GET_PLAYERS_BYUSER,
        RECORD_PURCHASES,
        NOTIFY_DATABASE,
        UPLOAD_DATABASE,
        UPLOAD_GAME_VIDEO,
        UPLOAD_VIDEO_RECORDING
    }

    /**
     * The trailing comma after the last constant is legal Java, so a new constant can be appended
     * after it without touching existing lines.
     */
    public enum Error {
        PASSWORD_MISMATCH, CONTACT_SUPPORT,REPORT_GENERATION_ERROR,REPORT_DATA_ERROR,EXPORT_ERROR,UPLOAD_RECORDING_ERROR,UPLOAD_GAME_VIDEO_ERROR,
        USER_ACCOUNT_NOT_MATCH, USER_WRONG_SERVICE, APP_NOT_CONNECTED_TO_INTERNET,

    }

    public enum SyncTeams {
        DOWNLOAD,
        SENDING,
        VERIFYING_TEAM,
        USER_NOT_VERIFIED,
        REPORT_FAILED,
        SYNC_FAILED,
        REPORT_GENERATION_FAILED,
        PASSWORD_MISMATCH
    }

    public enum VideoType{
        ADD_TEAM,
        RECORD_EVENTS,
        VIEW_STATS
    }

    public enum ChangePasswordMessages{
        CHANGE_PASSWORD_OK,
        CHANGE_PASSWORD_ERROR
    }

    public enum ForgotMessages {
        FORGOT_OK,
        FORGOT_ERROR
    }

    public enum LogoutErrorMessages{
        LOGOUT_ERROR_MESSAGES
    }

    public enum LoginErrorMessages {
        USER_DOESNT_EXISTS,
        INVALID_LOGIN,
        LOGIN_FAILED,
        USER_NOT_ACTIVE,
        COMMON_LOGIN_ERROR
    }

    public enum RegisterMessages {
        USER_INSERTED_EMAIL_SENT,
        USER_ALREADY_EXISTS,
        USER_EXISTS_RESENT_EMAIL,
        EMAIL_NOT_SENT,
        EMAIL_ADDRESS_INVALID,
        REGISTER_FAILURE,
        USER_DISABLED
    }

    public enum ScreenHelp {
        HELP_TEAM,
        HELP_TEAM_ADDEDIT,
        HELP_ROSTER,
        HELP_GAME,
        HELP_GAME_ADD,
        HELP_RECORD_STATS,
        HELP_STATS,
        HELP_TEAMSTATS,
        HELP_ROSTERGAME,
        OVERVIEW,
        HELP_CORSI,
        HELP_TIMEKEEPER
    }

    /**
     * Purchase sizes, named by token count;
     * GameActivityBillingPresenter.BillingUpdatesListener.onAddPurchasedToken receives one of
     * these to say how many tokens to add.
     */
    public enum PurchasedToken{
        PURCHASED_1,
        PURCHASED_10,
        PURCHASED_50
    }

    public enum LoginWebCalls{
        VERIFY_USER,
        GET_INAPP_TOKENS,
        GET_USER_INAPP_TOKENS,
        UPDATE_INAPP_TOKEN
    }

    public enum TokenKeys{
        GAME_TOKENS_CURRENT,
        GAME_TOKENS_PURCHASED,
        GAME_TOKENS_USED
    }

    /**
     * Four shot outcomes, each split into a MYTEAM and an OPPTEAM constant, so which side the
     * event belongs to is part of the value itself.
     */
    public enum EventShotType {
        GOAL_MYTEAM,
        GOAL_OPPTEAM,
        ONNET_MYTEAM,
        ONNET_OPPTEAM,
        MISS_BLOCKED_MYTEAM,
        MISS_BLOCKED_OPPTEAM,
        ICING_MYTEAM,
        ICING_OPPTEAM
    }

    /**
     * This and the other Query enums below each list the operations one data area supports; as
     * GameEventPresenter does with GameEventQuery, a caller passes one next to the repository to
     * name the operation to run.
     */
    public enum PlayersOnIceQuery {
        INSERT_PLAYERS_ONICE,
        GET_PLAYERSONICE,
        DELETE_PLAYERSONICE_GAME,
        UPDATE_PLAYERSONICE,
        UPDATE_PLAYERSONICE_LINES

    }

    public enum GameEventQuery {
        INSERT_GAMEEVENT,
        UPDATE_GAMEEVENT,
        DELETE_EVENT,
        GET_GAMEEVENT,
        GET_ALL_COORDINATES,
        GET_GOALS,
        DELETE_ALLEVENTS_GAME,
        GET_LAST_GAMEEVENT_CORSI,
        GET_GOALS_TEAM
    }

    public enum GameQuery {
        INSERT_GAME,
        GET_ALL_LOCATION_REPORTTYPE,
        GET_ALL_GAME,
        UPDATE_GAME,
        UPDATE_GAME_ONFINISHED,
        UPDATE_GAME_START,
        GET_PLAYED_GAME,
        GET_UPCOMING_GAME,
        DELETE_GAME,
        GET_UNFINISHED_GAME,
        DELETE_ALL_TESTGAME,
        GET_OPEN_GAME,
        GET_COMPLETED_GAME,
        UPDATE_REPORT,
        UPDATE_EVENTS
    }

    public enum RecordedVideosQuery {
        GET_ALL_GAME_VIDEO,
        UPDATE_GAME_VIDEO,
        DELETE_GAME_VIDEO
    }

    public enum VideoCaptureQuery {
        INSERT_VIDEO_RECORDING,
        INSERT_GAME_VIDEO
    }

    public enum PlayerQuery {
        INSERT_PLAYER,
        GET_ALL_PLAYERS,
        UPDATE_PLAYER,
        GET_ALL_PLAYERS_ONICE,
        GET_PLAYERS_ONICE_GAME
    }

    public enum TeamQuery {
        INSERT_TEAM,
        GET_ALL_TEAM,
        GET_TEAM,
        GET_SEASONS,
        UPDATE_TEAM,
        GET_MYTEAM,
        GET_OPP_TEAM,
        GET_ALL_TEAM_ADDEDIT,
        SET_TEAMID,
        UPDATE_TEAM_NEW,
        CHECK_FOR_UPLOAD,
        GET_AGES,
        GET_LEVELS,
        GET_CLUBS,
        GET_LEAGUES,
        GET_SELECTS

    }


    public enum SOAPUserMethods {
        CHANGE_USER_PASSWORDS,
        CONFIRM_GET_IN_APP_TOKENS,
        FORGET_USER_PASSWORD,
        GET_IN_APP_TOKENS,
        GET_USER_IN_APP_TOKENS,
        VERIFY_USER
    }



}
