/*
 * Logs a user in through a chain of SOAP calls and posts one result to a callback on the main
 * thread. run verifies the encrypted password, which yields the user name; that name fetches the
 * user's three tokens, then the current token is fetched, confirmed and stored, and the stored
 * tokens are sent back. Each step looks for its operation name plus "Result", treats "0~OK" as
 * success, and otherwise records a prefixed error number and sends a text log. The user object,
 * userName, errorNumber and finalError are written as the steps run, so the steps depend on this
 * order.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.LoginRegisterInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;
import com.pelleno.itrackhockey.domain.model.CommonUtili;
import com.pelleno.itrackhockey.domain.model.PasswordEncoding;
import com.pelleno.itrackhockey.domain.model.TokenStorage;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class LoginInteractorImpl extends AbstractInteractor implements LoginRegisterInteractor {

    /**
     * SOAP operation names; each response is recognised by the name followed by "Result", and
     * parsing strips the name plus "Result=" from the first field.
     */
    private final static String VERIFY_USER_METHOD = "verifyUser2";
    private final static String GET_USER_IN_APP_TOKENS_METHOD = "getUserInAppTokens2";
    private final static String GET_IN_APP_TOKENS_METHOD = "getInAppTokens2";
    private final static String CONFIRM_GET_IN_APP_TOKENS_METHOD = "confirmGetInAppTokens2";
    private final static String UPDATE_IN_APP_TOKENS_METHOD = "updateInAppTokens2";
    private final static String GET_USER_DEVICE_MESSAGE = "getUserDeviceMessage";
    /**
     * Receives one success or failure call for each run that completes, always posted to the main
     * thread.
     */
    private final LoginCallback callback;
    private final SOAPWebServiceCalls soapWebServiceCalls;

    /**
     * Plain password as given; verifyUserLogin encrypts it before placing it on the user object.
     */
    private final String password;
    /**
     * Set only from a successful verifyUser2 response; getUserInAppToken refuses to call the
     * server while it is null.
     */
    private String userName = null;
    /**
     * Last code written by appendErrorNumber; a later failing step overwrites an earlier one, and
     * it stays empty if no step fails.
     */
    private String errorNumber = "";
    /**
     * Shared request object; verifyUserLogin sets its password and getUserInAppToken sets its user
     * name, so later requests built from it carry both.
     */
    private final SOAPWebServicesUser user;
    /**
     * Set only by verifyUserLogin and getUserInAppToken, on every path where they return false, so
     * a failure callback never receives it unset.
     */
    private Constants.LoginErrorMessages finalError;
    /**
     * Operation names for error logs and app version updates; their responses are never read.
     */
    private final static String MOBILE_ERROR_LOGS = "mobileErrorLog";
    private final static String UPDATE_APP_VERSIONS = "updateUserAppVersion";

    public LoginInteractorImpl(Executor threadExecutor,
                               MainThread mainThread,
                               LoginCallback callback,
                               SOAPWebServicesUser user,
                               String password,
                               SOAPWebServiceCalls soapWebServiceCalls) {

        super(threadExecutor, mainThread);

        this.callback = callback;
        this.password = password;
        this.soapWebServiceCalls = soapWebServiceCalls;
        this.user = user;
    }

    /**
     * Builds the code from a per-operation prefix, then "/" and the server code when one is given,
     * and stores it in the field as well as returning it. For example, code "9999" for
     * GET_INAPPTOKENS gives "4/9999", and a null code for UPDATE_INAPPTOKENS gives just "6". A
     * webservice value not listed leaves the prefix empty, giving "/" plus the code.
     */
    private String appendErrorNumber(final String errorCode, final Constants.Webservice webservice) {

        String errorNumber = "";

        switch (webservice) {

            case VERIFYUSER_LOGIN -> errorNumber = "2";
            case GETUSER_INAPPTOKENS -> errorNumber = "3";
            case GET_INAPPTOKENS -> errorNumber = "4";
            case CONFIRM_GET_INAPPTOKENS -> errorNumber = "5";
            case UPDATE_INAPPTOKENS -> errorNumber = "6";
        }

        if (errorCode != null) {
            errorNumber = errorNumber + "/" + errorCode;
        }
        this.errorNumber = errorNumber;
        return errorNumber;
    }

    /**
     * Fetches the current token and, on "0~OK", hands the response to parseGetInAppToken, which
     * confirms and stores it. Failures here only set errorNumber and send a log; they do not set
     * finalError and do not change the outcome run reports.
     */
    private void getInAppTokens() {

        SoapObject soapObject = soapWebServiceCalls.getInAppTokens(user);
        String resultString = soapWebServiceCalls.soapCall(soapObject, GET_IN_APP_TOKENS_METHOD);

        // The code and message parsers need a body between "{" and "}", so they run only once the
        // operation's Result marker is present.
        if (resultString.contains(GET_IN_APP_TOKENS_METHOD + "Result")) {

            String errorCodeVal = parsedErrorNumber(resultString, GET_IN_APP_TOKENS_METHOD + "Result=");
            String errorMessage = parsedError(resultString, GET_IN_APP_TOKENS_METHOD + "Result=");

            // Success is a "0~OK" substring anywhere in the response, checked before the parsed
            // code, so it takes priority over the code branches.
            if (resultString.contains("0~OK")) {
                parseGetInAppToken(resultString);

            } else if (errorCodeVal.equalsIgnoreCase("1")) {

                appendErrorNumber("1", Constants.Webservice.GET_INAPPTOKENS);

                sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, errorMessage, soapObject, resultString,
                        Constants.MobileErrorType.SERVER_ERROR);

            } else if (errorCodeVal.equalsIgnoreCase("2")) {

                appendErrorNumber("2", Constants.Webservice.GET_INAPPTOKENS);

                sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, errorMessage, soapObject, resultString,
                        Constants.MobileErrorType.SERVER_ERROR);

            } else if (errorCodeVal.equalsIgnoreCase("9999")) {

                appendErrorNumber("9999", Constants.Webservice.GET_INAPPTOKENS);

                sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, errorMessage, soapObject, resultString,
                        Constants.MobileErrorType.SERVER_ERROR);

            } else {
                appendErrorNumber(null, Constants.Webservice.GET_INAPPTOKENS);

                sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, errorMessage, soapObject, resultString,
                        Constants.MobileErrorType.SERVER_ERROR);
            }

        } else {
            appendErrorNumber(null, Constants.Webservice.GET_INAPPTOKENS);

            sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, "", soapObject,
                    resultString,
                    Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
        }
    }

    /**
     * Fetches the user's three tokens using userName from the login step and returns true only on
     * "0~OK", after they are stored. Every other path, including a null userName, sets finalError
     * to COMMON_LOGIN_ERROR, records an error number with this operation's prefix and sends a log.
     */
    private boolean getUserInAppToken() {

        boolean isSuccess = false;

        if (userName != null) {

            // The request is built from the shared user object, so the name must be set on it
            // before getUserInAppTokens is called.
            user.setUserName(userName);

            String resultString;
            SoapObject soapObject = soapWebServiceCalls.getUserInAppTokens(user);
            resultString = soapWebServiceCalls.soapCall(soapObject, GET_USER_IN_APP_TOKENS_METHOD);

            if (resultString.contains(GET_USER_IN_APP_TOKENS_METHOD + "Result")) {

                String errorCodeVal = parsedErrorNumber(resultString, GET_USER_IN_APP_TOKENS_METHOD + "Result=");
                String errorMessage = parsedError(resultString, GET_USER_IN_APP_TOKENS_METHOD + "Result=");

                if (resultString.contains("0~OK")) {
                    parseGetUserInAppTokens(resultString);
                    isSuccess = true;

                } else if (errorCodeVal.equalsIgnoreCase("1")) {
                    finalError = Constants.LoginErrorMessages.COMMON_LOGIN_ERROR;

                    appendErrorNumber("1", Constants.Webservice.GETUSER_INAPPTOKENS);

                    sendErrorLogWithRequest(GET_USER_IN_APP_TOKENS_METHOD, errorMessage, soapObject,
                            resultString,
                            Constants.MobileErrorType.SERVER_ERROR);

                } else if (errorCodeVal.equalsIgnoreCase("2")) {
                    finalError = Constants.LoginErrorMessages.COMMON_LOGIN_ERROR;

                    appendErrorNumber("2", Constants.Webservice.GETUSER_INAPPTOKENS);

                    sendErrorLogWithRequest(GET_USER_IN_APP_TOKENS_METHOD, errorMessage, soapObject,
                            resultString,
                            Constants.MobileErrorType.SERVER_ERROR);
                } else if (errorCodeVal.equalsIgnoreCase("9999")) {

                    finalError = Constants.LoginErrorMessages.COMMON_LOGIN_ERROR;

                    appendErrorNumber("9999", Constants.Webservice.GETUSER_INAPPTOKENS);

                    sendErrorLogWithRequest(GET_USER_IN_APP_TOKENS_METHOD, errorMessage,
                            soapObject,
                            resultString,
                            Constants.MobileErrorType.SERVER_ERROR);
                } else {

                    finalError = Constants.LoginErrorMessages.COMMON_LOGIN_ERROR;

                    appendErrorNumber(null, Constants.Webservice.GETUSER_INAPPTOKENS);

                    sendErrorLogWithRequest(GET_USER_IN_APP_TOKENS_METHOD, errorMessage,
                            soapObject,
                            resultString,
                            Constants.MobileErrorType.SERVER_ERROR);
                }
            } else {

                finalError = Constants.LoginErrorMessages.COMMON_LOGIN_ERROR;

                appendErrorNumber(null, Constants.Webservice.GETUSER_INAPPTOKENS);

                sendErrorLogWithRequest(GET_USER_IN_APP_TOKENS_METHOD,
                        "", soapObject,
                        resultString,
                        Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            }

        } else {

            // No request was built on this path, so the log uses OTHER_ERROR, which leaves out the
            // request and the response.
            finalError = Constants.LoginErrorMessages.COMMON_LOGIN_ERROR;

            appendErrorNumber(null, Constants.Webservice.GETUSER_INAPPTOKENS);

            sendErrorLogWithRequest(GET_USER_IN_APP_TOKENS_METHOD,
                    "User name is null", null,
                    "",
                    Constants.MobileErrorType.OTHER_ERROR);
        }
        return isSuccess;
    }

    /**
     * Keeps the text between the first "{" and the last "}", drops ";" and splits on "~". A
     * response with fewer than six fields throws ArrayIndexOutOfBoundsException, which neither
     * this method nor run catches.
     */
    private void getUserName(String resultString) {

        // The user name is the sixth "~"-separated field of the response body
        int indexList = resultString.indexOf("{");
        int lastIndexList = resultString.lastIndexOf("}");

        String parsedString = resultString.substring(indexList + 1, lastIndexList).trim().replace(";", "");
        String[] userSized = parsedString.split("~");

        userName = userSized[5];
    }

    /**
     * Reads the current token from the third field, parses it as an int for the confirm request
     * and, once the server confirms with "0~OK", adds the original string to TokenStorage. For a
     * body "{getInAppTokens2Result=0~OK~42}" the fields are "getInAppTokens2Result=0", "OK" and
     * "42", so the id is 42.
     */
    private void parseGetInAppToken(String resultString) {
        int indexList = resultString.indexOf("{");
        int lastIndexList = resultString.lastIndexOf("}");

        String parsedString = resultString.substring(indexList + 1, lastIndexList).trim().replace(";", "");
        String[] userSized = parsedString.split("~");

        String currentToken = userSized[2];

        int id = 0;
        boolean isTrue = true;
        // A non-numeric token is logged as PARSE_ERROR and the confirm call is skipped.
        try {
            id = Integer.parseInt(currentToken);
        } catch (NumberFormatException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, e.toString(), null,
                    parsedString,
                    Constants.MobileErrorType.PARSE_ERROR);
            isTrue = false;
        }

        if (isTrue) {

            SoapObject soapObject = soapWebServiceCalls.confirmGetInAppTokens(user, id);
            String resultString1 = soapWebServiceCalls.soapCall(soapObject, CONFIRM_GET_IN_APP_TOKENS_METHOD);
            if (resultString1.contains(CONFIRM_GET_IN_APP_TOKENS_METHOD + "Result")) {

                String errorCodeVal = parsedErrorNumber(resultString1, CONFIRM_GET_IN_APP_TOKENS_METHOD + "Result=");
                String errorMessage = parsedError(resultString1, CONFIRM_GET_IN_APP_TOKENS_METHOD + "Result=");

                if (resultString1.contains("0~OK")) {
                    // A storage failure is only reported to Crashlytics; the login carries on.
                    try {
                        new TokenStorage(Hockey.getContext()).addCurrentToken(currentToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (errorCodeVal.equalsIgnoreCase("1")) {

                    appendErrorNumber("1", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);

                    sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, errorMessage, soapObject,
                            resultString1,
                            Constants.MobileErrorType.SERVER_ERROR);

                } else if (errorCodeVal.equalsIgnoreCase("2")) {

                    appendErrorNumber("2", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);

                    sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD,
                            errorMessage, soapObject,
                            resultString1,
                            Constants.MobileErrorType.SERVER_ERROR);

                } else if (errorCodeVal.equalsIgnoreCase("4")) {

                    appendErrorNumber("4", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);

                    sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD,
                            errorMessage, soapObject,
                            resultString1,
                            Constants.MobileErrorType.SERVER_ERROR);

                } else if (errorCodeVal.equalsIgnoreCase("9999")) {

                    appendErrorNumber("9999", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);

                    sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, errorMessage,
                            soapObject,
                            resultString1,
                            Constants.MobileErrorType.SERVER_ERROR);

                } else {
                    appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);

                    sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, errorMessage, soapObject,
                            resultString1,
                            Constants.MobileErrorType.SERVER_ERROR);
                }

            } else {

                appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);

                sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, "", soapObject,
                        resultString1,
                        Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            }

        } else {
            // Parse-failure path: records the confirm operation's prefix without a server code,
            // since the parse log was already sent above.
            appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
        }
    }

    /**
     * Stores fields three to five as access, single and summer tokens, in that order in a
     * three-element array, so TokenStorage receives them by position. Fewer than five fields
     * throws ArrayIndexOutOfBoundsException.
     */
    private void parseGetUserInAppTokens(String resultString) {
        int indexList = resultString.indexOf("{");
        int lastIndexList = resultString.lastIndexOf("}");

        String parsedString = resultString.substring(indexList + 1, lastIndexList).trim().replace(";", "");
        String[] userSized = parsedString.split("~");

        String accessToken = userSized[2];
        String singleToken = userSized[3];
        String summerToken = userSized[4];

        String[] allTokens = new String[3];
        allTokens[0] = accessToken;
        allTokens[1] = singleToken;
        allTokens[2] = summerToken;

        try {
            new TokenStorage(Hockey.getContext()).storeAllTokens(allTokens);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns the whole body with the prefix removed, wrapped in parentheses:
     * "{verifyUser2Result=2~text;}" becomes "(2~text)". Callers use it only as log text.
     */
    private String parsedError(String errorString, String equalsString) {
        String message;
        int indexList1 = errorString.indexOf("{");
        int lastIndexList1 = errorString.lastIndexOf("}");

        String parsedString1 = errorString.substring(indexList1 + 1, lastIndexList1).trim().replace(";", "").replace(equalsString, "");
        message = "(" + parsedString1 + ")";
        return message;
    }

    /**
     * Returns the first "~" field with the prefix removed, which is the status code callers
     * compare: "{verifyUser2Result=2~text;}" gives "2". If the body has no "}", lastIndexOf
     * returns -1 and substring throws.
     */
    private String parsedErrorNumber(String errorNumber, String equalsString) {
        String errorMessage;

        int indexList1 = errorNumber.indexOf("{");
        int lastIndexList1 = errorNumber.lastIndexOf("}");

        String errorString = errorNumber.substring(indexList1 + 1, lastIndexList1).trim().replace(";", "");

        String[] userSized = errorString.split("~");

        errorMessage = userSized[0];
        errorMessage = errorMessage.replace(equalsString, "");
        return errorMessage;
    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss with an English locale, builds a message
     * shaped by errorType, sends it through mobileErrorLog and ignores the reply. SERVER_ERROR and
     * SERVER_EXCEPTION_ERROR include the request, PARSE_ERROR includes only the response and
     * OTHER_ERROR only the method; a type not in the switch sends an empty message.
     */
    private void sendErrorLogWithRequest(String methodName, String error, SoapObject sentRequest, String response,
                                         Constants.MobileErrorType errorType) {
        String errorMessage = "";
        String sentParams;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        String dateAsString = sdf.format(timestamp);
        switch (errorType) {

            case SERVER_ERROR:
                // String concatenation turns a null request into the text "null" instead of
                // throwing.
                sentParams = ("" + sentRequest);
                errorMessage = "Date:" + dateAsString + "\nERROR: " + error + " - METHOD: " + methodName + " - PARAMETER SENT: " + sentParams;
                break;
            case PARSE_ERROR:
                errorMessage = ("Date:" + dateAsString + "\nPARSED ERROR : " + error + " - RESPONSE RECEIVED: " + response);
                break;
            case SERVER_EXCEPTION_ERROR:
                sentParams = ("" + sentRequest);
                errorMessage = "Date:" + dateAsString + "\nERROR FROM SERVER: " + response + " - PARAMETER SENT: " + sentParams;
                break;
            case OTHER_ERROR:
                errorMessage = "Date:" + dateAsString + "\nERROR: " + error + " - METHOD: " + methodName;
        }
        soapWebServiceCalls.soapCall(soapWebServiceCalls.mobileErrorLog(user, errorMessage), MOBILE_ERROR_LOGS);
    }

    private void sendVersionUpdates() {

        // Sends version values only when checkForVersionUpdate returns an array; on null nothing
        // is sent, and the reply is never checked.
        String[] values = CommonUtili.checkForVersionUpdate();

        if (values != null) {
            SoapObject soapObject = soapWebServiceCalls.updateUserAppVersion(user, values);
            soapWebServiceCalls.soapCall(soapObject, UPDATE_APP_VERSIONS);
        }
    }

    /**
     * Sends the locally stored tokens back to the server. If reading them throws, tokens stays
     * null and that null is passed to the request builder. As with getInAppTokens, failures set
     * errorNumber and send a log but leave finalError and the reported outcome unchanged.
     */
    private void updateInAppTokens() {

        String[] tokens = null;
        try {
            tokens = new TokenStorage(Hockey.getContext()).getAllTokens();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        SoapObject soapObject = soapWebServiceCalls.updateInAppTokens(user, tokens);
        String resultString = soapWebServiceCalls.soapCall(soapObject, UPDATE_IN_APP_TOKENS_METHOD);

        if (resultString.contains(UPDATE_IN_APP_TOKENS_METHOD + "Result")) {

            String errorCodeVal = parsedErrorNumber(resultString, UPDATE_IN_APP_TOKENS_METHOD + "Result=");
            String errorMessage = parsedError(resultString, UPDATE_IN_APP_TOKENS_METHOD + "Result=");

            if (resultString.contains("0~OK")) {
                // Tokens updated, nothing more to do
            } else if (errorCodeVal.equalsIgnoreCase("1")) {

                appendErrorNumber("1", Constants.Webservice.UPDATE_INAPPTOKENS);

                sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, errorMessage, soapObject,
                        resultString,
                        Constants.MobileErrorType.SERVER_ERROR);

            } else if (errorCodeVal.equalsIgnoreCase("2")) {

                appendErrorNumber("2", Constants.Webservice.UPDATE_INAPPTOKENS);

                sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, errorMessage, soapObject,
                        resultString,
                        Constants.MobileErrorType.SERVER_ERROR);

            } else if (errorCodeVal.equalsIgnoreCase("3")) {

                appendErrorNumber("3", Constants.Webservice.UPDATE_INAPPTOKENS);

                sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, errorMessage, soapObject,
                        resultString,
                        Constants.MobileErrorType.SERVER_ERROR);

            } else if (errorCodeVal.equalsIgnoreCase("9999")) {

                appendErrorNumber("9999", Constants.Webservice.UPDATE_INAPPTOKENS);

                sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, errorMessage,
                        soapObject,
                        resultString,
                        Constants.MobileErrorType.SERVER_ERROR);

            } else {

                appendErrorNumber(null, Constants.Webservice.UPDATE_INAPPTOKENS);

                sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, errorMessage, soapObject,
                        resultString,
                        Constants.MobileErrorType.SERVER_ERROR);
            }
        } else {
            appendErrorNumber(null, Constants.Webservice.UPDATE_INAPPTOKENS);

            sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, "", soapObject,
                    resultString,
                    Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
        }
    }

    /**
     * Encrypts the password, sends verifyUser2 and returns true only on "0~OK", after reading the
     * user name and sending version updates. Each other code sets its own finalError: "1" gives
     * USER_DOESNT_EXISTS, "2" INVALID_LOGIN, "8" USER_NOT_ACTIVE, and "3", "999" or anything else
     * LOGIN_FAILED.
     */
    private boolean verifyUserLogin() {

        boolean success = false;
        String passwordEncrypt = PasswordEncoding.encryptPassword(password);
        String resultString;

        // The encrypted value replaces the password the user object held and stays there for later
        // requests built from it.
        user.setPassword(passwordEncrypt);
        SoapObject soapObject = soapWebServiceCalls.verifyUser(user);
        resultString = soapWebServiceCalls.soapCall(soapObject, VERIFY_USER_METHOD);

        if (resultString.contains(VERIFY_USER_METHOD + "Result")) {

            String errorCodeVal = parsedErrorNumber(resultString, VERIFY_USER_METHOD + "Result=");
            String errorMessage = parsedError(resultString, VERIFY_USER_METHOD + "Result=");

            if (resultString.contains("0~OK")) {
                // userName has to be set here because run calls getUserInAppToken next, which
                // checks it.
                getUserName(resultString);
                sendVersionUpdates();
                success = true;

            } else if (errorCodeVal.equalsIgnoreCase("1")) {
                finalError = Constants.LoginErrorMessages.USER_DOESNT_EXISTS;

                appendErrorNumber("1", Constants.Webservice.VERIFYUSER_LOGIN);

                // Log method names for this operation carry a "/Login" suffix, unlike the other
                // operations.
                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", errorMessage, soapObject,
                        resultString,
                        Constants.MobileErrorType.SERVER_ERROR);

            } else if (errorCodeVal.equalsIgnoreCase("2")) {
                finalError = Constants.LoginErrorMessages.INVALID_LOGIN;

                appendErrorNumber("2", Constants.Webservice.VERIFYUSER_LOGIN);

                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", errorMessage,
                        soapObject,
                        resultString,
                        Constants.MobileErrorType.SERVER_ERROR);

            } else if (errorCodeVal.equalsIgnoreCase("3")) {
                finalError = Constants.LoginErrorMessages.LOGIN_FAILED;

                appendErrorNumber("3", Constants.Webservice.VERIFYUSER_LOGIN);

                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", errorMessage,
                        soapObject,
                        resultString,
                        Constants.MobileErrorType.SERVER_ERROR);

            } else if (errorCodeVal.equalsIgnoreCase("8")) {
                finalError = Constants.LoginErrorMessages.USER_NOT_ACTIVE;

                appendErrorNumber("8", Constants.Webservice.VERIFYUSER_LOGIN);

                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", errorMessage, soapObject,
                        resultString,
                        Constants.MobileErrorType.SERVER_ERROR);

            } else if (errorCodeVal.equalsIgnoreCase("999")) {

                finalError = Constants.LoginErrorMessages.LOGIN_FAILED;

                appendErrorNumber("999", Constants.Webservice.VERIFYUSER_LOGIN);

                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", errorMessage,
                        soapObject,
                        resultString,
                        Constants.MobileErrorType.SERVER_ERROR);
            } else {
                finalError = Constants.LoginErrorMessages.LOGIN_FAILED;

                appendErrorNumber(null, Constants.Webservice.VERIFYUSER_LOGIN);

                sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", errorMessage,
                        soapObject,
                        resultString,
                        Constants.MobileErrorType.SERVER_ERROR);
            }
        } else {

            finalError = Constants.LoginErrorMessages.LOGIN_FAILED;

            appendErrorNumber(null, Constants.Webservice.VERIFYUSER_LOGIN);

            sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", "",
                    soapObject,
                    resultString,
                    Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);

        }
        return success;
    }

    /**
     * Runs the steps strictly in order, because each depends on state left by the previous one.
     * The token fetch and update run only after the user's tokens were stored, and their failures
     * do not stop the success callback.
     */
    @Override
    public void run() {

        boolean isLoginSuccess = verifyUserLogin();

        if (isLoginSuccess) {

            boolean isUserSuccess = getUserInAppToken();

            if (isUserSuccess) {
                getInAppTokens();
                updateInAppTokens();

                // The lambdas read userName, finalError and errorNumber when they run on the main
                // thread, after every step has finished writing them.
                mainThread.post(() -> callback.onUserLoginSuccess(userName));
            } else {
                mainThread.post(() -> callback.onUserLoginFailure(finalError, errorNumber));
            }
        } else {
            mainThread.post(() -> callback.onUserLoginFailure(finalError, errorNumber));
        }
    }
}
