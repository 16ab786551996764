/*
 * Handles the reply to the POST sent by TellerelGame.checkBuild. A 200 reply whose JSON field
 * allowed is false ends the process with exit code 1.
 */
package de.tellerel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

class BuildCheckListener implements Net.HttpResponseListener {
    final TellerelGame game;

    BuildCheckListener(TellerelGame game) {
        this.game = game;
    }

    public void handleHttpResponse(Net.HttpResponse response) {
        try {
            // Any other status leaves the game running. An exception while reading or parsing the
            // reply is caught below and ignored, with the same result.
            int statusCode = response.getStatus().getStatusCode();
            if(200 == statusCode) {
                String result = response.getResultAsString();
                JsonValue json = (new JsonReader()).parse(result);
                boolean allowed = json.getBoolean("allowed");
                if(!allowed) {
                    System.exit(1);
                }
            }
        } catch (Exception e) {
        }

    }

    public void failed(Throwable t) {
        Gdx.app.debug("Tellerel", t.toString());
    }

    public void cancelled() {
    }
}
