/*
 * Reports play statistics to a web service configured in statistics.conf.json, sending
 * form-encoded POST requests for user registration, session start, level start and level end. The
 * constructor loads the base URL and mode, and every request method reads the persisted player id
 * first. Responses arrive asynchronously through libGDX Net callbacks. The session id and level id
 * returned by the server are kept in fields, so a level start must follow a session start and a
 * level end must follow a level start. Level requests are driven by game events through
 * handleEvent, and errors are only logged.
 */
package de.qx.tellerel.statistic;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.TimeUtils;

import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;
import de.qx.tellerel.screen.game.DialogView;
import de.qx.tellerel.util.Strings;
import de.qx.util.UuidGenerator;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to game events and turns level start, fail, win and restart events into statistics
 * requests. Billing events are ignored.
 */
public class StatisticsManager implements GameEventListener {

    public static final String TAG = "StatisticsManager";
    public static final String USER_UUID = "user_uuid";

    /**
     * Server-assigned session id, or -1 until a session start gets a numeric reply or after an
     * unparsable one. Because the reply is asynchronous, a level started before it arrives is sent
     * with session -1.
     */
    int currentSession = -1;

    /**
     * Server-assigned id of the running level, sent as "id" when the level ends. Each level start
     * overwrites it, and a level that ends before the start reply arrives is reported with the
     * previous id or -1.
     */
    int currentLevel = -1;

    final StatisticsConfiguration statisticsConfiguration;

    /**
     * The configuration must be readable here, since every request takes its URL prefix and mode
     * from it.
     */
    public StatisticsManager() {
        Json json = new Json(JsonWriter.OutputType.javascript);
        statisticsConfiguration = json.fromJson(StatisticsConfiguration.class, Gdx.files.internal("statistics.conf.json"));
    }

    public void startSession() {
        final String playerId = createPlayerId();
        Gdx.app.log(TAG, Strings.format("starting session for user '%s' in mode '%s'", "%s",
                playerId, statisticsConfiguration.getMode()));

        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("user", playerId);
        valueMap.put("mode", statisticsConfiguration.getMode());

        // Posts the player id and configured mode to session.php. The server is expected to answer
        // with the new session id.
        Net.HttpRequest httpRequest = createPostRequest("session.php", valueMap);
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // Only a 200 reply is read. Any other status leaves the previous session id
                // unchanged.
                if (HttpStatus.SC_OK == httpResponse.getStatus().getStatusCode()) {
                    String strResult = httpResponse.getResultAsString();
                    try {
                        // The body must be a bare integer, e.g. "42" gives session 42, while
                        // "42\n" or "abc" falls into the catch and resets to -1.
                        currentSession = Integer.parseInt(strResult);
                        Gdx.app.log(TAG, Strings.format("started session with id '%s'", "%s",
                                currentSession));
                    } catch (Exception ex) {
                        currentSession = -1;
                    }
                }
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.log(TAG, Strings.format("starting session for user '%s' in mode '%s' failed! (%s)", "%s",
                        playerId, statisticsConfiguration.getMode(), t.toString()));
            }

