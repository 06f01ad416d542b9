package com.pelleno.itrackhockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelleno.itrackhockey.Webservice.Model.SOAPWebServicesUser;
import com.pelleno.itrackhockey.Webservice.SOAPWebServiceCalls;
import com.pelleno.itrackhockey.domain.model.PasswordEncoding;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import statsservice.StatsService;

/**
 * The stats service stand-in (stubs/service) as the tests run it: on a free port of this machine
 * with a data folder of the test's own, the app pointed at it, and what it stored and mailed read
 * back from that folder.
 */
final class StatsServiceHost {

    private final File data;
    private final String url;
    private final int port;
    private StatsService service;

    private StatsServiceHost(File data) throws IOException {
        this.data = data;
        service = new StatsService(data.toPath()).start(0);
        port = service.port();
        url = "http://127.0.0.1:" + port + "/StatsService/StatsService.asmx";
    }

    /** Starts the stand-in on a free port with its data in the folder and points the app at it. */
    static StatsServiceHost start(File data) throws IOException {
        StatsServiceHost host = new StatsServiceHost(data);
        System.setProperty("stats.service.url", host.url);
        return host;
    }

    /** Points the app back at the address it names and stops the stand-in. */
    void stop() {
        System.clearProperty("stats.service.url");
        service.stop();
    }

    /** Stops the stand-in but leaves the app pointed at it, as a service that went down. */
    void goDown() {
        service.stop();
    }

    /** Starts the stand-in again where it was: the same port and data. */
    void comeBack() throws IOException {
        service = new StatsService(data.toPath()).start(port);
    }

    /** Sends a request the app builds, as the app sends it, and returns the answer. */
    String call(SoapObject request) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        new HttpTransportSE(url, 10000).call("http://www.soap-namespace.example/" + request.getName(), envelope);
        return envelope.bodyIn.toString();
    }

    /** The answer to verifyUser (check type 1 log in, 2 register) sent from the given device. */
    String verifyUser(int checkType, String email, String password, String device) throws Exception {
        SOAPWebServicesUser user = new SOAPWebServicesUser();
        user.setCheckType(checkType);
        user.setUserEmail(email);
        user.setPassword(PasswordEncoding.encryptPassword(password));
        user.setDeviceGUID(device);
        return call(new SOAPWebServiceCalls().verifyUser(user));
    }

    /** An account registered from the given device and activated by opening its mailed link. */
    void account(String email, String password, String device) throws Exception {
        assertTrue(verifyUser(2, email, password, device).contains("5~UserInsertedEmailSent"));
        open(lastMailLink());
    }

    /** A file or folder in the service's data folder. */
    File file(String path) {
        return new File(data, path);
    }

    /** A file the service wrote, as text. */
    String read(String path) throws Exception {
        return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
    }

    /** The record the service keeps in the table under the key. */
    Properties record(String table, String key) throws Exception {
        Properties record = new Properties();
        try (InputStream in = Files.newInputStream(new File(file(table), URLEncoder.encode(key, "UTF-8") + ".properties").toPath())) {
            record.load(in);
        }
        return record;
    }

    /** The mails the service sent, oldest first. */
    File[] mails() {
        File[] mails = file("outbox").listFiles();
        if (mails == null) {
            return new File[0];
        }
        Arrays.sort(mails);
        return mails;
    }

    /** The last mail the service sent. */
    String lastMail() throws Exception {
        File[] mails = mails();
        return new String(Files.readAllBytes(mails[mails.length - 1].toPath()), StandardCharsets.UTF_8);
    }

    /** The link in the last mail the service sent. */
    String lastMailLink() throws Exception {
        Matcher link = Pattern.compile("http://\\S+").matcher(lastMail());
        assertTrue(link.find());
        return link.group();
    }

    /** Opens a mailed link, as in a browser, and returns the page. */
    static String open(String link) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
