/*
 * Sends a forgot-password request for one user over SOAP, sorts the text reply into success or an
 * error number, and reports the result to at most one screen callback. run builds the request
 * through SOAPWebServiceCalls and makes the call. It pulls an error number and a log message out
 * of the reply with the two parsedError helpers. On every path except success it first sends a
 * separate mobileErrorLog SOAP request through sendErrorLogWithRequest, and only then posts the
 * failure to the main thread. Each constructor fills a different callback field, and the dispatch
 * blocks call the first non-null one in a fixed order.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.ForgotPasswordInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * All state is set at construction and run only reads it, so calling run again repeats the same
 * request and reports to the same callback.
 */
public class ForgotPasswordInteractorImpl extends AbstractInteractor implements ForgotPasswordInteractor{

    /**
     * Serves as the SOAP method name and, with "Result" appended, as the marker run looks for in
     * the reply. parsedError(String) strips the literal "forgotUserPassword2Result=", so that
     * literal must change together with this constant.
     */
    private static final String FORGOT_USER_PASSWORD_METHOD = "forgotUserPassword2";
    /**
     * Method name for the separate error-log call made in sendErrorLogWithRequest.
     */
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";
    /**
     * Each constructor sets one of these six callback fields and leaves the rest null. run checks
     * them in the order callback, account, main, corsi, team, game.
     */
    private CorsiActivityCallBack corsiActivityCallBack;
    private AccountActivityCallback accountActivityCallback;
    private MainActivityCallBack mainActivityCallBack;
    private ForgotPasswordCallback callback;

    /**
     * Supplies the user details for both the forgot-password request and every error-log request.
     */
    private final SOAPWebServicesUser user;
    private TeamActivityCallBack teamActivityCallBack;
    private GameActivityCallBack gameActivityCallBack;

    /**
     * Builds the SOAP requests and performs the calls. soapCall returns the reply as a String,
     * which run inspects by substring matching.
     */
    private final SOAPWebServiceCalls soapWebServiceCalls;

