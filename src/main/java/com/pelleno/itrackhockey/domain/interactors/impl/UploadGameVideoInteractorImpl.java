/*
 * Uploads a recorded game video's details to a SOAP web service on a background thread, and
 * reports progress and the outcome to a callback on the main thread. run first verifies the user.
 * It then loads the game's recordings from the local repository and sends them one by one. Only
 * when every recording succeeds does it send the game record and mark it sent locally. The game,
 * user name, device ID and user must all be set before run, and each failure builds an error
 * number, sends an error log to the server and posts an error callback.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Database.GameVideoRepo;
import com.pelleno.itrackhockey.Database.Repository.GameVideoRepository;
import com.pelleno.itrackhockey.Database.Repository.VideoRecordingRepository;
import com.pelleno.itrackhockey.Database.VideoRecordingRepo;
import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.UploadGameVideoInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;
import com.pelleno.itrackhockey.domain.model.GameVideo;
import com.pelleno.itrackhockey.domain.model.PasswordEncoding;
import com.pelleno.itrackhockey.domain.model.VideoRecording;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class UploadGameVideoInteractorImpl extends AbstractInteractor implements UploadGameVideoInteractor {

    private static final String VERIFY_USER_METHOD = "verifyUser2";
    private static final String UPDATE_VIDEO_RECORDING = "updateVideoRecording";
    private static final String UPDATE_GAME_VIDEO = "updateGameVideo";
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";

    private final ListRecordedVideosActivityCallBack mainActivityCallBack;
    private GameVideo currentGame ;

    private String userName = null;
    private String deviceID = null;
    private SOAPWebServiceCalls soapWebServiceCalls = null;
    private SOAPWebServicesUser user = null;
    /**
     * Holds the last error number built by appendErrorNumber. The error callbacks posted from
     * updateRecording and run read this field and the error field when the posted lambda runs on
     * the main thread, not when it is posted.
     */
    private String errorNumber  ="";

    private Constants.Error error;

    public UploadGameVideoInteractorImpl(Executor threadExecutor,
                                         MainThread mainThread,
                                         ListRecordedVideosActivityCallBack mainActivityCallBack) {
        super(threadExecutor, mainThread);
        this.mainActivityCallBack = mainActivityCallBack;
    }


    /**
     * Builds an error number from a service code and an optional sub-code, and also stores it in
     * errorNumber. For VERIFYUSER_LOGIN with sub-code 2 the result is 11/2. For
     * UPLOAD_VIDEO_RECORDING with null it is just 21. A service missing from the switch leaves the
     * code empty, which gives /path or an empty string.
     */
    private String appendErrorNumber(String errorNumberPath, Constants.Webservice webservice){
        String str ="";
        switch (webservice){
            case VERIFYUSER_LOGIN:
                str = "11";
                break;
            case UPLOAD_GAME_VIDEO:
                str = "20";
                break;
            case UPLOAD_VIDEO_RECORDING:
                str = "21";
                break;
        }

        if(errorNumberPath != null)
            errorNumber = str + "/" + errorNumberPath;
        else
            errorNumber= str;


        return errorNumber;
    }

    // Extracts the result text between the braces of a SOAP response, without the result key
    private String parsedError(String responseData,String webServiceResponseStr){
        // The response needs a closing brace, or substring throws. For {
        // updateGameVideoResult=5~Failed; } the text is trimmed, its semicolons and key are
        // removed, and the result is (5~Failed).
        return "(" + responseData.substring(responseData.indexOf("{")+1, responseData.lastIndexOf("}")).trim().replace(";","").replace(webServiceResponseStr, "") + ")";
    }

    /**
     * Does the same extraction as parsedError but keeps only the part before the first tilde. For
     * { verifyUser2Result=2~Bad; } the split gives verifyUser2Result=2, and removing the key
     * leaves 2.
     */
    private String parsedErrorNumber(String responseData,String webServiceResponseStr){
        return responseData.substring(responseData.indexOf("{") + 1, responseData.lastIndexOf("}")).trim().replace(";","").split("~")[0].replace(webServiceResponseStr, "");

    }

    /**
     * Formats a timestamped log line for the given error type and sends it through the
     * mobileErrorLog service; the reply is ignored. A null request, as verifyUser passes, appears
     * as the text null. It uses soapWebServiceCalls, which run creates, so it works only after run
     * has started.
     */
    private void sendErrorLogWithRequest(String method, String message, SoapObject request,String response, Constants.MobileErrorType error){
        String error_log = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String currentTimeStamp = sdf.format(new Timestamp(System.currentTimeMillis()));
        switch (error){
            case SERVER_ERROR:
                error_log = "Date:"+ currentTimeStamp +"\nERROR: " + message + " - METHOD: " + method + " - PARAMETER SENT: " + request;
                break;
            case SERVER_EXCEPTION_ERROR:
                error_log = "Date:"+ currentTimeStamp +"\nERROR FROM SERVER: "  + response + " - PARAMETER SENT: " + request;
                break;
            case PARSE_ERROR:
                error_log = "Date:"+ currentTimeStamp +"\nPARSED ERROR : "  + message + " - RESPONSE RECEIVED: " + response;
                break;
            case OTHER_ERROR:
                error_log = "Date:"+ currentTimeStamp +"\nERROR: " + message + " - METHOD: " + method;
                break;
        }

        // final send error log to server

        soapWebServiceCalls.soapCall(soapWebServiceCalls.mobileErrorLog(user, error_log), MOBILE_ERROR_LOGS);

    }

    /**
     * Sends each recording in list order and stops at the first reply that lacks the result key or
     * lacks 0~OK, so later recordings are not sent. An empty list skips the loop, leaves isSent
     * true and reports 90%. A failure yields error number 21 and posts an UPLOAD_RECORDING_ERROR
     * callback.
     */
    private boolean updateRecording(List<VideoRecording> list){
        boolean isSent = true;
        String errorNumberPath="";
        SoapObject request;
        String response;
        for(int i = 0; i < list.size(); i++){
            // Reset for each item, so a break always leaves false.
            isSent = false;
            final VideoRecording videoRecording = list.get(i);
            Log.e("SENDING RECORDING --", videoRecording.getVRTimeMarkType() + " - " + videoRecording.getVRGUID());
            request = soapWebServiceCalls.updateRecording(videoRecording,deviceID, userName);
            response = soapWebServiceCalls.soapCall(request, UPDATE_VIDEO_RECORDING);
            if(response.contains(UPDATE_VIDEO_RECORDING + "Result")){
                String errorLog = parsedError(response, UPDATE_VIDEO_RECORDING +"Result=");
                // Progress climbs from 5% in equal integer steps. With 4 recordings, 85/4 is 21,
                // giving 26, 47, 68 and 89, and the final 90% post covers the remainder. With more
                // than 85 recordings, 85/size is 0 and every step reports 5%.
                int progressPercent = 5 + (i + 1)*(85/list.size());
                String percent = String.valueOf(progressPercent);
                // Success means the reply contains 0~OK anywhere; no code is parsed for this
                // check.
                if(response.contains("0~OK")){
                    Log.e("SENDING RECORDING --", "SENT");
                    mainThread.post(() -> mainActivityCallBack.onProgressSendVideo(percent + "%"));
                    isSent = true;
                }else{
                    isSent = false;
                    errorNumberPath = appendErrorNumber(null,Constants.Webservice.UPLOAD_VIDEO_RECORDING);
                    sendErrorLogWithRequest(UPDATE_VIDEO_RECORDING, errorLog, request, response, Constants.MobileErrorType.SERVER_ERROR);
                    break;
                }
            }else{
                isSent = false;
                errorNumberPath = appendErrorNumber(null,Constants.Webservice.UPLOAD_VIDEO_RECORDING);
                sendErrorLogWithRequest(UPDATE_VIDEO_RECORDING, "", request, response, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                break;
            }
        }

        if(isSent){
            mainThread.post(() -> mainActivityCallBack.onProgressSendVideo("90%"));
        }else{
            errorNumber = errorNumberPath;
            error = Constants.Error.UPLOAD_RECORDING_ERROR;
            mainThread.post(() -> mainActivityCallBack.onSendVideoError(error,errorNumber));
        }


        return isSent;
    }

    private boolean verifyUser(){
        // Replaces the password on the shared user object with its encoded form before the request
        // is built, so after this call the object no longer holds the plain password.
        String enc = PasswordEncoding.encryptPassword(user.getPassword());
        user.setPassword(enc);
        boolean isValidated = false;
        String errorNumberPath = "";

        SoapObject request = soapWebServiceCalls.verifyUser(user);
        String response = soapWebServiceCalls.soapCall(request, VERIFY_USER_METHOD);

        // A reply without the result key is treated as a server exception and reported with error
        // number 11.
        if(response.contains(VERIFY_USER_METHOD + "Result")){
            // 0~OK is checked first. After that, sub-codes 1, 3, 8 and 999 show CONTACT_SUPPORT,
            // and 2 shows PASSWORD_MISMATCH, each appended to 11 (for example 11/2). Any other
            // code gives just 11. Login failures go to onUserFailureAlertVideo rather than
            // onSendVideoError.
            String errorCode = parsedErrorNumber(response, VERIFY_USER_METHOD + "Result=");
            String errorLog = parsedError(response, VERIFY_USER_METHOD + "Result=");
            if(response.contains("0~OK")){
                isValidated = true;
                mainThread.post(() -> mainActivityCallBack.onProgressSendVideo("5%"));
            }else if(errorCode.equalsIgnoreCase("1")){
                isValidated = false;
                errorNumberPath = appendErrorNumber("1",Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest(VERIFY_USER_METHOD +"/Login", errorLog, null, response, Constants.MobileErrorType.SERVER_ERROR);
                sendErrorMessage(Constants.Error.CONTACT_SUPPORT ,errorNumberPath);


            }else if(errorCode.equalsIgnoreCase("2")){
                isValidated = false;
                errorNumberPath = appendErrorNumber("2",Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest(VERIFY_USER_METHOD +"/Login", errorLog, null, response, Constants.MobileErrorType.SERVER_ERROR);
                sendErrorMessage(Constants.Error.PASSWORD_MISMATCH ,errorNumberPath);

            }else if(errorCode.equalsIgnoreCase("3")){
                isValidated = false;
                errorNumberPath = appendErrorNumber("3",Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest(VERIFY_USER_METHOD +"/Login", errorLog, null, response, Constants.MobileErrorType.SERVER_ERROR);
                sendErrorMessage(Constants.Error.CONTACT_SUPPORT ,errorNumberPath);

            }else if(errorCode.equalsIgnoreCase("8")){
                isValidated = false;
                errorNumberPath = appendErrorNumber("8",Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest(VERIFY_USER_METHOD +"/Login", errorLog, null, response, Constants.MobileErrorType.SERVER_ERROR);
                sendErrorMessage(Constants.Error.CONTACT_SUPPORT ,errorNumberPath);

            }else if(errorCode.equalsIgnoreCase("999")){
                isValidated = false;
                errorNumberPath = appendErrorNumber("999",Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest(VERIFY_USER_METHOD +"/Login", errorLog, null, response, Constants.MobileErrorType.SERVER_ERROR);
                sendErrorMessage(Constants.Error.CONTACT_SUPPORT ,errorNumberPath);

            }else{
                isValidated = false;
                errorNumberPath = appendErrorNumber(null,Constants.Webservice.VERIFYUSER_LOGIN);
                sendErrorLogWithRequest(VERIFY_USER_METHOD +"/Login", errorLog, null, response, Constants.MobileErrorType.SERVER_ERROR);
                sendErrorMessage(Constants.Error.CONTACT_SUPPORT ,errorNumberPath);

            }

        }else{
            isValidated = false;
            errorNumberPath = appendErrorNumber(null,Constants.Webservice.VERIFYUSER_LOGIN);
            sendErrorLogWithRequest(VERIFY_USER_METHOD +"/Login", "", null, response, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
            sendErrorMessage(Constants.Error.CONTACT_SUPPORT ,errorNumberPath);
        }

        return isValidated;
    }

    @Override
    public void run() {
        // The SOAP client is created here, so the error-log helper and every call in this class
        // depend on run having begun.
        soapWebServiceCalls = new SOAPWebServiceCalls();
        try {
            // Waits two seconds before contacting the server. An interrupt is recorded to
            // Crashlytics and the upload continues anyway.
            Thread.sleep(2000);
        }catch (InterruptedException e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        // A failed verification has already posted its own alert, so nothing more happens here. If
        // no game was set, run ends without any callback.
        if(verifyUser()){
            if(currentGame != null){
                VideoRecordingRepository videoRecordingRepository = VideoRecordingRepo.getInstance(Hockey.getContext());
                List<VideoRecording> listRecordings = videoRecordingRepository.selectVideoRecording(currentGame.getGameVideoGuid());

                boolean isUpdatedRecording = updateRecording(listRecordings);

                if(isUpdatedRecording){
                    GameVideoRepository repository = GameVideoRepo.getInstance(Hockey.getContext());
                    SoapObject request = soapWebServiceCalls.updateGameVideo(currentGame,deviceID, userName);
                    // The game record is sent with soapCallDate, while the recordings use
                    // soapCall.
                    String response = soapWebServiceCalls.soapCallDate(request, UPDATE_GAME_VIDEO);
                    Log.e("SENDING GAME VIDEO --", currentGame.getGameVideoGuid());
                    boolean isSent = false;
                    String errorNumberPath = "";
                    if(response.contains(UPDATE_GAME_VIDEO + "Result")){
                        String errorLog = parsedError(response, UPDATE_GAME_VIDEO + "Result=");
                        if(response.contains("0~OK")) {
                            isSent = true;
                            Log.e("SENDING GAME VIDEO --","SENT");
                        }else{
                            isSent = false;
                            errorNumberPath = appendErrorNumber(null,Constants.Webservice.UPLOAD_GAME_VIDEO);
                            sendErrorLogWithRequest(UPDATE_GAME_VIDEO, errorLog, request, response, Constants.MobileErrorType.SERVER_ERROR);
                        }
                    }else{
                        isSent = false;
                        errorNumberPath = appendErrorNumber(null,Constants.Webservice.UPLOAD_GAME_VIDEO);
                        sendErrorLogWithRequest(UPDATE_GAME_VIDEO, "", request, response, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
                    }

                    // The local row is marked sent only after the server returns 0~OK. Any failure
                    // gives error number 20 and UPLOAD_GAME_VIDEO_ERROR.
                    if(isSent){
                        repository.sentGameVideo(currentGame.getGameVideoGuid());
                        mainThread.post(mainActivityCallBack::onSendVideoComplete);
                    }else{
                        errorNumber = errorNumberPath;
                        error = Constants.Error.UPLOAD_GAME_VIDEO_ERROR;
                        mainThread.post(() -> mainActivityCallBack.onSendVideoError(error,errorNumber));
                    }
                }
            }
        }
    }

    /**
     * The error and path are passed in as parameters, so the lambda captures these values and not
     * the shared fields.
     */
    private void sendErrorMessage(Constants.Error error,String errorNumberPath){
        mainThread.post(() -> mainActivityCallBack.onUserFailureAlertVideo(error,errorNumberPath));
    }

    @Override
    public void setCurrentGameVideo(GameVideo currentGameVideo) {
        currentGame = currentGameVideo;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public void setDeviceID(String deviceId) {
        deviceID = deviceId;
    }

    /**
     * Must be set before run, because verifyUser reads this user's password and overwrites it.
     */
    @Override
    public void setUser(SOAPWebServicesUser soapUser) {
        this.user = soapUser;
    }


}
