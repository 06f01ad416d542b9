/*
 * Stand-in for the stats web service the app talks SOAP to (Webservice/AbstractSOAP.java and
 * SOAPWebServiceCalls.java); the real service can't be had here. A plain JDK HTTP server that
 * answers the app's SOAP 1.2 operations and keeps its data for real in files under a data folder:
 *   users/    one properties file per account (e-mail, user name, MD5 password, activation,
 *             token counts)
 *   teams/, players/, games/, onice/, events/   one properties file per record, keyed by its GUID:
 *             what the app uploads (updateTeam4, updatePlayer4, updateGame6, updateOnIce6,
 *             updateGameEvent6b), handed back by the sync reads (getTeamsByUser, getPlayersByTeam;
 *             getTeamsByUserTK and getGamesByUserTK serve records with a TimekeeperUserName, set by
 *             whoever schedules the timekeeping, not by the app)
 *   outbox/   the mails the service "sends" (activation and password links, game reports written
 *             by updateGameDataSent3 and reprintGameReport)
 *   databases/   database files uploaded by uploadDatabaseFile; databases.txt lists the notified ones
 *   videos/, recordings/   game videos and their time marks as sent (updateGameVideo, updateVideoRecording)
 *   messages/<userName>.txt    a message for the user, handed out once by getUserDeviceMessage
 *   errorlog.txt, purchases.txt   what mobileErrorLog and recordPurchasedTokens2 report
 * A GET on a mail's link does what the link says (/activate, /reset).
 *
 * Run on its own:  java stubs/service/StatsService.java <port> <dataDir>
 * and point the app at it with -Dstats.service.url=http://<this machine>:<port>/StatsService.asmx
 *
 * Each operation is one entry in the map built in the constructor: it gets the request's
 * parameters by name and returns the "code~field~..." text of <XResult> (or a list of records).
 */
package statsservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public final class StatsService {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.-]+@([\\w-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
    private static final String[] TEAM_FIELDS = {"GlobalID", "Name", "Description", "TeamRGB", "NameAbbrv", "Util3", "Score",
            "UserPermission", "Age", "TeamLevel", "Club", "League", "Image"};
    private static final String[] PLAYER_FIELDS = {"GlobalID", "FirstName", "LastName", "Number", "Position", "NumberStr", "Line"};
    private static final String[] GAME_FIELDS = {"GlobalID", "Name", "Description", "Location", "DateOfGame", "Team1GlobalID",
            "Team2GlobalID", "DateGMT"};

    /** A list answer: records written as <element> items inside <XResult>. */
    record Items(String element, List<Properties> rows, String[] fields) {
    }

    private final Path data;
    private final Map<String, Function<Map<String, String>, Object>> operations = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    /** "http://host:port" as the current request reached this server: the base of mailed links. */
    private String base;

    public StatsService(Path dataDir) {
        data = dataDir;
        operations.put("verifyUser2", this::verifyUser);
        operations.put("forgotUserPassword2", this::forgotPassword);
        operations.put("changeUserPassword2", this::changePassword);
        operations.put("getInAppTokens2", p -> withUser(p, u -> "0~OK~" + count(u, "Granted")));
        operations.put("confirmGetInAppTokens2", this::confirmTokens);
        operations.put("getUserInAppTokens2", p -> withUser(p, u ->
                "0~OK~" + count(u, "Purchased") + "~" + count(u, "Current") + "~" + count(u, "Used")));
        operations.put("updateInAppTokens2", this::updateTokens);
        operations.put("recordPurchasedTokens2", p -> withUser(p, u -> {
            append("purchases.txt", u.getProperty("UserName") + "\t" + p.get("deviceGUID") + "\t"
                    + p.get("purchasedTokens") + "\t" + p.get("date"));
            return "0~OK";
        }));
        operations.put("updateUserAppVersion", p -> {
            Properties u = load("users", key(p.get("userEmail")));
            if (u == null) {
                return "1~UserNotFound";
            }
            u.setProperty("AppVersion", p.get("appVersion"));
            u.setProperty("OSVersion", p.get("osVersion"));
            save("users", key(p.get("userEmail")), u);
            return "0~OK";
        });
        operations.put("getUserDeviceMessage", p -> {
            Path file = data.resolve("messages").resolve(p.get("userName") + ".txt");
            if (!Files.exists(file)) {
                return "0";
            }
            String message = read(file).trim();
            delete(file);
            return "0~" + message;
        });
        operations.put("mobileErrorLog", p -> {
            append("errorlog.txt", p.get("userEmail") + "\t" + p.get("deviceGUID") + "\t" + p.get("errorMsg"));
            return "0~OK";
        });
        // The user's teams (getTeamsByUser), the teams shared with the user for timekeeping of the
        // given type (getTeamsByUserTK), a team's players, and the user's timekeeper games.
        operations.put("getTeamsByUser", p -> new Items("Team", select("teams", "UserName", p.get("userName")), TEAM_FIELDS));
        operations.put("getTeamsByUserTK", p -> {
            List<Properties> teams = select("teams", "TimekeeperUserName", p.get("userName"));
            teams.removeIf(t -> !p.get("teamType").equals(t.getProperty("TeamType", "0")));
            return new Items("Team", teams, TEAM_FIELDS);
        });
        operations.put("getPlayersByTeam", p -> new Items("Player", select("players", "TeamGUID", p.get("teamGUID")), PLAYER_FIELDS));
        // A timekeeper game stops being handed out once its data came back finished (updateGame6).
        operations.put("getGamesByUserTK", p -> {
            List<Properties> games = select("games", "TimekeeperUserName", p.get("userName"));
            games.removeIf(g -> "true".equals(g.getProperty("finished")));
            return new Items("Game", games, GAME_FIELDS);
        });
        // Uploads: each record is kept under its GUID with the request's parameters as sent, plus
        // the names the reads above answer with.
        operations.put("updateTeam4", p -> withUser(p, u -> {
            Properties team = stored("teams", p.get("teamGUID"), p);
            team.putIfAbsent("UserName", p.get("userName"));
            team.putIfAbsent("TeamType", p.get("teamType"));
            team.putIfAbsent("UserPermission", "0");
            return keepForReads("teams", p.get("teamGUID"), team, "GlobalID", "teamGUID", "Name", "name", "Description", "description", "TeamRGB", "rgbTeam",
                    "NameAbbrv", "nameAbbrv", "Util3", "util3", "Score", "score", "Age", "age", "TeamLevel", "teamLevel",
                    "Club", "club", "League", "league", "Image", "image");
        }));
        operations.put("updatePlayer4", p -> withUser(p, u -> load("teams", p.get("teamGUID")) == null ? "2~TeamNotFound"
                : keepForReads("players", p.get("playerGUID"), stored("players", p.get("playerGUID"), p), "GlobalID", "playerGUID", "TeamGUID", "teamGUID",
                "FirstName", "firstName", "LastName", "lastName", "Number", "number", "Position", "position",
                "NumberStr", "numberStr", "Line", "line")));
        operations.put("updateGame6", p -> withUser(p, u -> {
            Properties game = stored("games", p.get("gameGUID"), p);
            game.putIfAbsent("UserName", p.get("userName"));
            game.setProperty("DataSent", "0");
            return keepForReads("games", p.get("gameGUID"), game, "GlobalID", "gameGUID", "Name", "name", "Description", "description", "Location", "location",
                    "DateOfGame", "date", "Team1GlobalID", "teamGUID", "Team2GlobalID", "team2GUID", "DateGMT", "dateGMT");
        }));
        operations.put("updateOnIce6", p -> withGame(p, game -> keep("onice", p.get("onIceGUID"), p)));
        operations.put("updateGameEvent6b", p -> withGame(p, game -> keep("events", p.get("gameEventGUID"), p)));
        // The game's data is complete: the service writes its report and mails it to the user.
        operations.put("updateGameDataSent3", p -> withGame(p, game -> {
            game.setProperty("DataSent", p.get("sentDataValue"));
            save("games", game.getProperty("GlobalID"), game);
            if ("1".equals(p.get("sentDataValue"))) {
                mailReport(game, p.get("userName"));
            }
            return "0~OK";
        }));
        operations.put("reprintGameReport", p -> withGame(p, game -> {
            if (!"1".equals(game.getProperty("DataSent"))) {
                return "4~GameDataNotComplete";
            }
            mailReport(game, p.get("userName"));
            return "0~OK";
        }));
        operations.put("uploadDatabaseFile", this::uploadDatabase);
        operations.put("notifyDatabaseFile", p -> {
            Path file = data.resolve("databases").resolve(p.get("fileName") == null ? "" : p.get("fileName"));
            if (p.get("fileName") == null || !Files.isRegularFile(file)) {
                return "22~FileNotFound";
            }
            try {
                append("databases.txt", p.get("userEmail") + "\t" + p.get("deviceGUID") + "\t" + p.get("fileName") + "\t" + Files.size(file));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return "0~OK";
        });
        operations.put("updateGameVideo", p -> withUser(p, u -> keep("videos", p.get("gameVideoGuid"), p)));
        operations.put("updateVideoRecording", p -> withUser(p, u -> keep("recordings", p.get("videoRGuid"), p)));
    }

    // ---- teams, players, games ----

    /** The stored record of that key (a new one if none), with the uploading user and device. */
    private Properties stored(String table, String key, Map<String, String> p) {
        Properties record = key == null ? null : load(table, key);
        record = record == null ? new Properties() : record;
        for (Map.Entry<String, String> param : p.entrySet()) {
            if (param.getValue() != null && !param.getKey().equals("dbType")) {
                record.setProperty(param.getKey(), param.getValue());
            }
        }
        return record;
    }

    /** Sets each list field from its request parameter ("" for none), saves the record under its GUID. */
    private String keepForReads(String table, String guid, Properties record, String... fieldsAndParams) {
        for (int i = 0; i < fieldsAndParams.length; i += 2) {
            record.setProperty(fieldsAndParams[i], record.getProperty(fieldsAndParams[i + 1], ""));
        }
        if (guid == null || guid.isEmpty()) {
            return "3~MissingGUID";
        }
        save(table, guid, record);
        return "0~OK";
    }

    /** Runs the operation on the game named by gameGUID that the user uploaded or keeps time for, or answers code 1 or 2. */
    private Object withGame(Map<String, String> p, Function<Properties, Object> operation) {
        return withUser(p, u -> {
            Properties game = p.get("gameGUID") == null ? null : load("games", p.get("gameGUID"));
            String user = u.getProperty("UserName");
            return game == null || !user.equals(game.getProperty("UserName")) && !user.equals(game.getProperty("TimekeeperUserName"))
                    ? "2~GameNotFound"
                    : operation.apply(game);
        });
    }

    /** Mails the game's report to the user: the game, its score and its events as uploaded. */
    private void mailReport(Properties game, String userName) {
        Properties user = select("users", "UserName", userName).get(0);
        StringBuilder report = new StringBuilder()
                .append("Game: ").append(game.getProperty("Name")).append('\n')
                .append("Date: ").append(game.getProperty("DateOfGame")).append("  Location: ").append(game.getProperty("Location")).append('\n')
                .append(teamName(game.getProperty("Team1GlobalID"))).append(" vs ").append(teamName(game.getProperty("Team2GlobalID"))).append('\n')
                .append("Score: ").append(game.getProperty("score")).append("  Result: ").append(game.getProperty("gameResult")).append('\n')
                .append("Comment: ").append(game.getProperty("comment", "")).append("\n\nEvents:\n");
        List<Properties> events = select("events", "gameGUID", game.getProperty("GlobalID"));
        events.sort(Comparator.comparing((Properties e) -> Integer.parseInt(e.getProperty("period", "0")))
                .thenComparing(e -> e.getProperty("eventDate", "")));
        for (Properties event : events) {
            report.append("P").append(event.getProperty("period")).append("  ").append(event.getProperty("eventDate", ""))
                    .append("  ").append(event.getProperty("shortDescr", "")).append('\n');
        }
        mail(user.getProperty("Email"), "Game report: " + game.getProperty("Name"), report.toString());
    }

    private String teamName(String teamGUID) {
        Properties team = teamGUID == null ? null : load("teams", teamGUID);
        return team == null ? "?" : team.getProperty("Name");
    }

    // ---- database export ----

    /** Stores a chunk of a user's database file: a new file on start, else appended to appendFileName. */
    private Object uploadDatabase(Map<String, String> p) {
        if (load("users", key(p.get("userEmail"))) == null) {
            return "1~UserNotFound";
        }
        try {
            Path dir = Files.createDirectories(data.resolve("databases"));
            String name = "true".equals(p.get("start"))
                    ? URLEncoder.encode(key(p.get("userEmail")) + "-" + p.get("deviceGUID"), StandardCharsets.UTF_8) + "-" + code() + ".db"
                    : p.get("appendFileName");
            if (name == null || name.contains("/") || (!"true".equals(p.get("start")) && !Files.isRegularFile(dir.resolve(name)))) {
                return "2~FileNotFound";
            }
            Files.write(dir.resolve(name), Base64.getMimeDecoder().decode(p.get("file") == null ? "" : p.get("file")),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return "0~OK~" + name;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- accounts ----

    private Object verifyUser(Map<String, String> p) {
        String email = p.get("userEmail") == null ? "" : p.get("userEmail").trim();
        Properties u = load("users", key(email));
        if ("2".equals(p.get("checkType"))) {
            if (!EMAIL.matcher(email).matches()) {
                return "45~EmailAddressInvalid";
            }
            if (u != null) {
                if (Boolean.parseBoolean(u.getProperty("Active"))) {
                    return "7~UserAlreadyExists";
                }
                mailActivation(u);
                return "4~UserExistsResentEmail";
            }
            u = new Properties();
            u.setProperty("Email", email);
            u.setProperty("UserName", newUserName(email));
            u.setProperty("Password", p.get("password"));
            u.setProperty("Active", "false");
            u.setProperty("ActivationCode", code());
            save("users", key(email), u);
            mailActivation(u);
            return "5~UserInsertedEmailSent";
        }
        if (!"1".equals(p.get("checkType"))) {
            return "6~UnknownCheckType";
        }
        if (u == null) {
            return "1~UserNotFound";
        }
        if (!u.getProperty("Password").equals(p.get("password"))) {
            return "2~PasswordMismatch";
        }
        if (!Boolean.parseBoolean(u.getProperty("Active"))) {
            return "8~UserNotActive";
        }
        return "0~OK~UserVerified~" + u.getProperty("Email") + "~" + p.get("deviceGUID") + "~" + u.getProperty("UserName");
    }

    private void mailActivation(Properties u) {
        mail(u.getProperty("Email"), "Activate your account", "Open this link to activate your account:\n"
                + base + "/activate?code=" + u.getProperty("ActivationCode"));
    }

    private Object forgotPassword(Map<String, String> p) {
        String email = p.get("userEmail") == null ? "" : p.get("userEmail").trim();
        if (!EMAIL.matcher(email).matches()) {
            return "45~EmailAddressInvalid";
        }
        Properties u = load("users", key(email));
        if (u == null) {
            return "1~UserNotFound";
        }
        mail(email, "Reset your password", "Open this link to get a new password:\n"
                + base + "/reset?code=" + resetCode(u));
        return "0~OK";
    }

    private Object changePassword(Map<String, String> p) {
        return withUser(p, u -> {
            if (!u.getProperty("Password").equals(p.get("oldPassword"))) {
                return "2~OldPasswordMismatch";
            }
            u.setProperty("Password", p.get("password"));
            save("users", key(u.getProperty("Email")), u);
            mail(u.getProperty("Email"), "Your password was changed",
                    "The password of your account was changed. If this was not you, reset it here:\n"
                            + base + "/reset?code=" + resetCode(u));
            return "0~OK";
        });
    }

    private String resetCode(Properties u) {
        u.setProperty("ResetCode", code());
        save("users", key(u.getProperty("Email")), u);
        return u.getProperty("ResetCode");
    }

    /** GET /activate?code=... and /reset?code=...: the links of the mails. */
    private String openLink(String path, String code) {
        boolean activate = path.equals("/activate");
        String field = activate ? "ActivationCode" : "ResetCode";
        for (Properties u : select("users", field, code)) {
            u.remove(field);
            if (activate) {
                u.setProperty("Active", "true");
                save("users", key(u.getProperty("Email")), u);
                return "Your account " + u.getProperty("Email") + " is activated.";
            }
            String password = code().substring(0, 8);
            u.setProperty("Password", appPasswordHash(password));
            save("users", key(u.getProperty("Email")), u);
            return "Your new password is: " + password;
        }
        return null;
    }

    /** The app's PasswordEncoding: MD5 of password + seed over UTF-16LE, as lower-case hex. */
    static String appPasswordHash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((password + "aerthrespbarrias").getBytes(StandardCharsets.UTF_16LE))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String newUserName(String email) {
        String name = email.substring(0, email.indexOf('@')).toLowerCase();
        String candidate = name;
        for (int n = 2; !select("users", "UserName", candidate).isEmpty(); n++) {
            candidate = name + n;
        }
        return candidate;
    }

    // ---- tokens ----

    private Object confirmTokens(Map<String, String> p) {
        return withUser(p, u -> {
            int add = Integer.parseInt(p.get("add"));
            if (add > count(u, "Granted")) {
                return "4~MoreThanGranted";
            }
            u.setProperty("Granted", String.valueOf(count(u, "Granted") - add));
            save("users", key(u.getProperty("Email")), u);
            return "0~OK";
        });
    }

    private Object updateTokens(Map<String, String> p) {
        return withUser(p, u -> {
            try {
                u.setProperty("Used", String.valueOf(Integer.parseInt(p.get("used"))));
                u.setProperty("Current", String.valueOf(Integer.parseInt(p.get("left"))));
                u.setProperty("Purchased", String.valueOf(Integer.parseInt(p.get("purchased"))));
            } catch (NumberFormatException e) {
                return "2~InvalidTokenCount";
            }
            save("users", key(u.getProperty("Email")), u);
            return "0~OK";
        });
    }

    private static int count(Properties u, String name) {
        return Integer.parseInt(u.getProperty(name, "0"));
    }

    /** Runs the operation for the account named by the request's userName, or answers code 1. */
    private Object withUser(Map<String, String> p, Function<Properties, Object> operation) {
        List<Properties> users = select("users", "UserName", p.get("userName"));
        return users.isEmpty() ? "1~UserNotFound" : operation.apply(users.get(0));
    }

    // ---- storage ----

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }

    private Path file(String table, String key) {
        return data.resolve(table).resolve(URLEncoder.encode(key, StandardCharsets.UTF_8) + ".properties");
    }

    private Properties load(String table, String key) {
        Path file = file(table, key);
        if (!Files.exists(file)) {
            return null;
        }
        Properties record = new Properties();
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            record.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return record;
    }

    private void save(String table, String key, Properties record) {
        try {
            Files.createDirectories(data.resolve(table));
            try (Writer out = Files.newBufferedWriter(file(table, key), StandardCharsets.UTF_8)) {
                record.store(out, null);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The records of a table whose field has the given value. */
    private List<Properties> select(String table, String field, String value) {
        List<Properties> rows = new ArrayList<>();
        Path dir = data.resolve(table);
        if (value == null || !Files.isDirectory(dir)) {
            return rows;
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.properties")) {
            for (Path file : files) {
                Properties record = load(table, URLDecoder.decode(file.getFileName().toString().replaceFirst("\\.properties$", ""), StandardCharsets.UTF_8));
                if (value.equals(record.getProperty(field))) {
                    rows.add(record);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private void mail(String to, String subject, String body) {
        try {
            Path outbox = Files.createDirectories(data.resolve("outbox"));
            int n;
            try (var files = Files.list(outbox)) {
                n = (int) files.count() + 1;
            }
            Files.writeString(outbox.resolve(String.format("%04d.eml", n)),
                    "To: " + to + "\nSubject: " + subject + "\n\n" + body + "\n", StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void append(String name, String line) {
        try {
            Files.createDirectories(data);
            Files.writeString(data.resolve(name), line.replace("\n", " ") + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(Path file) {
        try {
            return Files.readString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void delete(Path file) {
        try {
            Files.delete(file);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String code() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            code.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
        }
        return code.toString();
    }

    // ---- HTTP and SOAP ----

    /** Starts listening on the port (0: a free one) of every interface of this machine. */
    public StatsService start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (exchange.getRequestMethod().equals("GET")) {
                String query = exchange.getRequestURI().getRawQuery();
                String code = query != null && query.startsWith("code=") ? URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8) : "";
                String page = openLink(exchange.getRequestURI().getPath(), code);
                send(exchange, page == null ? 404 : 200, "text/plain; charset=utf-8", page == null ? "This link is not valid." : page);
                return;
            }
            Element request;
            try (InputStream in = exchange.getRequestBody()) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Document envelope = factory.newDocumentBuilder().parse(in);
                request = firstElement(firstElement(envelope.getDocumentElement()));
            } catch (Exception e) {
                fault(exchange, "Invalid SOAP request: " + e.getMessage());
                return;
            }
            String operation = request.getLocalName();
            String action = soapAction(exchange);
            if (action != null && !action.substring(action.lastIndexOf('/') + 1).equals(operation)) {
                fault(exchange, "SOAPAction " + action + " does not name the operation " + operation);
                return;
            }
            Function<Map<String, String>, Object> handler = operations.get(operation);
            if (handler == null) {
                fault(exchange, "Unknown operation " + operation);
                return;
            }
            Map<String, String> params = new HashMap<>();
            for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    params.put(n.getLocalName(), "true".equals(((Element) n).getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))
                            ? null : n.getTextContent());
                }
            }
            Object result;
            try {
                result = handler.apply(params);
            } catch (RuntimeException e) {
                result = "9999~" + e;
            }
            String ns = request.getNamespaceURI();
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
                    + "<soap:Body><" + operation + "Response xmlns=\"" + escape(ns) + "\"><" + operation + "Result>"
                    + (result instanceof Items ? items((Items) result) : escape(result.toString()))
                    + "</" + operation + "Result></" + operation + "Response></soap:Body></soap:Envelope>";
            send(exchange, 200, "application/soap+xml; charset=utf-8", xml);
        }
    }

    private static String soapAction(HttpExchange exchange) {
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (action == null && type != null && type.contains("action=")) {
            action = type.substring(type.indexOf("action=") + 7).split(";")[0];
        }
        return action == null ? null : action.replace("\"", "");
    }

    private static String items(Items items) {
        StringBuilder xml = new StringBuilder();
        for (Properties row : items.rows()) {
            xml.append('<').append(items.element()).append('>');
            for (String field : items.fields()) {
                xml.append('<').append(field).append('>').append(escape(row.getProperty(field, "")))
                        .append("</").append(field).append('>');
            }
            xml.append("</").append(items.element()).append('>');
        }
        return xml.toString();
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no element in " + parent.getLocalName());
    }

    private static void fault(HttpExchange exchange, String reason) throws IOException {
        send(exchange, 500, "application/soap+xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body><soap:Fault>"
                + "<soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">"
                + escape(reason) + "</soap:Text></soap:Reason></soap:Fault></soap:Body></soap:Envelope>");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/service/StatsService.java <port> <dataDir>");
            System.exit(2);
        }
        StatsService service = new StatsService(Paths.get(args[1])).start(Integer.parseInt(args[0]));
        System.out.println("Stats service stand-in on port " + service.port() + ", data in " + args[1]
                + "; point the app at it with -Dstats.service.url=http://<this machine>:" + service.port() + "/StatsService.asmx");
    }

    // ---- game videos ----

    /**
     * updateGameVideo and updateVideoRecording (and updateOnIce6, updateGameEvent6b): keeps the
     * request's parameters as sent, as one record of videos/ (by gameVideoGuid) or recordings/ (by
     * videoRGuid), onice/ (by onIceGUID) or events/ (by gameEventGUID).
     */
    private String keep(String table, String key, Map<String, String> p) {
        Properties record = new Properties();
        p.forEach((name, value) -> record.setProperty(name, value == null ? "" : value));
        save(table, key, record);
        return "0~OK";
    }
}
