/*
 * Uploads the app's hockey.db file to the server and, if that succeeds, sends a notify request
 * carrying the name taken from the upload reply. run reads the file into memory with
 * convertDatabaseToByte, calls uploadDatabaseFile, and on 0~OK passes the name from
 * getDbNameFromServer to notifyDataBaseCall. Every failure sets the errorNumber field through
 * appendErrorNumber, logs it with sendErrorLog, then posts onExportedFailed with that code through
 * mainThread. setParameters must supply the user before run.
 */
package com.pelleno.itrackhockey.domain.interactors.impl;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.Hockey;
import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.executor.Executor;
import com.pelleno.itrackhockey.domain.executor.MainThread;
import com.pelleno.itrackhockey.domain.interactors.ExportDatabaseInteractor;
import com.pelleno.itrackhockey.domain.interactors.base.AbstractInteractor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class ExportDatabaseInteractorImpl extends AbstractInteractor implements ExportDatabaseInteractor {
    private SOAPWebServicesUser user ;
    private static final String DATABASE_NAME = "hockey.db";
    private static final String UPLOAD_DATABASE = "uploadDatabaseFile";
    private static final String NOTIFY_DATABASE = "notifyDatabaseFile";
    private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";
    private SOAPWebServiceCalls soapWebServiceCalls;
    /**
     * Shared by run and notifyDataBaseCall: notifyDataBaseCall sets it on every failure path, and
     * the lambdas posted by run read it when they execute.
     */
    private String errorNumber = "";
    private final ExportDatabaseCallback callback;


    public ExportDatabaseInteractorImpl(Executor threadExecutor, MainThread mainThread,ExportDatabaseCallback callback) {
        super(threadExecutor, mainThread);
        this.callback=callback;
    }

    @Override
    public void run() {
        // Created first because sendErrorLog and notifyDataBaseCall also use this field, including
        // on the early null-buffer path.
        soapWebServiceCalls = new SOAPWebServiceCalls();
        byte[] buffer = convertDatabaseToByte();
        // A null buffer means the file could not be opened or read, and the code is the bare 20.
        // An empty file yields a zero-length array and is still uploaded.
        if (buffer == null) {
            appendErrorNumber(null, Constants.Webservice.UPLOAD_DATABASE);
            sendErrorLog(UPLOAD_DATABASE, errorNumber);
            mainThread.post(() -> callback.onExportedFailed(errorNumber));
            return;
        }
        SoapObject soapObject = soapWebServiceCalls.uploadDatabaseFile(user, buffer, true, "");
        String result = soapWebServiceCalls.soapCall(soapObject, UPLOAD_DATABASE);
        if (result.contains("uploadDatabaseFileResult")) {
            String error = parsedErrorNumber(result, "uploadDatabaseFileResult=");
            if (result.contains("0~OK")) {
                // A reply holding {uploadDatabaseFileResult=0~OK~name; } yields "name", which is
                // then sent in the notify request.
                String dbName = getDbNameFromServer(result);
                boolean isNotified = notifyDataBaseCall(dbName);
                if (isNotified) {
                    mainThread.post(() -> callback.onExportedSuccess());
                } else {
                    // notifyDataBaseCall has already set errorNumber to a 21 code before returning
                    // false.
                    mainThread.post(() -> callback.onExportedFailed(errorNumber));

                }
            } else if (error.equalsIgnoreCase("2")) {
                // Upload code 2 gives 20/2; any other code, or a reply without the result key,
                // gives 20.
                appendErrorNumber("2", Constants.Webservice.UPLOAD_DATABASE);
                sendErrorLog(UPLOAD_DATABASE, errorNumber);
                mainThread.post(() -> callback.onExportedFailed(errorNumber));

            } else {
                appendErrorNumber(null, Constants.Webservice.UPLOAD_DATABASE);
                sendErrorLog(UPLOAD_DATABASE, errorNumber);
                mainThread.post(() -> callback.onExportedFailed(errorNumber));
            }

        } else {
            appendErrorNumber(null, Constants.Webservice.UPLOAD_DATABASE);
            sendErrorLog(UPLOAD_DATABASE, errorNumber);
            mainThread.post(() -> callback.onExportedFailed(errorNumber));

        }
    }

    @Override
    public void setParameters(SOAPWebServicesUser user) {
        this.user = user;

    }
    /**
     * Maps the operation to a fixed prefix, 20 for upload and 21 for notify, then appends the
     * server code, so ("22", NOTIFY_DATABASE) sets "21/22". Any other enum value leaves the prefix
     * empty.
     */
    private void appendErrorNumber(String number, Constants.Webservice webservice) {
        String manualNumber = "";
        switch (webservice) {
            case UPLOAD_DATABASE:
                manualNumber = "20";
                break;
            case NOTIFY_DATABASE:
                manualNumber = "21";
                break;
        }
        if (number != null)
            this.errorNumber = manualNumber + "/" + number;
        else
            this.errorNumber = manualNumber;

    }
    /**
     * Copies the file in 4 KB chunks. Returns null on any IOException, including a missing file.
     */
    private byte[] convertDatabaseToByte() {
        byte[] bb = null;
        final File databasePath = Hockey.getContext().getDatabasePath(DATABASE_NAME).getAbsoluteFile();
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(databasePath));

            out = new ByteArrayOutputStream();
            int size = 0;
            byte[] buffer = new byte[1024 * 4];
            while ((size = in.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, size);
            }
            bb = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // other.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bb;
    }
    /**
     * Returns true only for a 0~OK reply. Codes 22, 11 and 9999 become 21/<code>; any other code,
     * or a reply without the result key, becomes 21. Each failure is logged before false is
     * returned.
     */
    private boolean notifyDataBaseCall(String dbName) {
        SoapObject soapObject = soapWebServiceCalls.notifyDatabaseFile(user, dbName);
        String result = soapWebServiceCalls.soapCall(soapObject, NOTIFY_DATABASE);
        if (result.contains("notifyDatabaseFileResult")) {
            String error = parsedErrorNumber(result, "notifyDatabaseFileResult=");
            if (result.contains("0~OK")) {
                return true;
            } else if (error.equalsIgnoreCase("22")) {
                appendErrorNumber("22", Constants.Webservice.NOTIFY_DATABASE);
                sendErrorLog(NOTIFY_DATABASE, errorNumber);
                return false;

            } else if (error.equalsIgnoreCase("11")) {
                appendErrorNumber("11", Constants.Webservice.NOTIFY_DATABASE);
                sendErrorLog(NOTIFY_DATABASE, errorNumber);
                return false;

            } else if (error.equalsIgnoreCase("9999")) {
                appendErrorNumber("9999", Constants.Webservice.NOTIFY_DATABASE);
                sendErrorLog(NOTIFY_DATABASE, errorNumber);
                return false;

            } else {
                appendErrorNumber(null, Constants.Webservice.NOTIFY_DATABASE);
                sendErrorLog(NOTIFY_DATABASE, errorNumber);
                return false;
            }

        } else {
            appendErrorNumber(null, Constants.Webservice.NOTIFY_DATABASE);
            sendErrorLog(NOTIFY_DATABASE, errorNumber);
            return false;

        }
    }

    /**
     * Takes the third ~-separated field of the braced block, so the reply must hold at least three
     * fields or indexing throws.
     */
    private String getDbNameFromServer(String result) {
        String[] arr = result.substring(result.indexOf("{") + 1, result.lastIndexOf("}")).trim().replace(";", "")
                .split("~");
        return arr[2];
    }
    /**
     * Produces entries such as Date:<time>, a newline, then Error:uploadDatabaseFile (Error:20/2).
     */
    private void sendErrorLog(String function, String errorMessage) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Timestamp(System.currentTimeMillis()));
        String errorFormat = "Date:" + time + "" + "\n" + "Error:" + function + " (Error:" + errorMessage + ")";
        SoapObject soapObject = soapWebServiceCalls.mobileErrorLog(user, errorFormat);
        soapWebServiceCalls.soapCall(soapObject, MOBILE_ERROR_LOGS);
    }
    /**
     * The second parameter is the key prefix to strip and shadows the errorNumber field. Returns
     * the first field, for example "2" from {uploadDatabaseFileResult=2~msg; }.
     */
    private String parsedErrorNumber(String result, String errorNumber) {
        String errorSting = result.substring(result.indexOf("{") + 1, result.lastIndexOf("}"));
        String[] arr = errorSting.trim().replace(";", "").split("~");
        return arr[0].replace(errorNumber, "");
    }
}