    /**
     * Use this one when the caller implements ForgotPasswordCallback. That field is checked first
     * in every dispatch block.
     */
    public ForgotPasswordInteractorImpl(Executor threadExecutor,
                                        MainThread mainThread,
                                        ForgotPasswordCallback callback,
                                        SOAPWebServicesUser user,
                                        SOAPWebServiceCalls soapWebServiceCalls) {
        // Passes the executor and main thread to AbstractInteractor. run later posts every result
        // through the inherited mainThread.
        super(threadExecutor, mainThread);
        this.callback = callback;
        this.user = user;
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

    /**
     * Account-screen variant. Its methods are reached only because callback stays null when this
     * constructor is used.
     */
    public ForgotPasswordInteractorImpl(Executor threadExecutor,
                                        MainThread mainThread,
                                        AccountActivityCallback callback,
                                        SOAPWebServicesUser user,
                                        SOAPWebServiceCalls soapWebServiceCalls) {
        super(threadExecutor, mainThread);
        this.accountActivityCallback = callback;
        this.user = user;
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

    /**
     * Main-screen variant, checked third in the dispatch order.
     */
    public ForgotPasswordInteractorImpl(Executor threadExecutor,
                                        MainThread mainThread,
                                        MainActivityCallBack callback,
                                        SOAPWebServicesUser user,
                                        SOAPWebServiceCalls soapWebServiceCalls) {
        super(threadExecutor, mainThread);
        this.mainActivityCallBack = callback;
        this.user = user;
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

    /**
     * Corsi-screen variant, checked fourth in the dispatch order.
     */
    public ForgotPasswordInteractorImpl(Executor threadExecutor,
                                        MainThread mainThread,
                                        CorsiActivityCallBack callback,
                                        SOAPWebServicesUser user,
                                        SOAPWebServiceCalls soapWebServiceCalls) {
        super(threadExecutor, mainThread);
        this.corsiActivityCallBack = callback;
        this.user = user;
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

    /**
     * Team-screen variant, checked fifth in the dispatch order.
     */
    public ForgotPasswordInteractorImpl(Executor threadExecutor,
                                        MainThread mainThread,
                                        TeamActivityCallBack callback,
                                        SOAPWebServicesUser user,
                                        SOAPWebServiceCalls soapWebServiceCalls) {
        super(threadExecutor, mainThread);
        this.teamActivityCallBack = callback;
        this.user = user;
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

    /**
     * Game-screen variant, checked last, so it is called only when all five other callback fields
     * are null.
     */
    public ForgotPasswordInteractorImpl(Executor threadExecutor,
                                        MainThread mainThread,
                                        GameActivityCallBack callback,
                                        SOAPWebServicesUser user,
                                        SOAPWebServiceCalls soapWebServiceCalls) {
        super(threadExecutor, mainThread);
        this.gameActivityCallBack = callback;
        this.user = user;
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

    // Builds the error code passed to the callbacks ("7" or "7/<number>")

    private String appendErrorNumber(String errorNumber){
        // run passes null for unrecognised numbers and for replies without the result marker. For
        // example, "45" becomes "7/45" and null becomes "7".
        if(errorNumber!=null){
            errorNumber = "7/"+errorNumber;
        }else{
            errorNumber = "7";
        }
        return errorNumber;
    }

    /**
     * Builds one log text from the fields that matter for errorType and sends it as its own SOAP
     * call. The return value of that call is ignored, so run continues the same way whatever the
     * log call answers.
     */
    private void sendErrorLogWithRequest(String method, String message, SoapObject request, String result, Constants.MobileErrorType errorType){
        // Locale.ENGLISH fixes the formatting symbols whatever the device locale is. The time zone
        // is still the device default.
        String logTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Timestamp(System.currentTimeMillis()));
        // Stays empty for any error type not handled below, and that empty text is still sent as a
        // log.
        String error = "";
        switch(errorType){
            // Records the raw reply and the request's string form but ignores message and method.
            // run uses this type when the result marker is missing.
            case SERVER_EXCEPTION_ERROR:
                error = "Date:"+logTime+"\nERROR FROM SERVER: "+result+" - PARAMETER SENT: " + request;
                break;
            // Records message, method and request but not the raw reply. run uses this type for
            // every reply that carries an error number.
            case SERVER_ERROR:
                error = "Date:"+logTime+"\nERROR: "+message+" - METHOD: "+method+" - PARAMETER SENT: " + request;
                break;
            // Records the message and the raw reply but leaves out the request.
            case PARSE_ERROR:
                error = "Date:"+logTime+"\nPARSED ERROR : "+message+" - RESPONSE RECEIVED: "+result;
                break;
            // Records only the message and the method name.
            case OTHER_ERROR:
                error = "Date:"+logTime+"\nERROR: "+message+" - METHOD: "+method;
                break;
            default:
                break;
        }
        // The log request is built with the same user as the original request, so the log is tied
        // to that user.
        SoapObject request1 = soapWebServiceCalls.mobileErrorLog(user, error);
        soapWebServiceCalls.soapCall(request1, MOBILE_ERROR_LOGS);
    }

    /**
     * Extracts the error number. It keeps the text between the first "{" and the last "}", drops
     * ";", takes what comes before the first "~", and removes the result prefix. For a reply like
     * "forgotUserPassword2Response{forgotUserPassword2Result=44~Not found; }" the result is "44".
     */
    private String parsedError(String result){
        // A missing "{" makes the start index 0. A "}" must appear after that start, or substring
        // throws StringIndexOutOfBoundsException.
        result = result.substring(result.indexOf("{")+1, result.lastIndexOf("}")).trim().replace(";","");
        // With no "~" the split returns the whole text as the only element. For example,
        // "forgotUserPassword2Result=0" yields "0".
        String[] arrayStr = result.split("~");
        // Only the first "~" piece is kept. Any text after it reaches the log only through the
        // two-argument overload.
        result = arrayStr[0].replace("forgotUserPassword2Result=","");
        return result;
    }

    /**
     * Builds the log message. It uses the same brace extraction, removes every occurrence of
     * method, and wraps the rest in parentheses. With method "forgotUserPassword2Result=", the
     * example reply above becomes "(44~Not found)", with the "~" kept.
     */
    private String parsedError(String result, String method){
        result = result.substring(result.indexOf("{")+1, result.lastIndexOf("}")).trim().replace(";","");
        result = "("+result.replace(method,"")+")";
        return result;
    }

    /**
     * Runs the whole exchange on the thread that calls it. Success makes one SOAP call. Every
     * failure makes two in sequence (request, then log) before the single post to mainThread.
     */
    @Override
    public void run() {

        // The request object is kept so that the failure paths can include its string form in the
        // log.
        final SoapObject request = soapWebServiceCalls.forgotUserPassword(user);
        // contains is called on result directly, so soapCall must return a non-null string here.
        String result = soapWebServiceCalls.soapCall(request, FORGOT_USER_PASSWORD_METHOD);
        // Only replies that carry the result marker are parsed. Any other reply goes to the final
        // else branch and is logged as a server exception.
        if(result.contains(FORGOT_USER_PASSWORD_METHOD.concat("Result"))){
            // Both parsings run before the success test. So a success reply must also contain the
            // brace pair that parsedError needs.
            final String errorNum = parsedError(result);
            final String errorMessage = parsedError(result, FORGOT_USER_PASSWORD_METHOD.concat("Result="));

            //Success
            if(result.contains("0~OK")){
                // Success is a substring test on the raw reply, not a check of errorNum, and it
                // runs before the number checks. No error log is sent on this path.
                mainThread.post(() -> {
                    // Only the first non-null field in this chain is called. If all six are null,
                    // the posted runnable does nothing. Every dispatch block below uses the same
                    // order.
                    if(callback!=null){
                        callback.onUserForgotPasswordSuccess(Constants.ForgotMessages.FORGOT_OK);
                    }else{
                        if(accountActivityCallback!=null){
                            accountActivityCallback.onForgotPasswordAccountSuccess(Constants.ForgotMessages.FORGOT_OK);
                        } else {
                            if(mainActivityCallBack!=null){
                                mainActivityCallBack.onForgotPasswordMainSuccess(Constants.ForgotMessages.FORGOT_OK);
                            } else {
                                if(corsiActivityCallBack!=null){
                                    corsiActivityCallBack.onForgotPasswordCorsiSuccess(Constants.ForgotMessages.FORGOT_OK);
                                } else {
                                    if(teamActivityCallBack!=null){
                                        teamActivityCallBack.onForgotPasswordTeamSuccess(Constants.ForgotMessages.FORGOT_OK);
                                    }else {
                                        if(gameActivityCallBack!=null){
                                            gameActivityCallBack.onForgotPasswordGameSuccess(Constants.ForgotMessages.FORGOT_OK);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
            else if(errorNum.equalsIgnoreCase("44")){
                // The recognised numbers 44, 45, 999, 1 and 9999 each log with SERVER_ERROR and
                // report "7/" plus the number. The log call finishes before the post, so the
                // screen hears of the failure only after the log request returns.
                sendErrorLogWithRequest(FORGOT_USER_PASSWORD_METHOD, errorMessage, request, result, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> {
                    if(callback!=null){
                        // Here appendErrorNumber("44") yields "7/44". The same code reaches
                        // whichever callback is set.
                        callback.onUserForgotPasswordFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("44"));
                    }else{
                        if(accountActivityCallback!=null){
                            accountActivityCallback.onForgotPasswordAccountFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("44"));
                        } else {
                            if(mainActivityCallBack!=null){
                                mainActivityCallBack.onForgotPasswordMainFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("44"));
                            }else{
                                if(corsiActivityCallBack!=null){
                                    corsiActivityCallBack.onForgotPasswordCorsiFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("44"));
                                }else{
                                    if(teamActivityCallBack!=null){
                                        teamActivityCallBack.onForgotPasswordTeamFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("44"));
                                    }else{
                                        if(gameActivityCallBack!=null){
                                            gameActivityCallBack.onForgotPasswordGameFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("44"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
            else if(errorNum.equalsIgnoreCase("45")){
                // Same pattern as 44, reporting "7/45".
                sendErrorLogWithRequest(FORGOT_USER_PASSWORD_METHOD, errorMessage, request, result, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> {
                    if(callback!=null){
                        callback.onUserForgotPasswordFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("45"));
                    }else{
                        if(accountActivityCallback!=null){
                            accountActivityCallback.onForgotPasswordAccountFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("45"));
                        } else {
                            if(mainActivityCallBack!=null){
                                mainActivityCallBack.onForgotPasswordMainFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("45"));
                            }else{
                                if(corsiActivityCallBack!=null){
                                    corsiActivityCallBack.onForgotPasswordCorsiFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("45"));
                                }else{
                                    if(teamActivityCallBack!=null){
                                        teamActivityCallBack.onForgotPasswordTeamFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("45"));
                                    }else{
                                        if(gameActivityCallBack!=null){
                                            gameActivityCallBack.onForgotPasswordGameFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("45"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
            else if(errorNum.equalsIgnoreCase("999")){
                // Same pattern, reporting "7/999". The match is exact, so "9999" does not land
                // here.
                sendErrorLogWithRequest(FORGOT_USER_PASSWORD_METHOD, errorMessage, request, result, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> {
                    if(callback!=null){
                        callback.onUserForgotPasswordFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("999"));
                    }else{
                        if(accountActivityCallback!=null){
                            accountActivityCallback.onForgotPasswordAccountFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("999"));
                        } else {
                            if(mainActivityCallBack!=null){
                                mainActivityCallBack.onForgotPasswordMainFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("999"));
                            }else{
                                if(corsiActivityCallBack!=null){
                                    corsiActivityCallBack.onForgotPasswordCorsiFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("999"));
                                }else{
                                    if(teamActivityCallBack!=null){
                                        teamActivityCallBack.onForgotPasswordTeamFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("999"));
                                    }else{
                                        if(gameActivityCallBack!=null){
                                            gameActivityCallBack.onForgotPasswordGameFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("999"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
            else if(errorNum.equalsIgnoreCase("1")){
                // The match on "1" is exact, so "10" or "01" fall through to the final else branch
                // and report plain "7".
                sendErrorLogWithRequest(FORGOT_USER_PASSWORD_METHOD, errorMessage, request, result, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> {
                    if(callback!=null){
                        callback.onUserForgotPasswordFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("1"));
                    }else{
                        if(accountActivityCallback!=null){
                            accountActivityCallback.onForgotPasswordAccountFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("1"));
                        } else {
                            if(mainActivityCallBack!=null){
                                mainActivityCallBack.onForgotPasswordMainFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("1"));
                            }else{
                                if(corsiActivityCallBack!=null){
                                    corsiActivityCallBack.onForgotPasswordCorsiFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("1"));
                                }else{
                                    if(teamActivityCallBack!=null){
                                        teamActivityCallBack.onForgotPasswordTeamFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("1"));
                                    }else{
                                        if(gameActivityCallBack!=null){
                                            gameActivityCallBack.onForgotPasswordGameFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("1"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
            else if(errorNum.equalsIgnoreCase("9999")){
                // Same pattern, reporting "7/9999".
                sendErrorLogWithRequest(FORGOT_USER_PASSWORD_METHOD, errorMessage, request, result, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> {
                    if(callback!=null){
                        callback.onUserForgotPasswordFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("9999"));
                    }else{
                        if(accountActivityCallback!=null){
                            accountActivityCallback.onForgotPasswordAccountFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("9999"));
                        } else {
                            if(mainActivityCallBack!=null){
                                mainActivityCallBack.onForgotPasswordMainFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("9999"));
                            }else{
                                if(corsiActivityCallBack!=null){
                                    corsiActivityCallBack.onForgotPasswordCorsiFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("9999"));
                                }else{
                                    if(teamActivityCallBack!=null){
                                        teamActivityCallBack.onForgotPasswordTeamFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("9999"));
                                    }else{
                                        if(gameActivityCallBack!=null){
                                            gameActivityCallBack.onForgotPasswordGameFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber("9999"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
            else{
                // Any other number, including an empty one such as from
                // "forgotUserPassword2Result=", is logged the same way but reports plain "7". The
                // actual number then appears only in the logged message.
                sendErrorLogWithRequest(FORGOT_USER_PASSWORD_METHOD, errorMessage, request, result, Constants.MobileErrorType.SERVER_ERROR);
                mainThread.post(() -> {
                    if(callback!=null){
                        callback.onUserForgotPasswordFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                    }else{
                        if(accountActivityCallback!=null){
                            accountActivityCallback.onForgotPasswordAccountFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                        } else {
                            if(mainActivityCallBack!=null){
                                mainActivityCallBack.onForgotPasswordMainFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                            }else{
                                if(corsiActivityCallBack!=null){
                                    corsiActivityCallBack.onForgotPasswordCorsiFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                                }else{
                                    if(teamActivityCallBack!=null){
                                        teamActivityCallBack.onForgotPasswordTeamFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                                    }else{
                                        if(gameActivityCallBack!=null){
                                            gameActivityCallBack.onForgotPasswordGameFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }else {
            // The marker is missing, so the log uses SERVER_EXCEPTION_ERROR, which records the raw
            // reply and the request. The message is passed as "" because that type does not use
            // it.
            sendErrorLogWithRequest(FORGOT_USER_PASSWORD_METHOD, "", request, result, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            mainThread.post(() -> {
                if(callback!=null){
                    // Reports "7", the same code as an unrecognised number, so callbacks cannot
                    // tell these two cases apart by the code alone.
                    callback.onUserForgotPasswordFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                }else{
                    if(accountActivityCallback!=null){
                        accountActivityCallback.onForgotPasswordAccountFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                    } else {
                        if(mainActivityCallBack!=null){
                            mainActivityCallBack.onForgotPasswordMainFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                        }else{
                            if(corsiActivityCallBack!=null){
                                corsiActivityCallBack.onForgotPasswordCorsiFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                            }else{
                                if(teamActivityCallBack!=null){
                                    teamActivityCallBack.onForgotPasswordTeamFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                                }else{
                                    if(gameActivityCallBack!=null){
                                        gameActivityCallBack.onForgotPasswordGameFailure(Constants.ForgotMessages.FORGOT_ERROR, appendErrorNumber(null));
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
