/*
 * Reports an in-app token purchase to a SOAP server and then syncs the device's token list with
 * it, as a background job. run() creates the SOAP client, records the purchase, then fetches,
 * confirms and stores any server-side token count, and finally uploads all locally stored tokens;
 * only that last upload decides which callback is posted to the main thread. user and
 * purchasedObject come from the setters and must be set before run executes. Every reply is read
 * as text: the part between the first "{" and the last "}" is stripped of ";" and split on "~",
 * and a reply counts as successful if it contains "0~OK" anywhere.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Database.PurchasesRepo;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.UpdatePurchasedTokenInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;
import com.pelleno.itrackhockey.domain.model.Purchases;
import com.pelleno.itrackhockey.domain.model.TokenStorage;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * Each failed step is logged to the server through mobileErrorLog and leaves a code in
 * errorNumber, but the steps never abort one another.
 */
public class UpdatePurchasedTokeninteractorImpl extends AbstractInteractor implements UpdatePurchasedTokenInteractor {

    /**
     * Called only through mainThread.post, so its methods run on the main thread.
     */
    UpdatePurchasedTokenInteractor.GameActivityCallback gameActivityCallback;

    /**
     * Each method name is both the SOAP action passed to soapCall and, with "Result" appended, the
     * key searched for in the reply text.
     */
    private static final String GET_IN_APP_TOKENS_METHOD = "getInAppTokens2";
    private static final String UPDATE_IN_APP_TOKENS_METHOD = "updateInAppTokens2";
    private static final String CONFIRM_GET_IN_APP_TOKENS_METHOD = "confirmGetInAppTokens2";
    /**
     * Key of a boolean in the UserSettings preferences, set to true when recording a purchase
     * fails.
     */
    public static String PURCHASE_ERROR = "purchaseErrorFlag";
    public static String USERSETTINGS = "UserSettings";
    private static final String RECORD_PURCHASED_TOKENS = "recordPurchasedTokens2";
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";

    /**
     * Created in run; every private helper depends on run having set it first.
     */
    private SOAPWebServiceCalls soapWebServiceCalls = null;

    private SOAPWebServicesUser user = null;
    Purchases purchasedObject = null;
    /**
     * Only appendErrorNumber writes it, and each call overwrites the code left by the previous
     * failure.
     */
    private String errorNumber = "";

    public UpdatePurchasedTokeninteractorImpl(Executor threadExecutor, MainThread mainThread, GameActivityCallback gameActivityCallback) {
        super(threadExecutor, mainThread);
        this.gameActivityCallback = gameActivityCallback;
    }

    /**
     * Joins a per-service prefix with the server's error code: UPDATE_INAPPTOKENS with "2" gives
     * "6/2", and with null gives "6". A type not in the switch leaves the prefix empty, giving
     * "/2" or "". Callers ignore the returned value and rely on the field.
     */
    private String appendErrorNumber(String error, Constants.Webservice webServiceType) {

        String webServiceErrorCode = "";

        switch (webServiceType) {

            case GET_INAPPTOKENS:
                webServiceErrorCode = "4";
                break;
            case UPDATE_INAPPTOKENS:
                webServiceErrorCode = "6";
                break;
            case CONFIRM_GET_INAPPTOKENS:
                webServiceErrorCode = "5";
                break;
            case RECORD_PURCHASES:
                webServiceErrorCode = "19";
                break;
            case GETUSER_INAPPTOKENS:
                webServiceErrorCode = "3";
                break;

            case VERIFYUSER_LOGIN:
                webServiceErrorCode = "11";
                break;
        }

        if (error != null)
            errorNumber = webServiceErrorCode + "/" + error;
        else
            errorNumber = webServiceErrorCode;

        return errorNumber;

    }