            @Override
            public void cancelled() {
                Gdx.app.log(TAG, Strings.format("starting session for user '%s' in mode '%s' was canceled!", "%s",
                        playerId, statisticsConfiguration.getMode()));
            }
        });


    }

    /**
     * Posts the player id, platform type name and app version to user.php. The reply is ignored,
     * so nothing here depends on registration succeeding.
     */
    public void registerUser() {
        final String playerId = createPlayerId();
        final ApplicationType type = Gdx.app.getType();
        // Null type is passed on as a null "os" value rather than skipped.
        final String osName = type != null ? type.name() : null;
        final String version = Integer.toString(Gdx.app.getVersion());

        Gdx.app.log(TAG, Strings.format("registering user with uuid '%s', os '%s', version '%s' ", "%s",
                playerId, osName, version));

        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("id", playerId);
        valueMap.put("os", osName);
        valueMap.put("version", version);

        Net.HttpRequest httpRequest = createPostRequest("user.php", valueMap);
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.log(TAG, Strings.format("registering user with uuid '%s', os '%s', version '%s' failed. (%s)", "%s",
                        playerId, osName, version, t.toString()));
            }

            @Override
            public void cancelled() {
                Gdx.app.log(TAG, Strings.format("registering user with uuid '%s', os '%s', version '%s' failed.", "%s",
                        playerId, osName, version));
            }
        });
    }

    /**
     * Sends the current session id, the level's uuid and name, and the client time in milliseconds
     * to level_start.php. The reply becomes currentLevel for the matching endLevel.
     */
    private void startLevel(final DialogView dialog) {
        final String playerId = createPlayerId();
        Gdx.app.log(TAG, Strings.format("starting level '%s' for user '%s' in session '%s'", "%s",
                dialog.getName(), playerId, currentSession));

        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("session", Integer.toString(currentSession));
        valueMap.put("lvl_uuid", dialog.getUuid());
        valueMap.put("lvl_name", dialog.getName());
        valueMap.put("start", Long.toString(TimeUtils.millis()));

        Net.HttpRequest httpRequest = createPostRequest("level_start.php", valueMap);
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                if (HttpStatus.SC_OK == httpResponse.getStatus().getStatusCode()) {
                    String strResult = httpResponse.getResultAsString();
                    try {
                        // Same parsing rule as the session reply: a non-numeric body resets the
                        // level id to -1 and a non-200 status keeps the old one.
                        currentLevel = Integer.parseInt(strResult);
                        Gdx.app.log(TAG, Strings.format("started level with id '%s'", "%s",
                                currentLevel));
                    } catch (Exception ex) {
                        currentLevel = -1;
                    }
                }
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.log(TAG, Strings.format("starting level '%s' for user '%s' in session '%s' failed! (%s)", "%s",
                        dialog.getName(), playerId, currentSession, t.toString()));
            }

            @Override
            public void cancelled() {
                Gdx.app.log(TAG, Strings.format("starting level '%s' for user '%s' in session '%s' was canceled!", "%s",
                        dialog.getName(), playerId, currentSession));
            }
        });

    }

    /**
     * Sends the level id, end type and client time in milliseconds to level_end.php. The position
     * is read only for FAIL, so other end types never touch it.
     */
    private void endLevel(EndLevelType endLevelType, Vector2 position) {
        final String playerId = createPlayerId();
        Gdx.app.log(TAG, Strings.format("ending level for user '%s' in session '%s'", "%s",
                playerId, currentSession));

        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("id", Integer.toString(currentLevel));
        valueMap.put("type", endLevelType.getType());
        valueMap.put("end", Long.toString(TimeUtils.millis()));
        // For example, a fail at (1.5, 2.0) sends x "75.0" and y "100.0".
        if(EndLevelType.FAIL.equals(endLevelType)){
            // the fail position is sent scaled by 50
            valueMap.put("x", Float.toString(position.x * 50));
            valueMap.put("y", Float.toString(position.y * 50));
        }

        Net.HttpRequest httpRequest = createPostRequest("level_end.php", valueMap);
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
            }

            @Override
            public void failed(Throwable t) {
                Gdx.app.log(TAG, Strings.format("ending level for user '%s' in session '%s' failed! (%s)", "%s",
                        playerId, currentSession, t.toString()));
            }

            @Override
            public void cancelled() {
                Gdx.app.log(TAG, Strings.format("ending level for user '%s' in session '%s' failed! (cancelled)", "%s",
                        playerId, currentSession));
            }
        });

    }

    /**
     * Returns the player's persistent id, creating it on the first call and storing it in the
     * settings preferences. Later calls, including after a restart, return the stored value.
     */
    private String createPlayerId() {

        Preferences prefs = Gdx.app.getPreferences("de.qx.tellerel.settings");
        String storedUuid = prefs.getString(USER_UUID);

        // store user uuid if not already present
        if (storedUuid == null || storedUuid.isEmpty()) {
            storedUuid = UuidGenerator.generate();
            prefs.putString(USER_UUID, storedUuid);
            // Flushing writes the new id to storage at once, so the same id is reused on the next
            // launch.
            prefs.flush();
        }

        return storedUuid;
    }

    /**
     * Appends the service name directly to the configured URL, so the base URL must end with a
     * path separator, e.g. a base ending in "/stats/" gives ".../stats/session.php". The values
     * become a URL-encoded key=value&... body.
     */
    private Net.HttpRequest createPostRequest(String serviceUrl, Map<String, String> values) {
        Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);
        httpRequest.setUrl(statisticsConfiguration.getUrl() + serviceUrl);
        String data = HttpParametersUtils.convertHttpParameters(values);
        httpRequest.setContent(data);
        return httpRequest;
    }

    /**
     * Dispatches on event type. Any type not listed is ignored, and false is returned in every
     * case.
     */
    @Override
    public boolean handleEvent(GameEvent event) {
        if(EventType.LEVEL_STARTED == event.getType()){
            // LEVEL_STARTED must carry a DialogView payload; any other payload throws
            // ClassCastException here.
            DialogView dialog = (DialogView) event.getData();
            startLevel(dialog);
        } else if(EventType.LEVEL_FAIL == event.getType()){
            endLevel(EndLevelType.FAIL, event.getPosition());
        } else if(EventType.LEVEL_WIN == event.getType()){
            endLevel(EndLevelType.WIN, event.getPosition());
        } else if(EventType.LEVEL_RESTART == event.getType()){
            endLevel(EndLevelType.RESTART, event.getPosition());
        }
        return false;
    }

    @Override
    public boolean handleEvent(BillingEvent event) {
        return false;
    }

}
