/*
 * Sends a reprintGameReport SOAP request for the stored game and user, classifies the text reply,
 * and reports success or a coded failure to whichever listener the constructor received. The three
 * setParameters overloads must all be called before run, because run reads the game, user and SOAP
 * helper they store. Replies are parsed by the two parsedError overloads. Every failure is first
 * written to the server's error log through sendErrorLogWithRequest, and the listener is then
 * notified through mainThread.post with a code built by appendErrorNumber.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.EmailStatsInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;
import com.pelleno.itrackhockey.domain.model.Game;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class EmailStatsInteractorImpl extends AbstractInteractor implements EmailStatsInteractor {

    /**
     * Each constructor sets only one of these two listeners; run checks callback first and falls
     * back to teamCallback.
     */
    GameAdapterCallBack callback = null;
    TeamAdapterCallBack teamCallback = null;
    private SOAPWebServiceCalls soapWebServiceCalls = null;
    SOAPWebServicesUser user;
    private Game gameObj = null;
    /**
     * Operation name passed to soapCallFinal and recorded as METHOD in error log entries.
     */
    private static final String RESEND_EMAIL = "reprintGameReport";
    /**
     * Operation name used when posting log entries through soapCall.
     */
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";

    /**
     * Builds an interactor that reports to a GameAdapterCallBack; teamCallback stays null.
     */
    public EmailStatsInteractorImpl(Executor threadExecutor, MainThread mainThread, GameAdapterCallBack executor) {
        super(threadExecutor, mainThread);
        this.callback = executor;
    }

    /**
     * Builds an interactor that reports to a TeamAdapterCallBack; callback stays null.
     */
    public EmailStatsInteractorImpl(Executor threadExecutor, MainThread mainThread, TeamAdapterCallBack teamCallback) {
        super(threadExecutor, mainThread);
        this.teamCallback = teamCallback;

    }

    @Override
    public void run() {
        // The request object is kept because every SERVER_ERROR log written below includes it as
        // PARAMETER SENT.
        SoapObject soapObject = soapWebServiceCalls.rePrintGameReport(user, gameObj);
        String result = soapWebServiceCalls.soapCallFinal(soapObject, RESEND_EMAIL);

        // A reply without the result key goes to the final else branch as a server exception. With
        // the key present, the reply must also hold a closing brace, because both parsedError
        // overloads cut out the text between the first { and the last }.
        if (result.contains("reprintGameReportResult")) {
            // For a reply containing {reprintGameReportResult=2~msg; }, errorNumber becomes "2"
            // and errorMessage becomes "(2~msg)".
            String errorNumber = parsedError(result);
            String errorMessage = parsedError(result, "reprintGameReportResult=");
            // Success is tested on the whole reply before the error number is consulted, so a
            // reply holding 0~OK never reaches the error branches.
            if (result.contains("0~OK")) {
                if (callback != null) {
                    // Listener calls are posted through mainThread rather than made directly from
                    // the thread running this method.
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEmailStatsSuccessful();
                        }
                    });
                } else if (teamCallback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            teamCallback.onEmailStatsTeamSuccessful();
                        }
                    });
                }

            } else if (errorNumber.equalsIgnoreCase("1")) {
                // Each recognised code (1, 2, 4, 44, 45, 999, 9999) is handled the same way: log
                // the parsed message with the request, then pass 18/<code> to the listener, for
                // example 18/1 here.
                sendErrorLogWithRequest(RESEND_EMAIL, errorMessage, soapObject, result, Constants.MobileErrorType.SERVER_ERROR);
                if (callback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEmailStatsFailure(appendErrorNumber("1"));
                        }
                    });
                } else if (teamCallback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            teamCallback.onEmailStatsTeamFailure(appendErrorNumber("1"));
                        }
                    });

                }

            } else if (errorNumber.equalsIgnoreCase("2")) {
                sendErrorLogWithRequest(RESEND_EMAIL, errorMessage, soapObject, result, Constants.MobileErrorType.SERVER_ERROR);
                if (callback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEmailStatsFailure(appendErrorNumber("2"));
                        }
                    });
                } else if (teamCallback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            teamCallback.onEmailStatsTeamFailure(appendErrorNumber("2"));

                        }
                    });

                }


            } else if (errorNumber.equalsIgnoreCase("4")) {
                sendErrorLogWithRequest(RESEND_EMAIL, errorMessage, soapObject, result, Constants.MobileErrorType.SERVER_ERROR);
                if (callback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEmailStatsFailure(appendErrorNumber("4"));
                        }
                    });
                } else if (teamCallback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            teamCallback.onEmailStatsTeamFailure(appendErrorNumber("4"));

                        }
                    });

                }
            } else if (errorNumber.equalsIgnoreCase("44")) {
                sendErrorLogWithRequest(RESEND_EMAIL, errorMessage, soapObject, result, Constants.MobileErrorType.SERVER_ERROR);
                if (callback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEmailStatsFailure(appendErrorNumber("44"));
                        }
                    });
                } else if (teamCallback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            teamCallback.onEmailStatsTeamFailure(appendErrorNumber("44"));

                        }
                    });

                }


            } else if (errorNumber.equalsIgnoreCase("45")) {
                sendErrorLogWithRequest(RESEND_EMAIL, errorMessage, soapObject, result, Constants.MobileErrorType.SERVER_ERROR);
                if (callback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEmailStatsFailure(appendErrorNumber("45"));
                        }
                    });
                } else if (teamCallback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            teamCallback.onEmailStatsTeamFailure(appendErrorNumber("45"));

                        }
                    });

                }


            } else if (errorNumber.equalsIgnoreCase("999")) {
                sendErrorLogWithRequest(RESEND_EMAIL, errorMessage, soapObject, result, Constants.MobileErrorType.SERVER_ERROR);
                if (callback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEmailStatsFailure(appendErrorNumber("999"));
                        }
                    });
                } else if (teamCallback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            teamCallback.onEmailStatsTeamFailure(appendErrorNumber("999"));

                        }
                    });

                }


            } else if (errorNumber.equalsIgnoreCase("9999")) {
                sendErrorLogWithRequest(RESEND_EMAIL, errorMessage, soapObject, result, Constants.MobileErrorType.SERVER_ERROR);
                if (callback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEmailStatsFailure(appendErrorNumber("9999"));
                        }
                    });
                } else if (teamCallback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            teamCallback.onEmailStatsTeamFailure(appendErrorNumber("9999"));

                        }
                    });

                }

            } else {

                // Any other code is still logged as a server error, but the listener receives the
                // bare 18 with no suffix.
                sendErrorLogWithRequest(RESEND_EMAIL, errorMessage, soapObject, result, Constants.MobileErrorType.SERVER_ERROR);
                if (callback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEmailStatsFailure(appendErrorNumber(null));
                        }
                    });
                } else if (teamCallback != null) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            teamCallback.onEmailStatsTeamFailure(appendErrorNumber(null));

                        }
                    });

                }


            }
        } else {
            // Without the result key, the whole reply is logged as a server exception with an
            // empty message, and the listener gets the bare 18.
            sendErrorLogWithRequest(RESEND_EMAIL, "", soapObject, result, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            if (callback != null) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onEmailStatsFailure(appendErrorNumber(null));
                    }
                });
            } else if (teamCallback != null) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        teamCallback.onEmailStatsTeamFailure(appendErrorNumber(null));

                    }
                });

            }
        }
    }

    @Override
    public void setParameters(Game game) {
        this.gameObj = game;
    }

    @Override
    public void setParameters(SOAPWebServicesUser user) {
        this.user = user;

    }

    /**
     * Without this helper, run fails on its first line and sendErrorLogWithRequest cannot send
     * anything.
     */
    @Override
    public void setParameters(SOAPWebServiceCalls soapWebServiceCalls) {
        this.soapWebServiceCalls = soapWebServiceCalls;
    }

    /**
     * Returns the first ~-separated field of the braced block with the result key stripped, which
     * is the numeric code. Throws StringIndexOutOfBoundsException if the reply has no }.
     */
    private String parsedError(String message) {
        String error = message.substring(message.indexOf("{") + 1, message.lastIndexOf("}"));
        error = error.trim().replace(";", "");
        String[] errorArray = error.split("~");
        error = errorArray[0].replace("reprintGameReportResult=", "");
        return error;
    }

    /**
     * Keeps the whole braced block rather than just the first field, removes the semicolons and
     * errorKey, and wraps the rest in parentheses for the log message.
     */
    private String parsedError(String message, String errorKey) {
        String error = message.substring(message.indexOf("{") + 1, message.lastIndexOf("}"));
        error = error.trim().replace(";", "");
        error = error.replace(errorKey, "");
        return "(" + error + ")";

    }

    /**
     * Builds a timestamped log line whose layout depends on type and sends it before returning, so
     * run posts to the listener only after soapCall returns. offlineMode carries the raw reply
     * text.
     */
    private void sendErrorLogWithRequest(String funName, String errorMessage, SoapObject request, String offlineMode, Constants.MobileErrorType type) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).
                format(new Timestamp(System.currentTimeMillis()));
        String errorLog = "";
        // run passes only SERVER_ERROR and SERVER_EXCEPTION_ERROR. A type not listed here leaves
        // errorLog empty, and the empty entry is still sent.
        switch (type) {
            case PARSE_ERROR: {
                errorLog = "Date:" + time + "" + "\n" + "PARSED ERROR : " + errorMessage + " - RESPONSE RECEIVED: " + offlineMode;
                break;
            }
            case SERVER_ERROR: {
                errorLog = "Date:" + time + "" + "\n" + "ERROR: " + errorMessage + " - METHOD: " + funName + " - PARAMETER SENT: " + request;
                break;
            }
            case SERVER_EXCEPTION_ERROR: {
                errorLog = "Date:" + time + "" + "\n" + "ERROR FROM SERVER: " + offlineMode + " - PARAMETER SENT: " + request;
                break;
            }
            case OTHER_ERROR: {
                errorLog = "Date:" + time + "" + "\n" + "ERROR: " + errorMessage + " - METHOD: " + funName;
                break;
            }
        }
        // Uses the same user and SOAP helper as the main request.
        SoapObject soapObject = soapWebServiceCalls.mobileErrorLog(user, errorLog);
        soapWebServiceCalls.soapCall(soapObject, MOBILE_ERROR_LOGS);
    }

    /**
     * Prefixes the fixed code 18: "1" becomes "18/1" and null becomes "18".
     */
    private String appendErrorNumber(String error) {
        if (error != null)
            return "18" + "/" + error;
        else
            return "18";
    }
}