    /**
     * Returns the result of updateInAppTokens on every path, so a failed fetch or confirmation is
     * logged but still leads to the upload; true means only that the final upload succeeded.
     */
    private boolean getInAPPTokens() {
        SoapObject soapObject = soapWebServiceCalls.getInAppTokens(user);
        String result = soapWebServiceCalls.soapCall(soapObject, GET_IN_APP_TOKENS_METHOD);

        // A reply without this method's Result key is treated as a server exception and logged
        // raw, together with the request that was sent.
        if (result.contains(GET_IN_APP_TOKENS_METHOD + "Result")) {
            String errorNum = parsedErrorNumber(result, GET_IN_APP_TOKENS_METHOD + "Result=");
            String parsedError = parsedError(result, GET_IN_APP_TOKENS_METHOD + "Result=");

            // Success is decided by searching the whole reply for "0~OK", independent of the
            // parsed error number.
            if (result.contains("0~OK")) {

               parseGetInAppToken(result);

            } else {
                // Codes 1, 2 and 9999 are kept in errorNumber; any other code is reduced to the
                // bare prefix. Every branch logs the same way.
                if (errorNum.equalsIgnoreCase("1")) {

                    appendErrorNumber("1", Constants.Webservice.GET_INAPPTOKENS);
                    sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, parsedError, soapObject, result, Constants.MobileErrorType.SERVER_ERROR);

                } else if (errorNum.equalsIgnoreCase("2")) {
                    appendErrorNumber("2", Constants.Webservice.GET_INAPPTOKENS);
                    sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, parsedError, soapObject, result, Constants.MobileErrorType.SERVER_ERROR);

                } else if (errorNum.equalsIgnoreCase("9999")) {

                    appendErrorNumber("9999", Constants.Webservice.GET_INAPPTOKENS);
                    sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, parsedError, soapObject, result, Constants.MobileErrorType.SERVER_ERROR);
                } else {

                    appendErrorNumber(null, Constants.Webservice.GET_INAPPTOKENS);
                    sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, parsedError, soapObject, result, Constants.MobileErrorType.SERVER_ERROR);

                }
            }

        } else {

            appendErrorNumber(null, Constants.Webservice.GET_INAPPTOKENS);
            sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, "", soapObject, result, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

        }

        return updateInAppTokens();
    }

    /**
     * Extracts the token count from the third "~" field. For example
     * "{getInAppTokens2Result=0~OK~15; }" becomes "getInAppTokens2Result=0~OK~15", splits into
     * ["getInAppTokens2Result=0", "OK", "15"], and yields token "15".
     */
    private void parseGetInAppToken(String result) {
        int indexOfBraceOpen = result.indexOf("{");
        int indexOfBraceClose = result.lastIndexOf("}");

        String parsed = result.substring(indexOfBraceOpen + 1, indexOfBraceClose);

        parsed = parsed.trim().replace(";", "");

        boolean isParse_success = true;
        String[] parse = parsed.split("~");
        String token = parse[2];
        int tokenInt = 0;
        try {
            // A non-numeric field is reported to Crashlytics and logged as PARSE_ERROR with the
            // stripped text as the response; no request object exists for this case, and
            // confirmation is skipped.
            tokenInt = Integer.parseInt(token);

        } catch (NumberFormatException nfe) {
            isParse_success = false;

            FirebaseCrashlytics.getInstance().recordException(nfe);

            String error = nfe.toString();
            sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, error, null, parsed, Constants.MobileErrorType.PARSE_ERROR);

        }

        if (isParse_success) {
            // Confirms the same count back to the server; only when that confirmation succeeds is
            // the token string added to local storage, where updateInAppTokens will pick it up.
            SoapObject soapObject = soapWebServiceCalls.confirmGetInAppTokens(user, tokenInt);
            String result2 = soapWebServiceCalls.soapCall(soapObject, CONFIRM_GET_IN_APP_TOKENS_METHOD);

            if (result2.contains(CONFIRM_GET_IN_APP_TOKENS_METHOD + "Result")) {
                String errorNum = parsedErrorNumber(result2, CONFIRM_GET_IN_APP_TOKENS_METHOD + "Result=");
                String parsedError = parsedError(result2, CONFIRM_GET_IN_APP_TOKENS_METHOD + "Result=");
                if (result2.contains("0~OK")) {
                    try {
                        // A storage failure goes to Crashlytics only and is not logged to the
                        // server.
                        new TokenStorage(Hockey.getContext()).addCurrentToken(token);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    // The confirmation step keeps codes 1, 2, 4 and 9999; any other code keeps
                    // only the prefix.
                    if (errorNum.equalsIgnoreCase("1")) {
                        appendErrorNumber("1", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                        sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, parsedError, soapObject, result2, Constants.MobileErrorType.SERVER_ERROR);

                    } else if (errorNum.equalsIgnoreCase("2")) {

                        appendErrorNumber("2", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                        sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, parsedError, soapObject, result2, Constants.MobileErrorType.SERVER_ERROR);

                    } else if (errorNum.equalsIgnoreCase("4")) {
                        appendErrorNumber("4", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                        sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, parsedError, soapObject, result2, Constants.MobileErrorType.SERVER_ERROR);

                    } else if (errorNum.equalsIgnoreCase("9999")) {
                        appendErrorNumber("9999", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                        sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, parsedError, soapObject, result2, Constants.MobileErrorType.SERVER_ERROR);

                    } else {

                        appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                        sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, parsedError, soapObject, result2, Constants.MobileErrorType.SERVER_ERROR);

                    }
                }
            } else {
                appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
                sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, "", soapObject, result2, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            }
        } else {
            // A parse failure leaves only the confirmation prefix "5" in errorNumber, since the
            // confirmation was never sent.
            appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
        }
    }

    /**
     * Returns the braced content with this method's key removed, wrapped in parentheses:
     * "{updateInAppTokens2Result=2~X; }" with method "updateInAppTokens2Result=" gives "(2~X)".
     */
    private String parsedError(String result, String method) {

        int indexOfBraceOpen = result.indexOf("{");
        int indexOfBraceClose = result.lastIndexOf("}");

        String parsedError = result.substring(indexOfBraceOpen + 1, indexOfBraceClose);

        parsedError = parsedError.trim().replace(";", "");

        return "(" + parsedError.replace(method, "") + ")";

    }

    /**
     * Returns the first "~" field with the key removed: "{recordPurchasedTokens2Result=3~X; }"
     * gives "3". A reply without "~" returns the whole stripped content minus the key.
     */
    private String parsedErrorNumber(String result, String method) {

        int indexOfBraceOpen = result.indexOf("{");
        int indexOfBraceClose = result.lastIndexOf("}");

        String parsedError = result.substring(indexOfBraceOpen + 1, indexOfBraceClose);

        parsedError = parsedError.trim().replace(";", "");

        String[] parsedRes = parsedError.split("~");

        parsedError = parsedRes[0];

        parsedError = parsedError.replace(method, "");
        return parsedError;

    }

    /**
     * Sends a two-line message made of a timestamp and the method with the error text in
     * parentheses.
     */
    private void sendErrorLog(String method, String parsedError) {

        String errorMessage = "";

        String dateStringFormat = "yyyy-MM-dd HH:mm:ss";
        // Timestamp is a java.util.Date, so SimpleDateFormat accepts it; Locale.ENGLISH keeps the
        // format the same whatever the device locale.
        errorMessage = "Date:" + new SimpleDateFormat(dateStringFormat, Locale.ENGLISH).format(new Timestamp(System.currentTimeMillis()));

        errorMessage += "\nError:" + method + " (Error:" + parsedError + ")";

        SoapObject soapObject = soapWebServiceCalls.mobileErrorLog(user, errorMessage);
        soapWebServiceCalls.soapCall(soapObject, MOBILE_ERROR_LOGS);


    }

    /**
     * Builds the log message from a timestamp plus a type-specific line; the request parameters
     * appear through the SoapObject's string form. Any type not listed empties the message, but it
     * is still sent.
     */
    private void sendErrorLogWithRequest(String method, String parsedError, SoapObject soapObjectOutput, String result, Constants.MobileErrorType type) {

        String errorMessage = "";

        String dateStringFormat = "yyyy-MM-dd HH:mm:ss";

        errorMessage = "Date:" + new SimpleDateFormat(dateStringFormat, Locale.ENGLISH).format(new Timestamp(System.currentTimeMillis()));

        switch (type) {
            case SERVER_ERROR:
                errorMessage += "\nERROR: " + parsedError + " - METHOD: " + method + " - PARAMETER SENT: " + soapObjectOutput;
                break;
            case PARSE_ERROR:
                errorMessage += "\nPARSED ERROR : " + parsedError + " - RESPONSE RECEIVED: " + result;
                break;
            case OTHER_ERROR:
                errorMessage += "\nERROR: " + parsedError + " - METHOD: " + method;
                break;
            case SERVER_EXCEPTION_ERROR:
                errorMessage += "\nERROR FROM SERVER: " + result + " - PARAMETER SENT: " + soapObjectOutput;
                break;
            default:
                errorMessage = "";
                break;
        }

        SoapObject soapObject = soapWebServiceCalls.mobileErrorLog(user, errorMessage);
        soapWebServiceCalls.soapCall(soapObject, MOBILE_ERROR_LOGS);


    }

    /**
     * Records the purchase on the server; if that fails for any reason, the failure flag is set
     * and the purchase is saved through PurchasesRepo. Its outcome does not affect which callback
     * run posts.
     */
    private void sendPurchaseLog() {

        SoapObject soapObject = soapWebServiceCalls.recordPurchasedTokens(user, purchasedObject);
        String result = soapWebServiceCalls.soapCall(soapObject, RECORD_PURCHASED_TOKENS);


        // Stays false unless the reply contains both the Result key and "0~OK", so a missing key
        // also triggers the local save below.
        boolean isSuccessful = false;

        if (result.contains(RECORD_PURCHASED_TOKENS + "Result")) {
            String errorNum = parsedErrorNumber(result, RECORD_PURCHASED_TOKENS + "Result=");
            String parsedError = parsedError(result, RECORD_PURCHASED_TOKENS + "Result=");

            if (result.contains("0~OK")) {

                isSuccessful = true;

            } else {
                // This step keeps codes 1, 2 and 3; 9999 and other codes keep only the prefix
                // "19".
                if (errorNum.equalsIgnoreCase("1")) {
                    appendErrorNumber("1", Constants.Webservice.RECORD_PURCHASES);
                    sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, parsedError, soapObject, result, Constants.MobileErrorType.SERVER_ERROR);

                } else if (errorNum.equalsIgnoreCase("2")) {
                    appendErrorNumber("2", Constants.Webservice.RECORD_PURCHASES);
                    sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, parsedError, soapObject, result, Constants.MobileErrorType.SERVER_ERROR);
                } else if (errorNum.equalsIgnoreCase("3")) {
                    appendErrorNumber("3", Constants.Webservice.RECORD_PURCHASES);
                    sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, parsedError, soapObject, result, Constants.MobileErrorType.SERVER_ERROR);


                } else {

                    appendErrorNumber(null, Constants.Webservice.RECORD_PURCHASES);
                    sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, parsedError, soapObject, result, Constants.MobileErrorType.SERVER_ERROR);

                }
            }
        } else {
            appendErrorNumber(null, Constants.Webservice.RECORD_PURCHASES);
            sendErrorLogWithRequest(RECORD_PURCHASED_TOKENS, "", soapObject, result, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

        }
        if (!isSuccessful) {
            // Mode 0 is Context.MODE_PRIVATE; apply() writes to disk asynchronously and does not
            // report failure.
            SharedPreferences settings = Hockey.getContext().getSharedPreferences(USERSETTINGS, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(PURCHASE_ERROR, true);
            editor.apply();
            PurchasesRepo purchasesRepo = PurchasesRepo.getInstance(Hockey.getContext());
            purchasesRepo.insertPurchaseRecords(purchasedObject);
        }
    }

    /**
     * Uploads every locally stored token and returns true only when the reply contains both the
     * Result key and "0~OK".
     */
    private boolean updateInAppTokens() {
        String[] tokens = null;
        try {
            // If reading storage throws, tokens stays null and the update is still sent with it.
            tokens = new TokenStorage(Hockey.getContext()).getAllTokens();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        SoapObject soapObject1 = soapWebServiceCalls.updateInAppTokens(user, tokens);
        String result3 = soapWebServiceCalls.soapCall(soapObject1, UPDATE_IN_APP_TOKENS_METHOD);


        if (result3.contains(UPDATE_IN_APP_TOKENS_METHOD + "Result")) {
            String errorNum = parsedErrorNumber(result3, UPDATE_IN_APP_TOKENS_METHOD + "Result=");
            String parsedError = parsedError(result3, UPDATE_IN_APP_TOKENS_METHOD + "Result=");
            if (result3.contains("0~OK")) {
                return true;
            } else {
                // Codes 1, 2, 3 and 9999 are kept; any other code keeps only the prefix "6". Every
                // error branch falls through to return false.
                if (errorNum.equalsIgnoreCase("1")) {
                    appendErrorNumber("1", Constants.Webservice.UPDATE_INAPPTOKENS);
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, parsedError, soapObject1, result3, Constants.MobileErrorType.SERVER_ERROR);
                } else if (errorNum.equalsIgnoreCase("2")) {
                    appendErrorNumber("2", Constants.Webservice.UPDATE_INAPPTOKENS);
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, parsedError, soapObject1, result3, Constants.MobileErrorType.SERVER_ERROR);

                } else if (errorNum.equalsIgnoreCase("3")) {
                    appendErrorNumber("3", Constants.Webservice.UPDATE_INAPPTOKENS);
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, parsedError, soapObject1, result3, Constants.MobileErrorType.SERVER_ERROR);

                } else if (errorNum.equalsIgnoreCase("9999")) {
                    appendErrorNumber("9999", Constants.Webservice.UPDATE_INAPPTOKENS);
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, parsedError, soapObject1, result3, Constants.MobileErrorType.SERVER_ERROR);

                } else {
                    appendErrorNumber(null, Constants.Webservice.UPDATE_INAPPTOKENS);
                    sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, parsedError, soapObject1, result3, Constants.MobileErrorType.SERVER_ERROR);

                }
                return false;
            }

        } else {

            // A reply without the Result key is logged raw as a server exception and ends at the
            // return false below.
            appendErrorNumber(null, Constants.Webservice.UPDATE_INAPPTOKENS);
            sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, "", soapObject1, result3, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);


        }
        return false;

    }

    @Override
    public void run() {
        // A new client is made for every run, so a reused instance does not share one between
        // executions.
        soapWebServiceCalls = new SOAPWebServiceCalls();
        // The purchase is recorded before the token sync so it is saved locally even if the sync
        // fails; the sync's result alone selects the callback.
        sendPurchaseLog();
        boolean isSuccessful = getInAPPTokens();
        if (isSuccessful) {
            mainThread.post(() -> gameActivityCallback.onTokensUpdatedToServerSuccessful());
        } else {
            mainThread.post(() -> gameActivityCallback.onTokensUpdatedToServerFailure());
        }
    }

    /**
     * Must be called before run, since sendPurchaseLog sends this object and, on failure, stores
     * it locally.
     */
    @Override
    public void setPurchasedObject(Purchases purchasedObject) {
        this.purchasedObject = purchasedObject;
    }

    /**
     * Must be called before run; every SOAP request and error log in this class is built with this
     * user.
     */
    @Override
    public void setUser(SOAPWebServicesUser user) {
        this.user = user;
    }
}
